/*
 * Adapts an Android Address to the search result contract: the formatted address is the title and
 * the country name is the subtitle, with no detail text and colour 0. getLatLng turns the address
 * into a map coordinate.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.location.Address;

import com.dratenia.mobile.fleet.util.AddressFormatter;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchItem extends SearchItem<Address> {

    public LocationSearchItem(Address address) {
        super(SearchItemType.LOCATION, address);
    }

    /**
     * A null address list gives an empty result instead of failing.
     */
    public static List<SearchItem> fromAddresses(List<Address> addresses) {
        List<SearchItem> items = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                LocationSearchItem item = new LocationSearchItem(address);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public String getTitle() {
        return AddressFormatter.format(getItem());
    }

    @Override
    public String getSubtitle() {
        return getItem().getCountryName();
    }

    @Override
    public String getDetail() {
        return "";
    }

    @Override
    public int getColor() {
        return 0;
    }

    /**
     * Address.getLatitude and getLongitude throw IllegalStateException when the address has no
     * coordinates set.
     */
    public LatLng getLatLng() {
        return new LatLng(getItem().getLatitude(), getItem().getLongitude());
    }
}
