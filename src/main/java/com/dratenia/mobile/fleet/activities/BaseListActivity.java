/*
 * Base for list screens. On first creation it adds the subclass's list fragment to the container
 * and asks the subclass to start its sync, using a launcher built on the application context. It
 * then offers the search menu and closes on the toolbar's up arrow, so subclasses supply only the
 * fragment and the sync call.
 */
package com.dratenia.mobile.fleet.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

/**
 * A screen with a toolbar, a search action and one list fragment, whose data is synced when the
 * screen is first created.
 */
public abstract class BaseListActivity extends BaseActivity {

    public abstract Fragment createListFragment();

    public abstract void sync(SyncServiceLauncher launcher);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy, and the sync is not
        // started again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.list_fragment_container, createListFragment()).commit();
            sync(new SyncServiceLauncher(getApplicationContext()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
