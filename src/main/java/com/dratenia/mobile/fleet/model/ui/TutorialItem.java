/*
 * Instances come only from the two factories, which differ just in the end flag. The Parcelable
 * form writes title, image and message as ints and end as one byte. The Parcel constructor reads
 * them back in that same order, so both sides must change together.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tutorial page: title, image and message resources; the end page is made with ofEnd.
 */
public class TutorialItem implements Parcelable {

    private int title;
    private int imageResId;
    private int message;
    private boolean end;

    private TutorialItem(int title, int imageResId, int message, boolean end) {
        this.title = title;
        this.imageResId = imageResId;
        this.message = message;
        this.end = end;
    }

    public static TutorialItem of(int title, int imageResId, int message) {
        return new TutorialItem(title, imageResId, message, false);
    }

    public static TutorialItem ofEnd(int title, int imageResId, int message) {
        return new TutorialItem(title, imageResId, message, true);
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getTitle() {
        return title;
    }

    public int getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        // Zero, since the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(title);
        dest.writeInt(imageResId);
        dest.writeInt(message);
        dest.writeByte(end ? (byte) 1 : (byte) 0);
    }

    private TutorialItem(Parcel in) {
        // Java evaluates arguments left to right, so the reads run in the order writeToParcel
        // wrote them; any non-zero byte reads as true.
        this(in.readInt(), in.readInt(), in.readInt(), in.readByte() != 0);
    }

    /**
     * Used by Android to rebuild items, and arrays of them, from a Parcel.
     */
    public static final Creator<TutorialItem> CREATOR = new Creator<TutorialItem>() {
        @Override
        public TutorialItem createFromParcel(Parcel in) {
            return new TutorialItem(in);
        }

        @Override
        public TutorialItem[] newArray(int size) {
            return new TutorialItem[size];
        }
    };
}
