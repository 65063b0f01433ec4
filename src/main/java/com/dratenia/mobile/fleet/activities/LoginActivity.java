/*
 * Entry screen. If a session is already stored, it goes straight to the main screen and finishes
 * without building its layout. Otherwise it reads the company URL, user name and password and
 * hands them to AccountServiceLauncher. A success event moves on to the main screen; a failure
 * event hides the progress bar, enables the button again and shows an error line.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.account.LoginFailureEvent;
import com.dratenia.mobile.fleet.bus.account.LoginSuccessEvent;
import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;

/**
 * The launcher: logs in with the company URL, user and password, or goes on at once when a
 * session is already stored.
 */
public class LoginActivity extends PlayServicesActivity {

    private EditText companyUrl;
    private EditText userName;
    private EditText password;
    private Button logInButton;
    private ProgressBar progress;
    private TextView message;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so the view fields stay null on this path while the
        // activity finishes.
        if (Session.isLoggedIn(getApplicationContext())) {
            onLoggedIn();
            return;
        }
        setContentView(R.layout.activity_login);
        companyUrl = (EditText) findViewById(R.id.company_url);
        userName = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);
        progress = (ProgressBar) findViewById(R.id.progress);
        message = (TextView) findViewById(R.id.message);
        logInButton = (Button) findViewById(R.id.log_in);
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logIn();
            }
        });
    }

    private void logIn() {
        trackEvent("item:log_in");
        showProgress(true);
        message.setVisibility(View.GONE);
        // The company URL and user name are trimmed of surrounding spaces, while the password is
        // sent exactly as typed, spaces included.
        new AccountServiceLauncher(getApplicationContext()).logIn(
                companyUrl.getText().toString().trim(),
                userName.getText().toString().trim(),
                password.getText().toString());
    }

    private void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        // The button is disabled while the progress bar shows, which blocks a second log-in until
        // a failure event enables it again; a success finishes the screen instead.
        logInButton.setEnabled(!show);
    }

    /**
     * Goes on to the main screen and leaves the log-in screen.
     */
    private void onLoggedIn() {
        MainActivity.start(this);
        // Finishing takes the log-in screen off the back stack, so pressing back from the main
        // screen does not return here.
        finish();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginSuccessEvent event) {
        onLoggedIn();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginFailureEvent event) {
        showProgress(false);
        message.setText(R.string.login_failed);
        message.setVisibility(View.VISIBLE);
    }
}
