package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.fragments.PromotionListFragment;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

/**
 * The promotions offered to the company, synced when the screen is first created.
 */
public class PromotionActivity extends BaseActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, PromotionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.list_fragment_container, new PromotionListFragment()).commit();
            new SyncServiceLauncher(getApplicationContext()).syncPromotions();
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
