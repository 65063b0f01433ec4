/*
 * Promotion list screen: BaseListActivity shows a PromotionListFragment and, on first creation,
 * starts the promotion sync.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dratenia.mobile.fleet.activities.fragments.PromotionListFragment;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

/**
 * The promotions offered to the company.
 */
public class PromotionActivity extends BaseListActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, PromotionActivity.class));
    }

    @Override
    public Fragment createListFragment() {
        return new PromotionListFragment();
    }

    @Override
    public void sync(SyncServiceLauncher launcher) {
        // Runs only when the screen is first created; a recreated screen shows what is already
        // stored.
        launcher.syncPromotions();
    }
}
