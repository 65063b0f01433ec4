/*
 * Messaging list screen: BaseListActivity shows a ContactListFragment and, on first creation,
 * starts the message sync so the list can fill with fresh data.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dratenia.mobile.fleet.activities.fragments.ContactListFragment;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

/**
 * The conversations: each device with a communicator and its latest message.
 */
public class MessagingActivity extends BaseListActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, MessagingActivity.class));
    }

    @Override
    public Fragment createListFragment() {
        return new ContactListFragment();
    }

    @Override
    public void sync(SyncServiceLauncher launcher) {
        // BaseListActivity calls this only on first creation, never after a recreation.
        launcher.syncMessages();
    }
}
