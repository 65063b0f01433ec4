/*
 * Background loader that looks up the device and those of its messages that match the query, then
 * wraps them together as list items.
 */
package com.dratenia.mobile.fleet.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.ui.MessageItem;

import java.util.List;

/**
 * The stored messages of one device whose text matches the search query, oldest first.
 */
public class MessageListLoader extends AsyncTaskLoader<List<MessageItem>> {

    private final int deviceId;
    private final String query;

    public MessageListLoader(Context context, int deviceId, String query) {
        super(context);
        this.deviceId = deviceId;
        this.query = query;
    }

    @Override
    protected void onStartLoading() {
        // Loads again each time it starts, with no cached result.
        forceLoad();
    }

    @Override
    public List<MessageItem> loadInBackground() {
        // Looked up once, so every wrapped message draws on the same device record.
        Device device = (Device) new DeviceDao().findById(deviceId);
        return MessageItem.wrapMessages(device, new MessageDao().searchByDeviceAndText(deviceId, query));
    }
}
