/*
 * Shows promotions from PromotionListLoader, filtered by the current query, in a list that starts
 * at the top. Every sync result, success or failure, reloads through the loader, while push events
 * merge single promotions into the adapter directly and refresh the header count.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.adapters.PromotionListAdapter;
import com.dratenia.mobile.fleet.bus.gcm.PromotionGcmNewEvent;
import com.dratenia.mobile.fleet.bus.gcm.PromotionGcmUpdateEvent;
import com.dratenia.mobile.fleet.bus.sync.PromotionsSyncFailureEvent;
import com.dratenia.mobile.fleet.bus.sync.PromotionsSyncSuccessEvent;
import com.dratenia.mobile.fleet.loader.PromotionListLoader;
import com.dratenia.mobile.fleet.model.ui.PromotionItem;

import java.util.ArrayList;
import java.util.List;

public class PromotionListFragment extends BaseListFragment<List<PromotionItem>> {

    @Override
    public void onDataLoaded() {
        updateHeader();
        // No scroll follows a load, and the list is not stacked from the end, so it opens at the
        // first promotion.
        getPromotionAdapter().setPromotions(results);
    }

    @Override
    public int getLoaderId() {
        return 8;
    }

    @Override
    public Loader<List<PromotionItem>> onCreateLoader(int id, Bundle bundle) {
        return new PromotionListLoader(getActivity(), query);
    }

    private void updateHeader() {
        resultsInfo.setText(getResultsText());
    }

    // Getters

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_promotion_list;
    }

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
        return new PromotionListAdapter(getActivity(), new ArrayList<PromotionItem>());
    }

    @Override
    public int getItemCount() {
        // Null and empty results both give 0.
        return results != null && !results.isEmpty() ? results.size() : 0;
    }

    public PromotionListAdapter getPromotionAdapter() {
        return (PromotionListAdapter) recyclerView.getAdapter();
    }

    // EventBus

    public void onEventMainThread(PromotionsSyncSuccessEvent event) {
        // loadData, from the base class, runs the loader again with the current query.
        loadData();
    }

    /**
     * A failed sync reloads too, so the screen shows what the loader finds even with no new data.
     */
    public void onEventMainThread(PromotionsSyncFailureEvent event) {
        loadData();
    }

    public void onEventMainThread(PromotionGcmNewEvent event) {
        // The header changes only when the adapter reports an addition.
        if (event.getPromotion() != null) {
            boolean added = getPromotionAdapter().addPromotion(event.toPromotionItem());
            if (added) {
                updateHeader();
            }
        }
    }

    public void onEventMainThread(PromotionGcmUpdateEvent event) {
        // An update for a promotion not yet in the adapter is added; the header is refreshed for
        // every non-null promotion.
        if (event.getPromotion() != null) {
            boolean updated = getPromotionAdapter().updatePromotion(event.getPromotion());
            if (!updated) {
                getPromotionAdapter().addPromotion(event.toPromotionItem());
            }
            updateHeader();
        }
    }

}
