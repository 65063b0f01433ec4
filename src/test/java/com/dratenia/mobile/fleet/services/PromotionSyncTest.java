/*
 * Checks that promotion paging continues past a page in which every promotion has expired. The
 * host's server gets its default data with the promotions replaced by 51 entries: ids 1 to 50
 * expired and id 51 still active. With pages of 50, the only active promotion sits on the second
 * page. After log in and a promotion sync, one success event is posted and only Offer 51 is
 * stored.
 */
package com.dratenia.mobile.fleet.services;

import static org.junit.Assert.assertEquals;

import com.dratenia.mobile.fleet.FleetHost;
import com.dratenia.mobile.fleet.bus.sync.PromotionsSyncSuccessEvent;
import com.dratenia.mobile.fleet.dao.PromotionDao;
import com.dratenia.mobile.fleet.model.Promotion;
import com.dratenia.mobile.fleet.services.launchers.AccountServiceLauncher;
import com.dratenia.mobile.fleet.services.launchers.SyncServiceLauncher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import fleetserver.FleetServer;

/**
 * Promotions are paged by 50; a full page of expired ones is passed over, not asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionSyncTest {

    @Rule
    public final FleetHost host = new FleetHost(dataWithExpiredPage());

    /**
     * Reads the server's default data file, swaps in a new Promotions array and writes the result
     * to a temp file, which the host's server is given in its place.
     */
    private static Path dataWithExpiredPage() {
        try {
            JsonObject data = new JsonParser().parse(new String(
                    Files.readAllBytes(Paths.get(FleetServer.DEFAULT_DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray promotions = new JsonArray();
            for (int id = 1; id <= 51; id++) {
                JsonObject promotion = new JsonObject();
                promotion.addProperty("Id", id);
                promotion.addProperty("Name", "Offer " + id);
                // Times are given relative to now: ids up to 50 expired a day ago, and id 51
                // expires a day from now.
                promotion.addProperty("Created", "now-30d");
                promotion.addProperty("Expiration", id <= 50 ? "now-1d" : "now+1d");
                promotions.add(promotion);
            }
            data.add("Promotions", promotions);
            Path file = Files.createTempFile("fleet-data", ".json");
            Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException e) {
            // A field initializer cannot throw the checked IOException, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void activePromotionAfterAFullExpiredPageIsStored() throws Exception {
        new AccountServiceLauncher(host.app()).logIn("demo.fleet", "anna", "anna-secret");
        host.runServices();
        // Started after log in has completed, so the sync runs with a session in place.
        new SyncServiceLauncher(host.app()).syncPromotions();
        host.runServices();

        assertEquals(1, host.events(PromotionsSyncSuccessEvent.class).size());
        // All 51 names contain Offer, so this search would find any stored one; only 51 is found,
        // so none of the 50 expired ones were kept.
        List<Promotion> stored = new PromotionDao().searchByText("Offer");
        assertEquals(1, stored.size());
        assertEquals("Offer 51", stored.get(0).name);
    }
}
