/*
 * Gson-mapped id and name pair, plus a localId field that has no SerializedName.
 */
package com.dratenia.mobile.fleet.model;

import com.google.gson.annotations.SerializedName;

public class NamedId {

    @SerializedName("Id")
    public int remoteId;

    public int localId;

    @SerializedName("Name")
    public String name;
}
