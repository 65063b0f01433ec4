/*
 * Each start either reuses the saved list or reads every status sorted ascending by sta_name and
 * wraps it. It then posts the whole list in one map event and returns it, so the map and the
 * loader's callback get the same list object.
 */
package com.dratenia.mobile.fleet.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.bus.map.AddDevicesOnMapEvent;
import com.dratenia.mobile.fleet.dao.QueryHelper;
import com.dratenia.mobile.fleet.dao.StatusDao;
import com.dratenia.mobile.fleet.model.ui.StatusData;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Loads the stored vehicle statuses (or takes the saved ones) and hands them to the map.
 */
public class StatusLoader extends AsyncTaskLoader<Object> {

    private boolean useSaved;
    private List<StatusData> saved;

    public StatusLoader(Context context, boolean useSaved, List<StatusData> saved) {
        super(context);
        this.useSaved = useSaved;
        this.saved = saved;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<StatusData> loadInBackground() {
        List<StatusData> statuses = useSaved ? saved
                : StatusData.wrapStatuses(new StatusDao().queryAll(QueryHelper.SortOrder.ASC, "sta_name"));
        // Posted from the background thread before the result goes back to the loader.
        EventBus.getDefault().post(new AddDevicesOnMapEvent(statuses));
        return statuses;
    }
}
