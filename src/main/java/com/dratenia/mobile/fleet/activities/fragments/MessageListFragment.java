/*
 * Lists one device's messages in a view stacked from the end, scrolling to the last item after
 * loads and additions. A loader fills results, then event bus handlers merge new, updated, sent
 * and synced messages into the adapter. Scrolling to the first row with no search query asks
 * SyncServiceLauncher for the next page. The downloading flag, set by that request and cleared by
 * each sync result event, keeps a second request from starting while one is pending.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.adapters.MessageListAdapter;
import com.dratenia.mobile.fleet.bus.gcm.MessageGcmNewEvent;
import com.dratenia.mobile.fleet.bus.gcm.MessageGcmUpdateEvent;
import com.dratenia.mobile.fleet.bus.send.MessageSendSuccessEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncNoNewDataEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncSuccessEvent;
import com.dratenia.mobile.fleet.loader.MessageListLoader;
import com.dratenia.mobile.fleet.model.ui.MessageItem;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseListFragment<List<MessageItem>> {

    /**
     * True from a page request until a sync success, failure or no-new-data event, whatever device
     * that event is for; while true, no further page is requested.
     */
    private boolean downloading;

    // Scroll listener

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Runs on every scroll step, so the flag is set before the request to make later steps
            // at position 0 skip it; the listener is registered only between onResume and onPause.
            int position = layoutManager.findFirstVisibleItemPosition();
            if (shouldSyncOnScroll(position)) {
                downloading = true;

                SyncServiceLauncher launcher = new SyncServiceLauncher(getActivity());
                launcher.syncDeviceMessagesPage(getDeviceId(), getNextPage());

                trackScroll("recycler:download");
            }
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    // Load data

    @Override
    public void onDataLoaded() {
        updateHeader();
        getMessageAdapter().setMessages(results);
        // With a search query the list stays where it is; without one it jumps to the last loaded
        // item.
        if (TextUtils.isEmpty(query)) {
            scrollToPosition(getItemCount() - 1);
        }
    }

    @Override
    public int getLoaderId() {
        return 3;
    }

    @Override
    public Loader<List<MessageItem>> onCreateLoader(int id, Bundle args) {
        return new MessageListLoader(getActivity(), getDeviceId(), query);
    }

    // Functions

    private boolean shouldSyncOnScroll(int position) {
        // A page is requested only when nothing is pending, the first row is visible and the list
        // is unfiltered.
        return !downloading && position == 0 && TextUtils.isEmpty(query);
    }

    private void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    private int getDeviceId() {
        return getArguments().getInt("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", 0);
    }

    private void updateHeader() {
        resultsInfo.setText(getResultsText());
    }

    /**
     * Pages hold 50 messages, so the index is the loaded count divided by 50, rounded down: 120
     * loaded messages give page 2, 49 give page 0.
     */
    private int getNextPage() {
        return getItemCount() / 50;
    }

    // Getters

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public boolean isReverseLayout() {
        return false;
    }

    @Override
    public boolean isStackFromEnd() {
        return true;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return new MessageListAdapter(getActivity(), new ArrayList<MessageItem>());
    }

    @Override
    public int getItemCount() {
        // Counts the loader's results list, not what the adapter holds after event merges; null or
        // empty gives 0.
        return results != null && !results.isEmpty() ? results.size() : 0;
    }

    public MessageListAdapter getMessageAdapter() {
        return (MessageListAdapter) recyclerView.getAdapter();
    }

    // EventBus

    public void onEventMainThread(MessageGcmNewEvent event) {
        // Skips incomplete events and those for other devices; the header and scroll change only
        // when the adapter accepted the message.
        if (event.isComplete() && event.getDeviceId() == getDeviceId()) {
            boolean added = getMessageAdapter().addMessage(event.toMessageItem());
            if (added) {
                updateHeader();
                scrollToPosition(getItemCount() - 1);
            }
        }
    }

    public void onEventMainThread(MessageGcmUpdateEvent event) {
        if (event.isComplete() && event.getDeviceId() == getDeviceId()) {
            // An update for a message the adapter doesn't hold is added instead; the header is
            // refreshed either way.
            boolean updated = getMessageAdapter().updateMessage(event.getMessage());
            if (!updated) {
                boolean added = getMessageAdapter().addMessage(event.toMessageItem());
                if (added) {
                    scrollToPosition(getItemCount() - 1);
                }
            }
            updateHeader();
        }
    }

    public void onEventMainThread(MessagesSyncSuccessEvent event) {
        if (event.hasMessages() && event.getDeviceId() == getDeviceId()) {
            boolean added = getMessageAdapter().addMessages(event.getConversations());
            if (added) {
                updateHeader();
                // Scrolls to the position equal to the number of messages the sync delivered, not
                // to the end of the list.
                layoutManager.scrollToPosition(event.getMessageCount());
            }
        }
        downloading = false;
    }

    public void onEventMainThread(MessagesSyncFailureEvent event) {
        downloading = false;
    }

    public void onEventMainThread(MessagesSyncNoNewDataEvent event) {
        downloading = false;
    }

    public void onEventMainThread(MessageSendSuccessEvent event) {
        // Unlike the other message events, no isComplete check is made, only the device match.
        if (event.getDeviceId() == getDeviceId()) {
            boolean added = getMessageAdapter().addMessages(event.toMessageItems());
            if (added) {
                updateHeader();
                scrollToPosition(getItemCount() - 1);
            }

        }
    }

    // Life cycle

    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }

}
