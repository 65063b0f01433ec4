/*
 * Searches messages first, resolving each one's device through the same DeviceDao that the device
 * search uses. It then fills a LinkedHashMap in the fixed insertion order DEVICE, MESSAGE,
 * LOCATION. addGroup leaves out empty lists, so a missing key means no match rather than an empty
 * group. The address lookup uses the loader's context and the same query.
 */
package com.dratenia.mobile.fleet.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.ui.DeviceSearchItem;
import com.dratenia.mobile.fleet.model.ui.LocationSearchItem;
import com.dratenia.mobile.fleet.model.ui.MessageSearchItem;
import com.dratenia.mobile.fleet.model.ui.SearchItem;
import com.dratenia.mobile.fleet.model.ui.SearchItem.SearchItemType;
import com.dratenia.mobile.fleet.util.AddressLookup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tracked devices, the stored messages (each with its device) and the geocoded addresses
 * matching the query, grouped by type in the order of SearchItemType; groups with no match are
 * left out.
 */
public class SearchLoader extends AsyncTaskLoader<Map<SearchItemType, List<SearchItem>>> {

    private final String query;

    public SearchLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Map<SearchItemType, List<SearchItem>> loadInBackground() {
        DeviceDao deviceDao = new DeviceDao();
        List<SearchItem> messages = new ArrayList<>();
        for (Message message : new MessageDao().searchByText(query)) {
            // One lookup per message, so three hits for the same device mean three findById calls;
            // a message whose device is not found is dropped.
            Device device = (Device) deviceDao.findById(message.deviceId);
            if (device != null) {
                messages.add(new MessageSearchItem(message, device));
            }
        }

        // Iteration follows insertion, which gives the group order that callers see.
        Map<SearchItemType, List<SearchItem>> results = new LinkedHashMap<>();
        addGroup(results, SearchItemType.DEVICE, DeviceSearchItem.fromDevices(deviceDao.searchTracked(query)));
        addGroup(results, SearchItemType.MESSAGE, messages);
        addGroup(results, SearchItemType.LOCATION, LocationSearchItem.fromAddresses(AddressLookup.findAddressesByName(getContext(), query)));
        return results;
    }

    private static void addGroup(Map<SearchItemType, List<SearchItem>> results, SearchItemType type, List<SearchItem> items) {
        // If no address matches, for example, the result has at most the DEVICE and MESSAGE keys.
        if (!items.isEmpty()) {
            results.put(type, items);
        }
    }
}
