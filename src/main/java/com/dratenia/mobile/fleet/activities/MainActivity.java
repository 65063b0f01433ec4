/*
 * Builds the main screen: it connects the navigation drawer fragment to the drawer layout and, on
 * first creation, adds the map fragment made by FleetMapFragmentFactory. Also on first creation,
 * it may open the tutorial. A LogOutSuccessEvent starts the log-in screen and finishes this one.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.fragments.NavigationDrawerFragment;
import com.dratenia.mobile.fleet.bus.account.LogOutSuccessEvent;
import com.dratenia.mobile.fleet.map.fleet.base.FleetMapFragmentFactory;
import com.dratenia.mobile.fleet.preferences.TutorialSettings;

/**
 * The main screen: the fleet and the app's actions in the drawer, the selected device's status
 * panels, and the map. Logging out brings back the log-in screen.
 */
public class MainActivity extends BaseActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NavigationDrawerFragment drawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // Skipped on recreation, because the fragment manager then restores the map fragment;
        // adding it again would put two maps in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.map_container, FleetMapFragmentFactory.createFragment(this)).commit();
        }
        // Checked only on first creation, so a rotation does not reopen the tutorial;
        // TutorialSettings decides whether it is still due.
        if (savedInstanceState == null && TutorialSettings.shouldShowTutorialAccept(this)) {
            TutorialActivity.start(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The map's items; the map shows those that apply.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LogOutSuccessEvent event) {
        // Log-out returns to the log-in screen, and finishing removes this screen so back does not
        // reopen it.
        LoginActivity.start(this);
        finish();
    }
}
