/*
 * Records a labelled data set for one device and when it was last updated, and formats that time
 * in the API date format. DataCategory gives each kind of data its storage key.
 */
package com.dratenia.mobile.fleet.model;

import android.text.TextUtils;

import com.dratenia.mobile.fleet.util.DateFormats;

import java.util.Date;

@SuppressWarnings("unused")
public class DataSnapshot {

	public String label;
	public int deviceId;
	public Date timestamp;
	public int localId;

	public DataSnapshot() {
	}

	public DataSnapshot(String label, int deviceId) {
		this.label = label;
		this.deviceId = deviceId;
	}

	public boolean isNeverUpdated() {
		return timestamp == null;
	}

	public String formatTimestamp() {
		String s = DateFormats.format(DateFormats.API, timestamp);
		// Returns an empty string whenever the formatter yields null or empty text, so callers
		// never get null.
		return TextUtils.isEmpty(s) ? "" : s;
	}

	public enum DataCategory {

		DEVICE("device_data"),
		GROUP("group_data"),
		AREA("area_data"),
		DESTINATION("destination_data"),
		STATUS("statuses_data"),
		ROUTE("route_data");

		private String storageKey;

		DataCategory(String key) {
			this.storageKey = key;
		}

		public String getStorageKey() {
			return storageKey;
		}
	}
}
