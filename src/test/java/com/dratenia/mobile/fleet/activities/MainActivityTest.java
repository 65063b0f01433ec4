/*
 * Tests the main screen reached through the real login path. logIn fills the login form and runs
 * the services, then builds MainActivity from the intent the login screen started and runs the
 * services again. drawerRow finds a row in a drawer container by the text of its title child and
 * throws an AssertionError when none matches. started reads the class of the next activity the
 * screen launched. The tests cover the vehicle and user rows, selecting a vehicle, the action rows
 * with feedback, logging out and a language change.
 */
package com.dratenia.mobile.fleet.activities;

import static com.dratenia.mobile.fleet.FleetHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.locale.NewLocaleEvent;
import com.dratenia.mobile.fleet.preferences.TutorialSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/**
 * The main screen, reached as a user reaches it: logging in on the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final FleetHost host = new FleetHost();

    private ActivityController<MainActivity> logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.company_url)).setText("demo.fleet");
        ((EditText) login.findViewById(R.id.user_name)).setText("anna");
        ((EditText) login.findViewById(R.id.password)).setText("anna-secret");
        login.findViewById(R.id.log_in).performClick();
        host.runServices();
        // Building MainActivity from the intent the login screen started makes it begin exactly as
        // it would after a real login.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // The services run a second time for the loading the main screen began during setup.
        host.runServices();
        return main;
    }

    private static View drawerRow(MainActivity activity, int containerId, String title) {
        ViewGroup rows = (ViewGroup) activity.findViewById(containerId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.equals(text(rows.getChildAt(i), R.id.title))) {
                return rows.getChildAt(i);
            }
        }
        // Failing here names the missing title, which a null return would hide.
        throw new AssertionError("No row " + title);
    }

    private static String started(MainActivity activity) {
        // Each call consumes one recorded start, so calls in a row read starts in order; if
        // nothing was started, the null intent throws a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theDrawerListsTheTrackedDevicesWithTheUserAndTheTutorialShowsOnce() throws Exception {
        MainActivity activity = logIn().get();

        // There are three rows, one for each device the server tracks.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.cars_container)).getChildCount());
        drawerRow(activity, R.id.cars_container, "Tractor 3");
        // The user row shows the name and company address typed at login.
        assertEquals("anna", text(activity.findViewById(R.id.user), R.id.name));
        assertEquals("demo.fleet", text(activity.findViewById(R.id.user), R.id.url));

        // The first thing the new screen starts is the tutorial, started for a result.
        Intent tutorial = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // Marks the tutorial as accepted, so a later main screen does not show it again.
        TutorialSettings.dismissTutorialAccept(host.app());
        // Draining every start recorded so far leaves the check below to see only what the new
        // MainActivity starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the starts so far
        }
        // With the tutorial accepted, a new main screen starts nothing.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void tappingADeviceSelectsItAndShowsItsStatusTappingItAgainClears() throws Exception {
        MainActivity activity = logIn().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        drawerRow(activity, R.id.cars_container, "Truck 1").performClick();
        // host.idle lets the work the click posted run before the toolbar is read.
        host.idle();
        assertEquals("Truck 1", toolbar.getTitle().toString());
        // The toolbar takes the colour of the device's type, here the truck colour.
        assertEquals(activity.getResources().getColor(R.color.device_color_truck), ((ColorDrawable) toolbar.getBackground()).getColor());
        View simpleStatus = activity.findViewById(R.id.simple_status);
        assertEquals(View.VISIBLE, simpleStatus.getVisibility());
        assertEquals(activity.getString(R.string.vehicle_is_active), text(simpleStatus, R.id.movement));
        // Only the prefix is checked, because the time after it depends on when the status came.
        assertTrue(text(simpleStatus, R.id.location).startsWith("Updated: "));
        ViewGroup sensors = (ViewGroup) activity.findViewById(R.id.sensors_statuses);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.status).getVisibility());
        assertEquals("Fuel:", text(sensors.getChildAt(0), R.id.name));
        // The first sensor row is fuel, shown as the server's value with a percent unit.
        assertEquals("62 %", text(sensors.getChildAt(0), R.id.value));

        // A second click on the row that is already selected clears the selection, so the title
        // goes back to the app name.
        drawerRow(activity, R.id.cars_container, "Truck 1").performClick();
        host.idle();
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
    }

    @Test
    public void theDrawersItemsOpenTheirScreensAndFeedbackIsSent() throws Exception {
        MainActivity activity = logIn().get();
        // Consumes the tutorial start, so started() below reads only the starts the drawer rows
        // cause.
        shadowOf(activity).getNextStartedActivityForResult();

        drawerRow(activity, R.id.actions_container, activity.getString(R.string.messages)).performClick();
        assertEquals(MessagingActivity.class.getName(), started(activity));
        drawerRow(activity, R.id.actions_container, activity.getString(R.string.promotions)).performClick();
        assertEquals(PromotionActivity.class.getName(), started(activity));
        drawerRow(activity, R.id.actions_container, activity.getString(R.string.settings)).performClick();
        assertEquals(SettingsActivity.class.getName(), started(activity));
        drawerRow(activity, R.id.actions_container, activity.getString(R.string.feedback)).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        // The feedback screen is built from the intent the row started, just as the system would
        // start it.
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        ((EditText) form.findViewById(R.id.title)).setText("Map");
        ((EditText) form.findViewById(R.id.message)).setText("Works well");
        form.findViewById(R.id.send).performClick();
        // The services run so that the send the click began reaches the server before it is read.
        host.runServices();
        // The server keeps each feedback it receives as JSON; the first entry's Title is the title
        // typed above.
        assertEquals("Map", host.server.getFeedback().get(0).get("Title").getAsString());
        assertEquals(form.getString(R.string.feedback_sent), text(form.findViewById(android.R.id.content), R.id.info));
    }

    @Test
    public void loggingOutFromTheDrawerClearsTheListAndShowsTheLogInScreen() throws Exception {
        MainActivity activity = logIn().get();
        // Consumes the tutorial start, so started() reads the start the logout causes.
        shadowOf(activity).getNextStartedActivityForResult();

        drawerRow(activity, R.id.actions_container, activity.getString(R.string.logout)).performClick();
        host.runServices();

        // No car rows remain, so logging out emptied the list.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.cars_container)).getChildCount());
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewLanguageRestartsTheAppThroughTheLogInScreen() throws Exception {
        ActivityController<MainActivity> main = logIn();
        shadowOf(main.get()).getNextStartedActivityForResult();

        // The event is posted while the screen is paused, so resume is when the screen meets it;
        // postSticky keeps it on the default bus for a subscriber that registers later.
        main.pause();
        EventBus.getDefault().postSticky(new NewLocaleEvent());
        main.resume();

        // The screen finishes and opens the login screen, so the app starts over from there.
        assertTrue(main.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), started(main.get()));
    }
}
