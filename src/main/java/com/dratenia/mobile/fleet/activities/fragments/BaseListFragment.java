/*
 * Base for searchable list screens that load data with a support Loader and show it in a vertical
 * RecyclerView with a results count. onCreateView builds the list from the subclass's layout,
 * adapter and layout flags, then starts the first load. Each query from the search menu is stored
 * in query and restarts the same loader. When a load finishes for this fragment's loader id, the
 * data goes into results and onDataLoaded lets the subclass refresh its adapter and count text.
 */
package com.dratenia.mobile.fleet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.menu.SearchMenuHelper;

public abstract class BaseListFragment<T> extends BaseFragment implements LoaderManager.LoaderCallbacks<T>, SearchMenuHelper.SearchQueryListener {

//  State

    protected T results;

    /**
     * Starts as empty text; onQueryChanged replaces it, and subclasses read it when they create
     * their loader.
     */
    protected String query = "";

    /**
     * Null until the first loadData call, which is how loadData tells the first load from later
     * ones.
     */
    protected LoaderManager.LoaderCallbacks<T> loaderCallbacks;

    protected TextView resultsInfo;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

//  Fragment Life Cycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the search item is never bound.
        setHasOptionsMenu(true);

        // The layout must contain views with the ids recycler_view and results_info, or the calls
        // below fail with a NullPointerException.
        View content = inflater.inflate(getLayoutResId(), container, false);

        recyclerView = (RecyclerView) content.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        if (isReverseLayout()) {
            layoutManager.setReverseLayout(true);
        }
        if (isStackFromEnd()) {
            layoutManager.setStackFromEnd(true);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(createAdapter());

        resultsInfo = ((TextView) content.findViewById(R.id.results_info));
        // The text is set here from the count before any data has loaded; subclasses refresh it in
        // onDataLoaded.
        resultsInfo.setText(getResultsText());
        // Loading starts only after the views exist, because onDataLoaded writes into resultsInfo
        // and recyclerView.
        loadData(); //Initial load...

        return content;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addSearchMenu(menu);
    }

//  Helper / Convenience Functions

    public void addSearchMenu(Menu optionsMenu) {
        FragmentActivity activity = getActivity();
        // With no activity, while detached, no search view is bound and queries do not reach this
        // fragment.
        if (activity != null) {
            SearchMenuHelper helper = new SearchMenuHelper(activity, optionsMenu);
            helper.setListener(this);
        }
    }

    /**
     * The first call stores this as the callbacks and goes through initLoader; every later call,
     * such as a query change, goes through restartLoader with the same id.
     */
    public void loadData() {
        if (loaderCallbacks == null) {
            this.loaderCallbacks = this;
            getLoaderManager().initLoader(getLoaderId(), null, loaderCallbacks);
        } else {
            getLoaderManager().restartLoader(getLoaderId(), null, loaderCallbacks);
        }
    }

    @Override
    public void onQueryChanged(String query) {
        // Every text change and every submit replaces the query and triggers a full reload.
        this.query = query;
        loadData();
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
        // Required when implementing the interface...
    }

    public String getResultsText() {
        int count = getItemCount();
        // For example, a count of 3 formats the results string with 3, while a count of 0 gives
        // the no-results string.
        return count > 0 ? String.format(getString(R.string.results), count) : getString(R.string.no_results_found);
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        // Finishes from loaders with another id are ignored.
        if (loader.getId() == getLoaderId()) {
            results = data;
            onDataLoaded();
        }
    }

//  Command Functions

    public abstract RecyclerView.Adapter createAdapter();

    public abstract int getItemCount();

    public abstract int getLayoutResId();

    /**
     * onLoadFinished compares against this id, so it must not clash with other loaders of the same
     * LoaderManager.
     */
    public abstract int getLoaderId();

    public abstract boolean isReverseLayout();

    public abstract boolean isStackFromEnd();

    public abstract void onDataLoaded();
}
