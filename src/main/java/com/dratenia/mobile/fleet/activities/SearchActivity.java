/*
 * Runs a search as the user types, starting from an expanded search field, and lists the results
 * grouped by item type. Each query change is stored in the query field and restarts loader 1.
 * Loader 1 builds a SearchLoader from that field, and its result map replaces results and rebuilds
 * the adapter and the count line. Picking an item closes the screen: a device id or an address
 * goes back as the activity result, and a message opens TalkActivity for its device instead.
 */
package com.dratenia.mobile.fleet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.activities.adapters.SearchResultsAdapter;
import com.dratenia.mobile.fleet.activities.menu.SearchMenuHelper;
import com.dratenia.mobile.fleet.loaders.SearchLoader;
import com.dratenia.mobile.fleet.model.Device;
import com.dratenia.mobile.fleet.model.Message;
import com.dratenia.mobile.fleet.model.ui.LocationSearchItem;
import com.dratenia.mobile.fleet.model.ui.SearchItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks,
        SearchResultsAdapter.OnSearchItemClickListener,
        SearchMenuHelper.SearchQueryListener {

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    private LoaderManager.LoaderCallbacks<Map<SearchItem.SearchItemType, List<SearchItem>>> loaderCallbacks;

    private Map<SearchItem.SearchItemType, List<SearchItem>> results = new LinkedHashMap<>();

    private String query = "";

    private TextView resultsInfo;

    /* STATICS */

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    public static void startForResult(Fragment mapFragment) {
        // Request code 1 marks this search for the caller's onActivityResult. The activity comes
        // from the fragment, so the fragment must be attached.
        mapFragment.startActivityForResult(createIntent(mapFragment.getActivity()), 1);
    }

    /* BEHAVIOR */

    private void updateResults() {
        resultsInfo.setText(buildResultsText());
        // A fresh adapter is built over the new map on every delivery rather than updating the old
        // one in place.
        SearchResultsAdapter adapter = new SearchResultsAdapter(this, this, results);
        recyclerView.setAdapter(adapter);
    }

    public void deliverResults(Loader<Map<SearchItem.SearchItemType, List<SearchItem>>> loader, Map<SearchItem.SearchItemType, List<SearchItem>> results) {
        // Only loader id 1 is handled. Data from any other id is dropped.
        switch (loader.getId()) {
            case 1:
                this.results = results;
                updateResults();
                break;
        }
    }

    public void initSearchMenu(Menu menu) {
        SearchMenuHelper searchMenuHelper = new SearchMenuHelper(this, menu);
        searchMenuHelper.setListener(this);
        searchMenuHelper.expandSearch();
    }

    @Override
    public void onSearchItemClick(SearchItem item) {
        switch (item.getType()) {
            case DEVICE:
                // The caller gets only the device id. It is read from the Device wrapped in the
                // search item.
                setResult(RESULT_OK, new Intent().putExtra("com.dratenia.mobile.fleet.EXTRA_DEVICE_ID", ((Device) item.getItem()).deviceId));
                finish();
                break;
            case MESSAGE:
                // Message results open the conversation directly and set no result, so the caller
                // receives the default result code.
                TalkActivity.start(this, ((Message) item.getItem()).deviceId);
                finish();
                break;
            case LOCATION:
                // Location items return both the address object and the display title as extras.
                setResult(RESULT_OK, new Intent().putExtra("com.dratenia.mobile.fleet.EXTRA_ADDRESS", ((LocationSearchItem) item).getItem()).putExtra("com.dratenia.mobile.fleet.EXTRA_TITLE", item.getTitle()));
                finish();
                break;
        }
        // finish() only schedules closing, so this tracking still runs after every branch. The
        // title is lower-cased for the event name.
        trackEvent("item:" + item.getTitle().toLowerCase());
    }

    @Override
    public void onQueryChanged(String query) {
        // The new query must be stored before the restart, because onCreateLoader reads this
        // field.
        this.query = query;
        restartLoader();
    }

    public void restartLoader() {
        // Empty queries start no load, so the previous results stay on screen after the field is
        // cleared.
        if (!TextUtils.isEmpty(query)) {
            // loaderCallbacks doubles as a flag. While it is null, the first non-empty query calls
            // initLoader, and every later one calls restartLoader with the same id 1.
            if (loaderCallbacks == null) {
                loaderCallbacks = this;
                getSupportLoaderManager().initLoader(1, null, loaderCallbacks);
            } else {
                getSupportLoaderManager().restartLoader(1, null, loaderCallbacks);
            }
        }
    }

    /* PRESENTATION */

    public String buildResultsText() {
        // Counts items across all type groups. For example, 2 devices and 3 messages give 5, shown
        // through the results format string. 0 gives the no-results text.
        int resultsCount = 0;
        for (Map.Entry<SearchItem.SearchItemType, List<SearchItem>> entry : results.entrySet()) {
            resultsCount += entry.getValue().size();
        }
        return resultsCount > 0 ? String.format(getString(R.string.results), resultsCount) : getString(R.string.no_results_found);
    }

    /* LIFECYCLE */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The first adapter wraps the empty LinkedHashMap, so the list starts empty until loader 1
        // delivers.
        SearchResultsAdapter adapter = new SearchResultsAdapter(this, this, results);
        recyclerView.setAdapter(adapter);

        resultsInfo = (TextView) findViewById(R.id.results_info);
        // With no results yet, this shows the no-results text.
        resultsInfo.setText(buildResultsText());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Runs after inflation, because the helper works on the inflated menu and expands the
        // search field at once.
        initSearchMenu(menu);
        return true;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader<Map<SearchItem.SearchItemType, List<SearchItem>>> onCreateLoader(int id, Bundle args) {
        // Each new or restarted load takes the query stored at that moment.
        return new SearchLoader(getApplicationContext(), query);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw callback types need this unchecked cast to the result map.
        deliverResults(loader, (Map) data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean handled = true;
        switch (id) {
            // The settings item is consumed without any action. Up-navigation just closes the
            // screen, and everything else goes to the framework.
            case R.id.action_settings:
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
