/*
 * Holds a promotion's texts, barcode and banner URLs, and its creation and expiration dates,
 * filled by Gson and carried as a Parcel. Both dates are encoded as longs with -1 meaning null,
 * and the private Parcel constructor reads each value in the order writeToParcel writes it.
 */
package com.dratenia.mobile.fleet.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Promotion implements Parcelable {

    public int localId;
    @SerializedName("Id") public int promotionId;
    @SerializedName("Name") public String name;
    @SerializedName("Title") public String title;
    @SerializedName("Snippet") public String snippet;
    @SerializedName("Content") public String content;
    /**
     * Barcode_url and Banner_url must match the JSON spelling exactly, underscore included.
     */
    @SerializedName("Barcode_url") public String barcodeUrl;
    @SerializedName("Banner_url") public String bannerUrl;
    @SerializedName("Created") public Date created;
    @SerializedName("Expiration") public Date expiration;

    public Promotion() { }

    private Promotion(Parcel in) {
        localId = in.readInt();
        promotionId = in.readInt();
        name = in.readString();
        title = in.readString();
        snippet = in.readString();
        content = in.readString();
        barcodeUrl = in.readString();
        bannerUrl = in.readString();
        long createdMillis = in.readLong();
        created = createdMillis == -1 ? null : new Date(createdMillis);
        long expirationMillis = in.readLong();
        // Reading created before expiration matches the write order; swapping the reads would
        // exchange the two dates.
        expiration = expirationMillis == -1 ? null : new Date(expirationMillis);
    }

    public boolean hasBanner() {
        // False for null and for the empty string, so an empty banner URL counts as no banner.
        return !TextUtils.isEmpty(bannerUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(localId);
        dest.writeInt(promotionId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(content);
        dest.writeString(barcodeUrl);
        dest.writeString(bannerUrl);
        // writeLong cannot hold null, so -1 marks a missing date.
        dest.writeLong(created != null ? created.getTime() : -1);
        dest.writeLong(expiration != null ? expiration.getTime() : -1);
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
