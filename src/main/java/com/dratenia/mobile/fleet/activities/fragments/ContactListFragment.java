/*
 * Lists contacts as DeviceMessageRow entries, supplying BaseListFragment with its layout, an
 * initially empty ContactListAdapter and a ContactLoader built from the current search query.
 * Loaded rows replace the adapter's contacts, while message events from the bus update single
 * contacts between loads.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.adapters.ContactListAdapter;
import com.dratenia.mobile.fleet.bus.gcm.MessageGcmNewEvent;
import com.dratenia.mobile.fleet.bus.gcm.MessageGcmUpdateEvent;
import com.dratenia.mobile.fleet.bus.sync.MessagesSyncSuccessEvent;
import com.dratenia.mobile.fleet.loaders.ContactLoader;
import com.dratenia.mobile.fleet.model.ui.DeviceMessageRow;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseListFragment<List<DeviceMessageRow>> {


    //------- BaseListFragment -------

    @Override
    public int getLayoutResId() {return R.layout.fragment_contact_list;}

    @Override
    public boolean isReverseLayout() {
        return false;
    }

    @Override
    public boolean isStackFromEnd() {
        return false;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Starts empty; onDataLoaded fills it once the loader delivers.
        return new ContactListAdapter(getActivity(), new ArrayList<DeviceMessageRow>());
    }

    @Override
    public void onDataLoaded() {
        // The count text is taken from the new results, then the rows are swapped into the adapter
        // made by createAdapter.
        resultsInfo.setText(getResultsText());
        ((ContactListAdapter) recyclerView.getAdapter()).setContacts(results);
    }

    /**
     * The fixed id 2 is what onLoadFinished matches to accept this loader's data.
     */
    @Override
    public int getLoaderId() {return 2;}

    @Override
    public int getItemCount() {
        // Null results, before the first load finishes, count as zero.
        return results != null && !results.isEmpty() ? results.size() : 0;
    }

    public ContactListAdapter getContactAdapter() {return (ContactListAdapter) recyclerView.getAdapter();}

    @Override
    public Loader<List<DeviceMessageRow>> onCreateLoader(int id, Bundle args) {
        // Each create captures the query text at that moment, so a restart after a query change
        // builds a loader with the latest text.
        return new ContactLoader(getActivity(), query);
    }

//  Event Bus Events

    @SuppressWarnings("unused")
    public void onEventMainThread(MessageGcmNewEvent event) {
        // Only complete new-message events update the list; others are ignored.
        if (event.isComplete()) {
            getContactAdapter().updateContact(event.getMessage());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MessageGcmUpdateEvent event) {
        if (event.isComplete()) {
            getContactAdapter().updateContact(event.getMessage());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(MessagesSyncSuccessEvent event) {
        // A sync that returned messages updates the contact of its latest message only.
        if (event.hasMessages()) {
            getContactAdapter().updateContact(event.getLatestMessage());
        }
    }
}
