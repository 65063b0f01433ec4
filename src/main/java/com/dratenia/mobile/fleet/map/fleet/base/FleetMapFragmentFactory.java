/*
 * Picks the map fragment class for the build and instantiates it by class name.
 */
package com.dratenia.mobile.fleet.map.fleet.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dratenia.mobile.fleet.activities.fragments.GoogleMapFragment;
import com.dratenia.mobile.fleet.activities.fragments.OsmMapFragment;

public final class FleetMapFragmentFactory {

    public static Fragment createFragment(Context context) {
        // the map type of this build is OSM
        Class fragmentClass = "OSM".equals("GOOGLE") ? GoogleMapFragment.class : OsmMapFragment.class;
        return Fragment.instantiate(context, fragmentClass.getName());
    }

}
