/*
 * RecyclerView adapter that lists one row per device, showing its colored direction icon, its name
 * and its latest message. Each bound row carries its DeviceMessageRow as the view tag. The shared
 * click listener reads that tag to open the talk screen for the device and log an analytics click.
 * setContacts replaces the whole list, updateContact changes one row in place when a newer message
 * arrives, and both redraw every row.
 */
package com.dratenia.mobile.fleet.activities.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.TalkActivity;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.ui.DeviceMessageRow;
import com.dratenia.mobile.fleet.util.AnalyticsTracker;
import com.dratenia.mobile.fleet.util.ResourceUtils;
import com.pkmmte.view.CircularImageView;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {

    private Activity activity;

    private List<DeviceMessageRow> contacts;

    /**
     * One listener serves every row and relies on bindContact having stored the row as the tag.
     * The analytics label is "item:" plus the lowercased device name, for example "item:van 3".
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DeviceMessageRow item = (DeviceMessageRow) v.getTag();
            TalkActivity.start(activity, item.getDeviceId());
            final AnalyticsTracker ga = new AnalyticsTracker(activity.getApplication());
            ga.trackClick(activity.getClass().getName(), "item:" + item.getDeviceName().toLowerCase());
        }
    };

    public ContactListAdapter(Activity activity, List<DeviceMessageRow> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty, so the adapter can be created before any data arrives.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public ContactListAdapter.ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateContactHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder contactHolder, int position) {
        bindContact(contactHolder, position);
    }

    public void bindContact(ContactViewHolder h, int position) {
        final DeviceMessageRow row = contacts.get(position);
        h.rowView.setTag(row);
        h.rowView.setOnClickListener(clickListener);
        // getDeviceColor gives a color resource id, which is resolved here to the actual color
        // value.
        h.avatar.setBorderColor(activity.getResources().getColor(row.getDeviceColor()));
        // The icon is looked up from the row's getDirectionUrl value, with the grey navigation
        // icon as the fallback when no drawable matches.
        h.avatar.setImageResource(ResourceUtils.getDrawableIdOrDefault(activity, row.getDirectionUrl(), R.drawable.ic_navigation_grey600_24dp));
        h.nameText.setText(row.getDeviceName());
        boolean hasMessage = row.hasMessage();
        // INVISIBLE rather than GONE keeps the message line's space reserved in the row. A
        // recycled holder may still hold an earlier row's text, but that text stays hidden.
        h.messageText.setVisibility(hasMessage ? View.VISIBLE : View.INVISIBLE);
        if (hasMessage) {
            h.messageText.setText(row.getMessageText());
        }
    }

    public void setContacts(List<DeviceMessageRow> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * Updates only the first matching row: one without a message yet takes it, otherwise the
     * incoming id must be newer. Returns false for a null message, an unknown device, or an id that
     * is not newer. The list must be non-null when the message is non-null.
     */
    public boolean updateContact(Message message) {
        if (message != null) {
            for (DeviceMessageRow row : contacts) {
                // Example: a row holding message 5 takes message 7 but ignores 5 or 3, and a row
                // with no message yet takes any id.
                if (row.getDeviceId() == message.deviceId && (!row.hasMessage() || row.getMessageId() < message.messageId)) {
                    row.pushMessage(message);
                    notifyDataSetChanged();
                    return true;
                }
            }
        }
        return false;
    }

    public ContactViewHolder inflateContactHolder(ViewGroup viewGroup, int viewType) {
        final int layoutId = R.layout.adapter_contact_list_item;
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        return new ContactViewHolder(view);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        public CircularImageView avatar;
        public View rowView;
        public TextView nameText;
        public TextView messageText;
        public TextView dateText;

        public ContactViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            avatar = (CircularImageView) rowView.findViewById(R.id.image);
            nameText = (TextView) rowView.findViewById(R.id.name);
            messageText = (TextView) rowView.findViewById(R.id.message);
            dateText = (TextView) rowView.findViewById(R.id.date);

            // dates are not shown
            dateText.setVisibility(View.GONE);
        }
    }
}
