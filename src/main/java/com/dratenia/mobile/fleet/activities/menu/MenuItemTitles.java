/*
 * Static helpers that set a toggle-style menu item's title from a boolean, each picking one of two
 * string resources. Every helper ignores a null item, so callers can pass the result of a menu
 * lookup that found nothing.
 */
package com.dratenia.mobile.fleet.activities.menu;

import android.view.MenuItem;

import com.dratenia.mobile.fleet.R;

public class MenuItemTitles {

    public static void setTrackingTitle(MenuItem menuItem, boolean active) {
        if (menuItem != null) {
            // Active shows the stop text, inactive the start text.
            menuItem.setTitle(active ? R.string.action_stop_track : R.string.action_start_track);
        }
    }

    public static void setNotifyTitle(MenuItem menuItem, boolean active) {
        if (menuItem != null) {
            menuItem.setTitle(active ? R.string.action_notify_device_off : R.string.action_notify_device_on);
        }
    }

    public static void setAreasTitle(MenuItem menuItem, boolean active) {
        if (menuItem != null) {
            // Here active selects the show text and inactive the hide text, the opposite pairing
            // from the tracking and notify helpers.
            menuItem.setTitle(active ? R.string.action_show_areas : R.string.action_hide_areas);
        }
    }

    public static void setClusterTitle(MenuItem menuItem, boolean active) {
        if (menuItem != null) {
            menuItem.setTitle(active ? R.string.action_cluster : R.string.action_expand_clusters);
        }
    }

    public static void setDestinationTitle(MenuItem menuItem, boolean active) {
        if (menuItem != null) {
            // Active selects the end-destination text, inactive the plain destination text.
            menuItem.setTitle(active ? R.string.action_action_destination_add_end : R.string.action_destination);
        }
    }
}
