/*
 * Opens the feedback screen by handing the given activity to FeedbackActivity.start.
 */
package com.dratenia.mobile.fleet.util;

import android.app.Activity;

import com.dratenia.mobile.fleet.activities.FeedbackActivity;

public class FeedbackLauncher {

    public static void openFeedback(Activity context){
        FeedbackActivity.start(context);
    }
}
