/*
 * Drives the launcher's login screen as a user would, through one helper that builds the activity,
 * fills the three fields, clicks log-in and runs the host's services. One test checks that a good
 * password stores a session and finishes the screen, and that a new launch with that session
 * finishes at once. The other checks that a wrong password shows the failure text, leaves the
 * button enabled and stores nothing.
 */
package com.dratenia.mobile.fleet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.Session;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Logging in from the screen: fields filled, the button clicked, the services run.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final FleetHost host = new FleetHost();

    /**
     * runServices comes after performClick, so the login the click began is handled before the
     * helper returns and the checks read its outcome.
     */
    private LoginActivity logIn(String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.company_url)).setText("demo.fleet");
        ((EditText) activity.findViewById(R.id.user_name)).setText("anna");
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.log_in).performClick();
        host.runServices();
        return activity;
    }

    @Test
    public void logInFromTheScreenStoresTheSessionAndGoesOn() throws Exception {
        LoginActivity activity = logIn("anna-secret");

        // The session is read from the host's application, where the login screen stored it.
        assertTrue(Session.isLoggedIn(host.app()));
        // Finishing is how the screen moves on after a good login.
        assertTrue(activity.isFinishing());
        // launched again with the stored session, it goes on at once
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndStoresNoSession() throws Exception {
        LoginActivity activity = logIn("wrong");

        TextView message = (TextView) activity.findViewById(R.id.message);
        // The message view is shown only for the failure, and its text is the login_failed string.
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.login_failed), message.getText().toString());
        // The button is enabled again, so the user can retry.
        assertTrue(activity.findViewById(R.id.log_in).isEnabled());
        assertFalse(activity.isFinishing());
        // No session is stored, so a later launch would stay on the login screen.
        assertFalse(Session.isLoggedIn(host.app()));
    }
}
