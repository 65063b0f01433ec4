/*
 * Builds and drives the navigation drawer: a user header, a list of tracked devices and a fixed
 * set of action entries. The shared state is the selected device id, restored from saved state and
 * changed by DeviceSelectionEvent and ClearDeviceSelectionEvent from the bus; it drives row
 * highlighting and the action bar's title and color. Device rows are rebuilt from the local
 * DeviceDao or from sync events, and logout empties them. The host activity must call setUp after
 * setting its content, because drawerLayout and drawerToggle are assigned only there and later
 * calls use them.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.AboutActivity;
import com.dratenia.mobile.fleet.activities.LoginActivity;
import com.dratenia.mobile.fleet.activities.MessagingActivity;
import com.dratenia.mobile.fleet.activities.PromotionActivity;
import com.dratenia.mobile.fleet.activities.SettingsActivity;
import com.dratenia.mobile.fleet.bus.account.LogOutSuccessEvent;
import com.dratenia.mobile.fleet.bus.context.device.ClearDeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.context.device.DeviceSelectionEvent;
import com.dratenia.mobile.fleet.bus.locale.NewLocaleEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncCompletedEvent;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.model.ui.DeviceItem;
import com.dratenia.mobile.fleet.model.ui.DrawerMenuItem;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.dratenia.mobile.fleet.util.FeedbackLauncher;
import com.dratenia.mobile.fleet.util.ResourceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class NavigationDrawerFragment extends BaseFragment {

    /**
     * Zero means no device is selected; updateDevices and addDevices use this id to highlight and
     * title the matching device.
     */
    private int selectedDeviceId;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private View drawerView;
    /**
     * Stored flag that a device has been selected from the drawer at least once; while false on a
     * fresh start, setUp opens the drawer.
     */
    private boolean learned;
    /**
     * True when created from saved state, so a recreated screen does not reopen the drawer.
     */
    private boolean restored;

    private LinearLayout deviceContainer;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * Clicks and long clicks on a device row both end in onDeviceItemClick.
     */
    private View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {onDeviceItemClick(v);}
    };

    /**
     * Returning true consumes the long click, so no click follows it.
     */
    private View.OnLongClickListener deviceLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            onDeviceItemClick(v);
            return true;
        }
    };

    private View.OnLongClickListener noOpLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {return false;}
    };

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // addActions sets this tag, so every view with this listener carries a DrawerMenuItem.
            DrawerMenuItem item = (DrawerMenuItem) v.getTag();
            switch (item.getAction()) {
                // EXIT runs the onExit hook before finishing the activity.
                case EXIT:
                    onExit();
                    getActivity().finish();
                    break;
                case MESSAGES:
                    MessagingActivity.start(getActivity());
                    break;
                case SETTINGS:
                    SettingsActivity.start(getActivity());
                    break;
                case ABOUT:
                    AboutActivity.start(getActivity());
                    break;
                case PROMOTIONS:
                    PromotionActivity.start(getActivity());
                    break;
                case FEEDBACK:
                    sendFeedback();
                    break;
                case LOGOUT:
                    // Logout is only started here; the device list is cleared once
                    // LogOutSuccessEvent arrives.
                    new AccountServiceLauncher(getActivity()).logOut();
                    break;
                default:
                    break;
            }
            // Every action is tracked, including those the switch ignores, for example SETTINGS
            // becomes item:settings.
            trackAction("item:" + item.getAction().name().toLowerCase());
        }
    };

//  Lifecycle Events

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // The id saved in onSaveInstanceState comes back here, with 0 meaning no selection.
            selectedDeviceId = savedInstanceState.getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
        }
        // Devices are loaded here, after onCreateView has created the views updateDevices writes
        // into.
        updateDevices(loadDevices());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle is assigned only in setUp, so that must have run before a configuration
        // change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so setUp can decide whether to open the drawer.
        learned = getDrawerPreferences().getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null) {
            restored = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The global menu is added only while the drawer is open.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        this.emptyView = (TextView) view.findViewById(R.id.empty_info);
        this.progressBar = (ProgressBar) view.findViewById(R.id.devices_progress);
        this.deviceContainer = (LinearLayout) view.findViewById(R.id.cars_container);

        // The header is filled from the session here and again on each resume.
        updateUserInfo(view);

        LinearLayout actionContainer = (LinearLayout) view.findViewById(R.id.actions_container);
        addActions(inflater, container, actionContainer, DrawerMenuItem.visibleItems());

        return view;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LogOutSuccessEvent event) {
        // An empty list removes every row and shows the empty message.
        updateDevices(new ArrayList<Device>());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ClearDeviceSelectionEvent event) {
        // Resets the action bar to the app name and the default toolbar color.
        getActionBarCompat().setTitle(R.string.app_name);
        getActionBarCompat().setBackgroundDrawable(ResourceUtils.getDrawable(getActivity(), R.color.background_toolbar));
        // Zero clears the selection, then every row is unselected and unhighlighted.
        selectedDeviceId = 0;
        for (int i = 0, c = deviceContainer.getChildCount(); i < c; i++) {
            View view = deviceContainer.getChildAt(i);
            DeviceItem item = (DeviceItem) view.getTag();
            item.setSelected(false);
            setItemHighlighted(view, false);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceSelectionEvent event) {
        // Rows matching the event's device id are selected and highlighted, and every other row is
        // cleared.
        for (int i = 0, c = deviceContainer.getChildCount(); i < c; i++) {
            View view = deviceContainer.getChildAt(i);
            DeviceItem item = (DeviceItem) view.getTag();
            if (item.getId() == event.getDeviceId()) {
                item.setSelected(true);
                setItemHighlighted(view, true);
                getActionBarCompat().setTitle(item.getName());
                getActionBarCompat().setBackgroundDrawable(item.getColorDrawable(getActivity().getApplicationContext()));
                selectedDeviceId = event.getDeviceId();
                // Selecting a device records that the drawer has been learned and closes the
                // drawer.
                markDrawerLearned();
            } else {
                item.setSelected(false);
                setItemHighlighted(view, false);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NewLocaleEvent event) {
        //Restart
        getActivity().finish();
        // finish only schedules the teardown, so the activity can still start the login screen
        // afterwards.
        LoginActivity.start(getActivity());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceSyncFailureEvent event) {
        // A failed sync hides the progress bar and shows the empty message, leaving the current
        // rows in place.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceSyncNoNewDataEvent event) {
        updateDevices(loadDevices());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DeviceSyncSuccessEvent event) {
        // Uses the synced devices when the event carries any, otherwise reloads from the local
        // store.
        updateDevices(event.hasDevices() ? event.getDevices() : loadDevices());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(StatusSyncCompletedEvent event) {
        // A finished status sync reloads the rows from the local store.
        updateDevices(loadDevices());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance to handle the item, such as the home button opening or
        // closing the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_example) {
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is looked up through the activity and is skipped when not found.
        View userView = getActivity().findViewById(R.id.user);
        if (userView != null) {
            updateUserInfo(userView);
        }

        // A held selection event is removed from the sticky events and then posted again, so this
        // and other subscribers see it once more.
        DeviceSelectionEvent deviceSelectionEvent = EventBus.getDefault().getStickyEvent(DeviceSelectionEvent.class);
        if (deviceSelectionEvent != null) {
            EventBus.getDefault().removeStickyEvent(deviceSelectionEvent);
            postEvent(deviceSelectionEvent);
        }

        // A held locale event is removed from the sticky events and then handled directly, which
        // restarts the screen.
        NewLocaleEvent newLocaleEvent = EventBus.getDefault().getStickyEvent(NewLocaleEvent.class);
        if (newLocaleEvent != null) {
            EventBus.getDefault().removeStickyEvent(newLocaleEvent);
            onEventMainThread(newLocaleEvent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onActivityCreated can restore the selection after recreation.
        outState.putInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", selectedDeviceId);
    }

//  Custom Functions

    /**
     * Called from the exit action right before the activity is finished.
     */
    public void onExit() {}

    /**
     * Inflates one row per drawer item, tags it with its item and wires the shared action listener
     * that reads that tag.
     */
    private void addActions(LayoutInflater inflater, ViewGroup container, LinearLayout actionContainer, List<DrawerMenuItem> items) {
        for (DrawerMenuItem item : items) {
            View view = inflater.inflate(R.layout.navigation_drawer_item_action_layout, container, false);
            view.setTag(item);
            view.setOnClickListener(actionClickListener);

            TextView title = ((TextView) view.findViewById(R.id.title));
            title.setText(item.getTitleRes());

            ImageView icon = ((ImageView) view.findViewById(R.id.image));
            icon.setImageResource(item.getIconRes());

            actionContainer.addView(view);
        }
    }

    private void addDevices(List<Device> data) {
        // Rows are rebuilt from scratch, so each call replaces the whole list.
        deviceContainer.removeAllViews();
        // The selected id is passed along with the devices, and rows whose item reports selected
        // are highlighted below.
        for (DeviceItem item : DeviceItem.fromDevices(data, selectedDeviceId)) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.navigation_drawer_item_device_layout, deviceContainer, false);
            view.setTag(item);
            view.setOnClickListener(deviceClickListener);
            view.setOnLongClickListener(deviceLongClickListener);

            TextView title = ((TextView) view.findViewById(R.id.title));
            title.setText(item.getName());

            ImageView icon = ((ImageView) view.findViewById(R.id.image));
            // The grey navigation icon is given as the fallback resource.
            icon.setImageResource(ResourceUtils.getDrawableIdOrDefault(getActivity(), item.getDirectionUrl(), R.drawable.ic_navigation_grey600_24dp));

            if (item.isSelected()) {
                setItemHighlighted(view, true);
            }
            deviceContainer.addView(view);
        }
    }

    private SharedPreferences getDrawerPreferences() {
        // The learned flag lives in the default shared preferences under
        // navigation_drawer_learned.
        return PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    private void updateUserInfo(View userView) {
        // When logged out the header views are left as they are.
        if (Session.isLoggedIn(getActivity().getApplicationContext())) {
            TextView name = ((TextView) userView.findViewById(R.id.name));
            TextView url = ((TextView) userView.findViewById(R.id.url));
            ImageView image = ((ImageView) userView.findViewById(R.id.image));
            image.setOnLongClickListener(noOpLongClickListener);

            Session session = Session.load(getActivity().getApplication());
            name.setText(session.name);
            url.setText(session.url);
            Picasso.with(getActivity()).load(R.drawable.ic_wind_rose).into(image);
        }
    }

    private void updateDevices(List<Device> data) {
        // The progress bar shows while rows are rebuilt and is hidden again at the end.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        addDevices(data);
        // With a selection, the action bar takes the name and color of the device with that id; if
        // no device in the list matches, the bar is left unchanged.
        if (selectedDeviceId > 0) {
            for (Device device : data) {
                if (device.deviceId == selectedDeviceId) {
                    getActionBarCompat().setTitle(device.name);
                    ColorDrawable color = new ColorDrawable(getResources().getColor(device.getIconResource()));
                    getActionBarCompat().setBackgroundDrawable(color);
                }
            }
        }
        // The empty message shows only when the list has no devices.
        emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private void setItemHighlighted(View view, boolean selected) {
        view.findViewById(R.id.background).setBackgroundResource(selected ? R.color.selected_item_background : R.color.transparent);
    }

    /**
     * Finds the clicked row by identity among the container's children and posts a clear if it is
     * already selected, or a selection otherwise; the event handlers then update the rows and
     * state.
     */
    private void onDeviceItemClick(View v) {
        for (int i = 0, c = deviceContainer.getChildCount(); i < c; i++) {
            View view = deviceContainer.getChildAt(i);
            DeviceItem item = (DeviceItem) view.getTag();
            if (view.equals(v)) {
                postEvent(item.isSelected() ? new ClearDeviceSelectionEvent() : new DeviceSelectionEvent(item.getId()));
                // Tracked as item: plus the lowercased device name, so a device named Van becomes
                // item:van.
                trackSelection("item:" + item.getName().toLowerCase());
                break;
            }
        }
    }

    private void markDrawerLearned() {
        // The preference is written only on the first selection, while the drawer is closed every
        // time.
        if (!learned) {
            learned = true;

            SharedPreferences.Editor editor = getDrawerPreferences().edit();
            editor.putBoolean("navigation_drawer_learned", learned);
            // commit writes the preference synchronously before returning.
            editor.commit();
        }
        drawerLayout.closeDrawer(drawerView);
    }

    private List<Device> loadDevices() {
        // Logged-out users get an empty list without querying the DAO.
        return Session.isLoggedIn(getActivity().getApplicationContext()) ? new DeviceDao().findTracked() : new ArrayList<Device>();
    }

    private void sendFeedback() {
        FeedbackLauncher.openFeedback(getActivity());
    }

//  Visible API Functions

    public boolean isDrawerOpen() {return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);}

    /**
     * Needs the hosting activity's views, so it runs after the activity has set its content. On a
     * first run that has never been learned and is not restored, the drawer is opened.
     */
    public void setUp(int containerRes, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(containerRes);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        this.drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        if (!learned && !restored) {
            this.drawerLayout.openDrawer(drawerView);
        }

        // Posted to the layout's queue so the toggle icon is synced after the drawer applies its
        // current state, including an open requested just above.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Set the drawer toggle as the DrawerListener
        this.drawerLayout.setDrawerListener(this.drawerToggle);
    }
}
