package com.dratenia.mobile.fleet.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.dao.DeviceDao;
import com.dratenia.mobile.fleet.dao.MessageDao;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.ui.DeviceMessageRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices with a communicator whose name matches the search query, each with its latest stored
 * message (none when it has no message yet).
 */
public class ContactLoader extends AsyncTaskLoader<List<DeviceMessageRow>> {

    private final String query;

    public ContactLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<DeviceMessageRow> loadInBackground() {
        MessageDao messageDao = new MessageDao();
        List<DeviceMessageRow> rows = new ArrayList<>();
        for (Device device : new DeviceDao().searchByName(query)) {
            rows.add(DeviceMessageRow.of(device, messageDao.findLatestByDeviceId(device.deviceId)));
        }
        return rows;
    }
}
