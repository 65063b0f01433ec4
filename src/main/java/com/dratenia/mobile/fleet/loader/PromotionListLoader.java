/*
 * Background loader that searches the stored promotions by the query text and turns the matches
 * into list items.
 */
package com.dratenia.mobile.fleet.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dratenia.mobile.fleet.dao.PromotionDao;
import com.dratenia.mobile.fleet.model.ui.PromotionItem;

import java.util.List;

/**
 * The stored promotions whose name, title or snippet matches the search query.
 */
public class PromotionListLoader extends AsyncTaskLoader<List<PromotionItem>> {

    private final String query;

    public PromotionListLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh query on every start instead of reusing an earlier result.
        forceLoad();
    }

    @Override
    public List<PromotionItem> loadInBackground() {
        return PromotionItem.fromPromotions(new PromotionDao().searchByText(query));
    }
}
