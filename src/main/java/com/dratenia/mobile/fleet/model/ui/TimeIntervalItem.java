/*
 * Offers a fixed set of selectable time intervals, each with a label string resource and an info
 * resource that is 0 when there is none. allItems lists every interval type in declaration order,
 * and a parcel stores only the type's ordinal.
 */
package com.dratenia.mobile.fleet.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratenia.mobile.fleet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents selectable intervals (Time/DateRanges)
 * Choose from LAST_OR_ACTUAL, TODAY, YESTERDAY, FROM_TO
 */
public class TimeIntervalItem implements Parcelable {

	public enum IntervalType {

		/**
		 * An infoRes of 0 marks a type with no extra info; only FROM_TO has one.
		 */
		LAST_OR_ACTUAL(R.string.time_interval_last_or_actual, 0),
		TODAY(R.string.time_interval_today, 0),
		YESTERDAY(R.string.time_interval_yesterday, 0),
		FROM_TO(R.string.time_interval_from_to, R.string.time_interval_from_to_info);

		int labelRes;
		int infoRes;

		IntervalType(int labelRes, int infoRes) {
			this.labelRes = labelRes;
			this.infoRes = infoRes;
		}
	}

	private IntervalType type;

	private TimeIntervalItem(IntervalType type) {
		this.type = type;
	}

	public IntervalType getType() {
		return type;
	}

	public int getLabelRes() {
		return type.labelRes;
	}

	public int getInfoRes() {
		return type.infoRes;
	}

	public static TimeIntervalItem of(IntervalType type) {
		return new TimeIntervalItem(type);
	}

	public static List<TimeIntervalItem> allItems() {
		List<TimeIntervalItem> items = new ArrayList<>();
		for (IntervalType type : IntervalType.values()) {
			items.add(of(type));
		}
		return items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean hasInfo() {
		// Android resource ids are positive, so only the 0 placeholder reads as no info.
		return getInfoRes() > 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes -1 for a null type so the reader can restore null; otherwise it writes the
		// ordinal, e.g. 2 for YESTERDAY.
		dest.writeInt(type == null ? -1 : type.ordinal());
	}

	private TimeIntervalItem(Parcel in) {
		int ordinal = in.readInt();
		// Ordinals follow constant order, so reordering or inserting constants makes parcels
		// written earlier map to different types. Any value other than -1 outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		type = ordinal == -1 ? null : IntervalType.values()[ordinal];
	}

	public static final Creator<TimeIntervalItem> CREATOR = new Creator<TimeIntervalItem>() {
		@Override
		public TimeIntervalItem createFromParcel(Parcel in) {
			return new TimeIntervalItem(in);
		}

		@Override
		public TimeIntervalItem[] newArray(int size) {
			return new TimeIntervalItem[size];
		}
	};
}
