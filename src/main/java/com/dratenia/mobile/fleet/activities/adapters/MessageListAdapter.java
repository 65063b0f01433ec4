/*
 * RecyclerView adapter for a conversation, holding MessageItem rows in the order set by their own
 * comparison. Each row's view type is its sender's ordinal. inflateMessageHolder turns that back
 * into a sender to place an operator or device layout inside a common wrapper, so the two kinds
 * never share holders. addMessage and addMessages insert and re-sort, updateMessage changes an
 * item found by message id, and setMessages swaps the whole list. Each of them redraws every row.
 */
package com.dratenia.mobile.fleet.activities.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.ui.MessageItem;
import com.dratenia.mobile.fleet.util.ResourceUtils;
import com.pkmmte.view.CircularImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MessageViewHolder> {

    private Activity activity;

    private List<MessageItem> messages;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public MessageListAdapter(Activity activity, List<MessageItem> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * Keeps only incoming items whose id is not yet in the adapter; ids repeated inside the
     * incoming list are not removed. Example: with ids 1 and 2 shown, an input of 2, 3, 3 yields
     * 3, 3. Each item costs one scan of the current list.
     */
    private List<MessageItem> filterVisible(List<MessageItem> messages) {
        List<MessageItem> results = new ArrayList<MessageItem>();
        for (MessageItem message : messages) {
            if (!hasMessage(message.getMessageId())) {
                results.add(message);
            }
        }
        return results;
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back into a sender with Sender.fromOrdinal when a holder is
        // created, so both sides depend on the same enum order.
        return messages.get(position).getSender().ordinal();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateMessageHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder messageViewHolder, int position) {
        bindMessage(messageViewHolder, position);
    }

    public void bindMessage(MessageViewHolder h, int position) {
        final MessageItem item = messages.get(position);
        // Only device rows get an avatar, and the cast requires the device layout's image view to
        // be a CircularImageView. View types follow the sender, so a device item is bound only to
        // a holder built from the device layout.
        if (item.getSender() == MessageItem.Sender.DEVICE) {
            ((CircularImageView) h.avatar).setBorderColor(activity.getResources().getColor(item.getDeviceColor()));
            h.avatar.setImageResource(ResourceUtils.getDrawableIdOrDefault(activity, item.getDirectionUrl(), R.drawable.ic_navigation_grey600_24dp));
        }
        h.contentText.setText(item.getText());
        h.dateText.setText(item.getDateText());
        h.folderImage.setImageResource(item.getIconRes());
        h.sourceImage.setImageResource(item.getSourceIconRes());
    }

    /**
     * Matches on message id alone, and the list must be non-null. When no item has the id it
     * returns false and nothing is added.
     */
    public boolean updateMessage(Message message) {
        for (MessageItem item : messages) {
            if (item.getMessageId() == message.messageId) {
                item.pushMessage(message);
                notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike addMessages, this does no duplicate check. The list must be mutable and non-null, and
     * sorting after each add keeps the order without callers sorting.
     */
    public boolean addMessage(MessageItem message) {
        boolean result = messages.add(message);
        Collections.sort(messages);
        notifyDataSetChanged();
        return result;
    }

    public boolean addMessages(List<MessageItem> newMessages) {
        // Returns false and skips the redraw when the input is empty or every new item is already
        // present.
        newMessages = filterVisible(newMessages);
        if(!newMessages.isEmpty()) {
            boolean result = messages.addAll(newMessages);
            Collections.sort(messages);
            notifyDataSetChanged();
            return result;
        }
        return false;
    }

    public void setMessages(List<MessageItem> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    public MessageViewHolder inflateMessageHolder(ViewGroup viewGroup, int viewType) {
        final int layoutId = R.layout.adapter_message_list_item;
        LinearLayout viewLayout = (LinearLayout) LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);
        viewLayout.setOnClickListener(clickListener);
        // Any sender other than OPERATOR, DEVICE included, gets the device row layout.
        final int rowId = MessageItem.Sender.OPERATOR == MessageItem.Sender.fromOrdinal(viewType) ?
                R.layout.adapter_message_list_operator_item :
                R.layout.adapter_message_list_device_item;
        // The sender-specific row is added as a child of the wrapper, so the holder's id lookups
        // search both layouts.
        viewLayout.addView(LayoutInflater.from(viewGroup.getContext())
                .inflate(rowId, viewGroup, false));
        return new MessageViewHolder(viewLayout);
    }

    /**
     * A linear scan by message id, which also serves as the duplicate test in filterVisible.
     */
    public boolean hasMessage(int messageId) {
        for (MessageItem message : messages) {
            if (message.getMessageId() == messageId) {
                return true;
            }
        }
        return false;
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public View rowView;
        public TextView contentText;
        public TextView dateText;
        public ImageView folderImage;
        public ImageView sourceImage;

        public MessageViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;
            avatar = (ImageView) rowView.findViewById(R.id.image);
            contentText = (TextView) rowView.findViewById(R.id.content);
            dateText = (TextView) rowView.findViewById(R.id.date);
            folderImage = (ImageView) rowView.findViewById(R.id.folder_image);
            sourceImage = (ImageView) rowView.findViewById(R.id.source_image);
        }
    }
}
