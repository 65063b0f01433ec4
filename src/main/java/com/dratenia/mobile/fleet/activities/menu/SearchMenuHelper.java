/*
 * Binds the search action of an options menu to a listener: the constructor finds the item with id
 * action_search, takes its SearchView, and sets its searchable info and hint. Both text changes
 * and submits go to the listener as the current query, so a listener reacts on every keystroke.
 * When the item or its view is missing, only a debug message is logged and the helper does nothing
 * further.
 */
package com.dratenia.mobile.fleet.activities.menu;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.util.AppLog;
import com.dratenia.mobile.fleet.util.SearchUtils;

@SuppressWarnings("FieldCanBeLocal")
public class SearchMenuHelper {

    public static final String TAG = SearchMenuHelper.class.getName();

    public interface SearchQueryListener {void onQueryChanged(String query);}

    private MenuItem searchItem;
    private SearchView searchView;
    private SearchQueryListener listener;

    public SearchMenuHelper(Activity activity, Menu menu) {
        searchItem = menu.findItem(R.id.action_search);
        // Binding needs searchItem, so it runs after the lookup above.
        bindSearchView(activity);
    }

    public void expandSearch() {
        // searchView stays null when binding failed, and then expanding does nothing.
        if (searchView != null) {
            searchView.onActionViewExpanded();
        }
    }

    /**
     * Can be set after construction because the query callbacks read this field when text changes,
     * not when they are bound.
     */
    public void setListener(SearchQueryListener listener) {this.listener = listener;}

    private void bindSearchView(Activity activity) {
        if (searchItem == null) {
            AppLog.logDebug(TAG, "SearchMenuItem not found.");
        } else {
            searchView = (SearchView) searchItem.getActionView();
            if (searchView == null) {
                AppLog.logDebug(TAG, "SearchView not found.");
            } else {
                searchView.setSearchableInfo(SearchUtils.getSearchableInfo(activity));
                searchView.setQueryHint(activity.getString(R.string.search));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        if (listener != null) {
                            listener.onQueryChanged(query);
                        }
                        // Returning true marks the submit as handled, so the SearchView does not
                        // perform its default search action.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        if (listener != null) {
                            listener.onQueryChanged(query);
                        }
                        // Changes are forwarded exactly like submits, so each keystroke reaches
                        // the listener.
                        return true;
                    }
                });
            }
        }
    }
}
