/*
 * Sends a feedback title and message through SendServiceLauncher, then waits for a success or
 * failure event on the main thread. The send button is disabled while a send is pending and
 * enabled again by either event. On success both fields are cleared and the session is marked
 * refreshed.
 */
package com.dratenia.mobile.fleet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.bus.send.FeedbackFailureEvent;
import com.dratenia.mobile.fleet.bus.send.FeedbackSuccessEvent;
import com.dratenia.mobile.fleet.model.Session;
import com.dratenia.mobile.fleet.services.launchers.SendServiceLauncher;

/**
 * A title and a message sent to the fleet's makers; the screen shows whether they arrived.
 */
public class FeedbackActivity extends BaseActivity {

    private EditText title;
    private EditText message;
    private Button send;
    private TextView info;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        title = (EditText) findViewById(R.id.title);
        message = (EditText) findViewById(R.id.message);
        info = (TextView) findViewById(R.id.info);
        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until a FeedbackSuccessEvent or FeedbackFailureEvent arrives, so
                // a second tap cannot queue a duplicate send.
                send.setEnabled(false);
                new SendServiceLauncher(getApplicationContext()).sendFeedback(title.getText().toString(), message.getText().toString());
                trackEvent("button:send");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Invoked by the event bus through its method name rather than by direct calls. It runs on the
     * main thread, so the views can be changed here.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FeedbackSuccessEvent event) {
        Session.markRefreshed(getApplicationContext());
        title.getText().clear();
        message.getText().clear();
        info.setText(R.string.feedback_sent);
        send.setEnabled(true);
    }

    /**
     * On failure the typed title and message are kept for a retry; only the info line and the
     * button change.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(FeedbackFailureEvent event) {
        info.setText(R.string.feedback_failed);
        send.setEnabled(true);
    }
}
