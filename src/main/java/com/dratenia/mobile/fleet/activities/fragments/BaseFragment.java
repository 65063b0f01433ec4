/*
 * Common base for the app's fragments: it hides the keyboard, reaches the host activity's action
 * bar, posts events and sends analytics labelled with the screen. The fragment is registered on
 * the default EventBus only between onResume and onPause, so it receives events only while
 * resumed. Each track method builds a new AnalyticsTracker from the application and uses the
 * activity class name as the screen.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dratenia.mobile.fleet.activities.BaseActivity;
import com.dratenia.mobile.fleet.util.AnalyticsTracker;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so nothing happens.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public ActionBar getActionBarCompat() {
        // Returns null when the host is not a BaseActivity or the fragment is detached, so callers
        // get no action bar in those cases.
        return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity()).getSupportActionBar() : null;
    }

    //Event framework magic...
    public void onEvent(Object event) {
    }

    public void postEvent(Object event) {EventBus.getDefault().post(event);}

    @Override
    public void onPause() {
        // Unregistering here pairs with registering in onResume; EventBus throws when an already
        // registered subscriber registers again.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        EventBus.getDefault().register(this);
        super.onResume();
    }

    public void trackAction(String event) {new AnalyticsTracker(getActivity().getApplication()).trackClick(getScreenName(), event);}

    /**
     * The screen name is the activity's class name, not the fragment's, and this throws if called
     * while the fragment is detached.
     */
    public String getScreenName() {return getActivity().getClass().getName();}

    public void trackSelection(String event) {new AnalyticsTracker(getActivity().getApplication()).trackSelect(getScreenName(), event);}

    public void trackScroll(String event) {new AnalyticsTracker(getActivity().getApplication()).trackScroll(getScreenName(), event);}

    public void trackDrag(String event) {new AnalyticsTracker(getActivity().getApplication()).trackDrag(getScreenName(), event);}
}
