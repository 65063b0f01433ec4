/*
 * Pages through the tutorial with a ViewPager and a circle indicator, and is started for result
 * with request code 2. The accept action and the hidden up arrow appear only once the last page
 * has been selected. That state is kept across recreation through acceptVisible. Every way out,
 * whether the up arrow, accept or back, goes through onBackPressed, which sets RESULT_OK and calls
 * TutorialSettings.dismissTutorialAccept.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.adapters.tutorial.TutorialPagerAdapter;
import com.dratenia.mobile.fleet.preferences.TutorialSettings;

import me.relex.circleindicator.CircleIndicator;

public class TutorialActivity extends BaseActivity {

    /**
     * True once the last page was reached. It shows the accept item and hides the up arrow.
     */
    private boolean acceptVisible;

    public static void start(Activity context) {
        context.startActivityForResult(new Intent(context, TutorialActivity.class), 2);
    }

    @Override
    public void onBackPressed() {
        // The result is set before the activity closes, so the caller sees RESULT_OK.
        setResult(RESULT_OK);

        TutorialSettings.dismissTutorialAccept(getApplicationContext());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial);

        if (savedInstanceState != null) {
            // Restores the accept state so a recreated screen keeps the accept item visible.
            acceptVisible = savedInstanceState.getBoolean("com.dratenia.mobile.fleet.EXTRA_TUTORIAL_SHOW_ACCEPT", false);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.transparent);
        toolbar.setNavigationIcon(R.drawable.abc_ic_clear_mtrl_alpha);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The up arrow with its clear icon shows only while accept is hidden.
            getSupportActionBar().setDisplayHomeAsUpEnabled(!acceptVisible);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        TutorialPagerAdapter adapter = new TutorialPagerAdapter(this);
        viewPager.setAdapter(adapter);

        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Triggers only on the last index. For example, with 4 tutorial items this is
                // position 3. Moving back to an earlier page does not reset the flag.
                if (TutorialPagerAdapter.TUTORIAL_ITEMS.size()-1 == position) {
                    acceptVisible = true;
                    getSupportActionBar().setDisplayHomeAsUpEnabled(!acceptVisible);
                    // The menu is rebuilt through onCreateOptionsMenu, which now shows the accept
                    // item.
                    getSupportActionBar().invalidateOptionsMenu();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        MenuItem acceptItem = menu.findItem(R.id.action_accept);
        // Visibility follows acceptVisible each time the menu is built.
        acceptItem.setVisible(acceptVisible);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled;

        switch (id) {
            case android.R.id.home:
            case R.id.action_accept:
                onBackPressed();
                // The tracked name tells accept from exit. Both paths have already set the result
                // and dismissed the tutorial accept setting in onBackPressed.
                trackEvent("item:" + (id == R.id.action_accept ? "accept" : "exit"));
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the accept state survives recreation.
        outState.putBoolean("com.dratenia.mobile.fleet.EXTRA_TUTORIAL_SHOW_ACCEPT", acceptVisible);
    }
}
