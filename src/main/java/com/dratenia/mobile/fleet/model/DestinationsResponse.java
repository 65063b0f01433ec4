/*
 * Gson wrapper for a JSON body whose "Destinations" array is read into a destination list.
 */
package com.dratenia.mobile.fleet.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationsResponse {

    @SerializedName("Destinations")
    public List<Destination> destinations;
}
