/*
 * Drives push handling end to end. Before each test the user logs in. Then push() broadcasts a GCM
 * receive intent carrying a type, a model and JSON data, and runs the services this starts.
 * Outcomes are read from the DAOs, the events the host recorded, the shadowed notification
 * manager, and the intents the notifications would open. Messages are stored and notified unless
 * their device has notifications off. Promotions are stored and notified with a preview. Actions
 * start the syncs they name or log out, and while logged out a push changes nothing.
 */
package com.dratenia.mobile.fleet.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.PromotionPreviewActivity;
import com.dratenia.mobile.fleet.activities.TalkActivity;
import com.dratenia.mobile.fleet.bus.account.LogOutSuccessEvent;
import com.dratenia.mobile.fleet.bus.gcm.MessageGcmNewEvent;
import com.dratenia.mobile.fleet.bus.gcm.PromotionGcmNewEvent;
import com.dratenia.mobile.fleet.bus.sync.DeviceSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.GroupSyncSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.StatusSyncCompletedEvent;
import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.GroupDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.dao.PromotionDao;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.preferences.SyncSettings;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Pushes as GCM delivers them, a broadcast with the extras type, model and data, after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * A message body as a format string; String.format fills in the device id, the message id and
     * the text, in that order.
     */
    private static final String MESSAGE = "{\"DeviceId\":%d,\"MessageId\":%d,\"Message\":\"%s\","
            + "\"Type\":\"GarminMessage\",\"FolderType\":0,\"Source\":\"UNSPECIFIED\",\"SendingState\":4,"
            + "\"EvaluationTime\":\"2099-01-01T10:00:00\"}";
    /**
     * A promotion with id 4 and HTML content, which the promotion test finds again, unchanged, in
     * the preview intent's extra.
     */
    private static final String PROMOTION = "{\"Id\":4,\"Name\":\"Spring check\",\"Title\":\"Spring check -10 %\","
            + "\"Snippet\":\"Brakes and lights checked\",\"Content\":\"<p>10 % off the spring check.</p>\","
            + "\"Created\":\"2024-03-01T08:00:00\",\"Expiration\":\"2099-04-01T08:00:00\"}";

    /**
     * JUnit makes a new test instance for each test method, so every test gets its own host with
     * its own app, server and recorded events.
     */
    @Rule
    public final FleetHost host = new FleetHost();

    @Before
    public void logIn() throws Exception {
        // Logs in before each test, then clears the events from log in and its first sync, so each
        // test counts only what its own push causes.
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
        host.events.clear();
    }

    private void push(String type, String model, String data) throws Exception {
        // The intent is built the way GCM delivers a push: the RECEIVE action, the app's package
        // as its category, and the three extras type, model and data.
        host.app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.dratenia.mobile.fleet")
                .putExtra("type", type).putExtra("model", model).putExtra("data", data));
        // Delivers the broadcast to its receiver before the services it may start are run below.
        host.idle();
        // GcmService waits ten seconds before it handles a push; an interrupt ends the wait, which
        // it logs before going on
        Thread.currentThread().interrupt();
        host.runServices();
        // cleared when no push was handled
        Thread.interrupted();
    }

    private ShadowNotificationManager notifications() {
        // The shadow keeps every posted notification, so tests can count them and fetch one by its
        // id.
        return shadowOf((NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent opens(Notification notification) {
        // The intent saved in the notification's content PendingIntent, which is what a tap would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageIsStoredShownInTheOpenConversationAndNotifiedWithItsConversation() throws Exception {
        // A plain activity acts as the caller of TalkActivity.start, and the intent it started
        // then builds the conversation screen for device 1.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TalkActivity.start(from, 1);
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Runs the services the conversation screen started, then waits until the list shows the 3
        // stored messages of device 1.
        host.runServices();
        RecyclerView list = (RecyclerView) talk.findViewById(R.id.recycler_view);
        host.waitFor(() -> list.getAdapter().getItemCount() == 3);

        // Message 100 is for device 1, the device whose conversation is open.
        push("message", "GarminGcmMessage", String.format(MESSAGE, 1, 100, "Unloaded at Grojecka 5"));

        assertEquals("Unloaded at Grojecka 5", ((Message) new MessageDao().findById(100)).text);
        assertEquals(1, host.events(MessageGcmNewEvent.class).size());
        // The open conversation picks up the new message as a fourth row, at index 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Unloaded at Grojecka 5", FleetHost.text(FleetHost.row(list, 3), R.id.content));
        // The id 1 ^ 2 evaluates to 3. The title names the device, the text is the message, and
        // tapping opens TalkActivity for device 1.
        Notification notification = notifications().getNotification(1 ^ 2);
        assertEquals("Message from Truck 1", shadowOf(notification).getContentTitle().toString());
        assertEquals("Unloaded at Grojecka 5", shadowOf(notification).getContentText().toString());
        Intent opened = opens(notification);
        assertEquals(TalkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0));
    }

    @Test
    public void aMessageOfADeviceWithNotificationsOffIsStoredWithoutNotification() throws Exception {
        // Turns notifications off for device 2 only, which is the device the push below is for.
        SyncSettings.setDeviceNotificationEnabled(host.app(), 2, false);

        push("message", "GarminGcmMessage", String.format(MESSAGE, 2, 101, "On my way"));

        assertEquals("On my way", ((Message) new MessageDao().findById(101)).text);
        assertEquals(1, host.events(MessageGcmNewEvent.class).size());
        // The message is still stored and its event is posted, but no notification appears.
        assertEquals(0, notifications().size());
    }

    @Test
    public void aPromotionIsStoredAndNotifiedWithItsPreview() throws Exception {
        push("promotion", "", PROMOTION);

        assertEquals("Spring check", ((Promotion) new PromotionDao().findById(4)).name);
        assertEquals(1, host.events(PromotionGcmNewEvent.class).size());
        // The promotion notification is looked up by id 2.
        Notification notification = notifications().getNotification(2);
        assertEquals("Promotion: Spring check", shadowOf(notification).getContentTitle().toString());
        Intent opened = opens(notification);
        assertEquals(PromotionPreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The preview receives the whole promotion as a parcelable extra, and its HTML content
        // passes through unchanged.
        Promotion shown = opened.getParcelableExtra("com.dratenia.mobile.fleet.EXTRA_PROMOTION");
        assertEquals("<p>10 % off the spring check.</p>", shown.content);

        // a message of device 3, given a communicator, is notified beside the promotion
        Device tractor = (Device) new DeviceDao().findById(3);
        // The DAO returns the stored row; saving it through a new DAO writes the changed flag back
        // to the same row by id.
        tractor.communicatorEnabled = true;
        new DeviceDao().save(tractor);
        push("message", "GarminGcmMessage", String.format(MESSAGE, 3, 102, "Field done"));
        assertEquals(2, notifications().size());
    }

    @Test
    public void actionsStartTheSyncsTheyNameAndLogOutLogsOut() throws Exception {
        // One push carries three actions. The two known ones start the group and device syncs, and
        // the unknown name does not keep them from running.
        push("actions", "GcmAction", "{\"Actions\":[\"GetFreshGroups\",\"GetFreshDevices\",\"Unknown\"]}");

        assertEquals(1, host.events(GroupSyncSuccessEvent.class).size());
        assertTrue(new GroupDao().queryAll(null, null).size() > 0);
        // Devices are unchanged since log in, so the device sync reports no new data; one status
        // sync also completes.
        assertEquals(1, host.events(DeviceSyncNoNewDataEvent.class).size());
        assertEquals(1, host.events(StatusSyncCompletedEvent.class).size());

        // A second push with only LogOut ends the session.
        push("actions", "GcmAction", "{\"Actions\":[\"LogOut\"]}");

        assertEquals(1, host.events(LogOutSuccessEvent.class).size());
        assertTrue(Session.isLoggedOut(host.app()));
    }

    @Test
    public void aPushWhileLoggedOutChangesNothing() throws Exception {
        // Logs out and clears the events before pushing, so any event seen later could only come
        // from the push.
        new AccountServiceLauncher(host.app()).logOut();
        host.runServices();
        host.events.clear();

        push("promotion", "", PROMOTION);

        assertNull(new PromotionDao().findById(4));
        assertTrue(host.events.isEmpty());
        assertEquals(0, notifications().size());
        // No service is started for the push, on top of nothing being stored, posted or notified.
        assertNull(shadowOf(host.app()).getNextStartedService());
        // the wake lock taken for the push is released
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
