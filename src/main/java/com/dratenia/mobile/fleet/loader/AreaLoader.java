/*
 * Background loader that supplies the map's areas. It takes either the list handed in or all
 * stored areas wrapped for display, and posts an AddAreaOnMapEvent for each one as it goes.
 */
package com.dratenia.mobile.fleet.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.bus.map.AddAreaOnMapEvent;
import com.dratenia.mobile.fleet.dao.AreaDao;
import com.dratenia.mobile.fleet.model.ui.AreaData;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Loads the stored areas (or takes the saved ones) and hands each one to the map.
 */
public class AreaLoader extends AsyncTaskLoader<Object> {

    private boolean useSaved;
    private List<AreaData> saved;

    public AreaLoader(Context context, boolean useSaved, List<AreaData> saved) {
        super(context);
        this.useSaved = useSaved;
        this.saved = saved;
    }

    @Override
    protected void onStartLoading() {
        // Loads again every time loading starts; no cached result is kept.
        forceLoad();
    }

    @Override
    public List<AreaData> loadInBackground() {
        List<AreaData> areas = useSaved ? saved : AreaData.wrapAreas(new AreaDao().listDescending());
        for (AreaData area : areas) {
            // Posted from the loader's background thread, one event per area, before the list is
            // returned.
            EventBus.getDefault().post(new AddAreaOnMapEvent(area));
        }
        return areas;
    }
}
