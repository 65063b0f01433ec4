/*
 * Checks the promotions screen after a log-in: the synced list, filtering through the toolbar
 * search, the preview that a tap opens, and how a reused row's image follows the promotion it is
 * bound to. Both tests log in and run services, build the activity, then run services again.
 * waitFor then holds until the three rows exist, and only after that are rows read or bound by
 * hand.
 */
package com.dratenia.mobile.fleet.activities;

import static com.dratenia.mobile.fleet.FleetHost.row;
import static com.dratenia.mobile.fleet.FleetHost.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.R;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The promotions, opened as the drawer opens them, after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

    @Rule
    public final FleetHost host = new FleetHost();

    @Test
    public void listsTheSyncedPromotionsFiltersAndPreviewsOne() throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionActivity.start(from);
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The services run a second time once the activity exists; the wait for three rows comes
        // after this pass.
        host.runServices();
        host.waitFor(() -> list.getAdapter().getItemCount() == 3);

        // a page with an active promotion is stored whole; the banner that can't be loaded leaves the row
        assertEquals("Winter tyres", text(row(list, 0), R.id.name));
        // The snippet view carries the promotion's short text.
        assertEquals("Change your fleet's tyres before the snow", text(row(list, 0), R.id.snippet));
        assertEquals("Summer service", text(row(list, 1), R.id.name));
        assertEquals("Fleet insurance", text(row(list, 2), R.id.name));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("tyres", false);
        host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();

        // The preview is built from the intent the tap started; its title and page therefore
        // belong to the one row that "tyres" left.
        PromotionPreviewActivity preview = Robolectric.buildActivity(PromotionPreviewActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The toolbar title is the promotion's full title, which is longer than the "Winter tyres"
        // name shown in the list row.
        assertEquals("Winter tyres -20 %", ((Toolbar) preview.findViewById(R.id.toolbar)).getTitle().toString());
        WebView page = (WebView) preview.findViewById(R.id.web_view);
        // Compares the exact HTML handed to loadDataWithBaseURL, read back through the WebView
        // shadow.
        assertEquals("<h1>Winter tyres</h1><p>20 % off for fleet customers.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aRecycledRowShowsTheImageOfTheNextPromotionWithABanner() throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
        // Unlike the first test, this activity gets no start intent, and the test still expects
        // its list to load three rows.
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        host.runServices();
        host.waitFor(() -> list.getAdapter().getItemCount() == 3);

        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder of view type 0, built apart from the ones the RecyclerView lays out, so binding
        // it by hand shows what a single holder keeps between bindings.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // Row 1 is bound first and hides the image (GONE); binding the same holder to row 0 must
        // set it back to VISIBLE, so visibility is set on each bind rather than left over.
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.image).getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image).getVisibility());
    }
}
