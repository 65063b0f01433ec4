/*
 * Opens the conversation screen for one device, given by id in the intent, and hosts a message
 * list fragment above a message composer fragment. Both fragments get the same device id argument.
 * The device is looked up through DeviceDao, and the screen closes at once if the device is
 * missing or its communicator is not enabled. On first creation only, a message sync for that
 * device is started.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.fragments.CreateMessageFragment;
import com.dratenia.mobile.fleet.activities.fragments.MessageListFragment;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

public class TalkActivity extends BaseActivity {

    /**
     * Loaded in onCreate. It is non-null by the time setupViews runs.
     */
    private Device device;

    private int deviceId;

    public static Intent createIntent(Context context, int deviceId) {
        return new Intent(context, TalkActivity.class)
                .putExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
    }

    public static void start(Activity context, int deviceId) {
        context.startActivity(createIntent(context, deviceId));
    }

    public static void start(FragmentActivity v4Context, int deviceId) {
        v4Context.startActivity(createIntent(v4Context, deviceId));
    }

    /* PRESENTATION */

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar background is the device's icon resource, and the title is the device name.
        toolbar.setBackgroundResource(device.getIconResource());
        toolbar.setTitle(device.name);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager restores the fragments it already added, so each
        // one is added only when its container is empty.
        if (fm.findFragmentById(R.id.message_list_fragment_container) == null) {
            fm.beginTransaction().add(R.id.message_list_fragment_container,
                    Fragment.instantiate(getApplicationContext(), MessageListFragment.class.getName(), buildArguments())).commit();
        }
        if (fm.findFragmentById(R.id.create_message_fragment_container) == null) {
            fm.beginTransaction().add(R.id.create_message_fragment_container,
                    Fragment.instantiate(getApplicationContext(), CreateMessageFragment.class.getName(), buildArguments())).commit();
        }
    }

    private void loadDevice() {
        // A missing device-id extra falls back to 0 and is looked up like any other id.
        deviceId = getIntent().getExtras().getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
        device = (Device) new DeviceDao().findById(deviceId);
    }

    private Bundle buildArguments() {
        Bundle arguments = new Bundle();
        arguments.putInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", deviceId);
        return arguments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_talk);

        loadDevice();

        // A missing device or one without the communicator closes the screen before any view
        // setup, so setupViews never sees a null device.
        if (device == null || !device.communicatorEnabled) {
            finish();
        } else {
            setupViews();
            // The sync runs only on first creation, not when the activity is recreated from saved
            // state.
            if (savedInstanceState == null) {
                // force update
                SyncServiceLauncher syncServiceLauncher = new SyncServiceLauncher(getApplicationContext());
                syncServiceLauncher.syncDeviceMessages(deviceId);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_talk, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        switch (id) {
            // The settings item is consumed with no action. Up-navigation closes the screen, and
            // other items go to the framework.
            case R.id.action_settings:
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
