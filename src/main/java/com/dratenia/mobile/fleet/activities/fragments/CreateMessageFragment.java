/*
 * Sends a typed text message to one device. The IME action and the add button both run
 * sendMessage, which reads the device id from the fragment arguments, hands the text to
 * SendServiceLauncher as a GARMIN_MESSAGE, then clears the field and hides the keyboard.
 * onCreateView must run before either listener fires, since both use the contentInput it binds.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.MessageType;
import com.dratenia.mobile.fleet.services.launchers.SendServiceLauncher;

public class CreateMessageFragment extends BaseFragment {

    private EditText contentInput;

    private ImageButton addButton;

    /**
     * Sends on the add_content action id or on IME_NULL, which Android passes for an Enter key
     * press; returning true consumes the event, and any other action is left to the default
     * handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == R.id.add_content || actionId == EditorInfo.IME_NULL) {
                sendMessage();
                trackAction("edit:content");
                return true;
            }
            return false;
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMessage();
            trackAction("button:add_content");
        }
    };

    /**
     * Blank input does nothing. The arguments bundle must be set, and when it holds no device id
     * the message goes to id 0.
     */
    private void sendMessage() {
        if (!TextUtils.isEmpty(contentInput.getText())) {
            int deviceId = getArguments().getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);

            SendServiceLauncher launcher = new SendServiceLauncher(getActivity());
            launcher.sendMessage(deviceId, contentInput.getText().toString(), MessageType.GARMIN_MESSAGE.code);

            contentInput.getText().clear();
            contentInput.clearFocus();
            hideKeyboard(getActivity());
        }
    }

    // Life cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_message, container, false);

        contentInput = (EditText) view.findViewById(R.id.content);
        contentInput.setOnEditorActionListener(editorActionListener);

        addButton = (ImageButton) view.findViewById(R.id.add_content);
        addButton.setOnClickListener(addClickListener);

        return view;
    }

}
