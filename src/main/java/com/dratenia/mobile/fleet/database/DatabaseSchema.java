/*
 * Declares the local SQLite schema. TABLES holds one CREATE TABLE statement per entity, and
 * DatabaseHelper.onCreate runs them in list order. Each nested *Columns class lists the column
 * names of one table for use as a query projection. Every table has _id as its INTEGER PRIMARY
 * KEY, which SQLite treats as the auto-assigned row id, next to the server-side ids and data
 * fields. A column list must name only columns that exist in its CREATE statement, because DAOs
 * pass the list to queries and read cursors by these names.
 */
package com.dratenia.mobile.fleet.database;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DatabaseSchema contains all schema creation
 * queries (tables) and columns definitions of each table
 *
 * All column arrays contain {@link android.provider.BaseColumns#_ID} field
 *
 */
public class DatabaseSchema {

	/**
	 * An anonymous ArrayList subclass adds each statement in its initializer, and the result is
	 * wrapped as unmodifiable so the list cannot be changed at run time. These statements run only
	 * from onCreate, so a change here reaches only database files created afterwards.
	 */
	public static final List<String> TABLES =
			Collections.unmodifiableList(new ArrayList<String>() {{
				// device table
				add("CREATE TABLE device_data (" +
						"_id INTEGER, " +
						"dev_device_id INTEGER, " +
						"dev_name VARCHAR, " +
						"dev_icon VARCHAR, " +
						"dev_color VARCHAR, " +
						"dev_change DATETIME, " +
						"dev_communicator INTEGER, " +
						"dev_track INTEGER, " +
						"dev_draw INTEGER, " +
						"PRIMARY KEY (_id));");
				// group table
				add("CREATE TABLE group_data (" +
						"_id INTEGER, " +
						"gro_group_id INTEGER, " +
						"gro_name VARCHAR, " +
						"PRIMARY KEY (_id));");
				// table for assigning devices to groups
				add("CREATE TABLE device_in_group_data (" +
						"_id INTEGER, " +
						"dig_device_id INTEGER, " +
						"dig_group_id INTEGER, " +
						"PRIMARY KEY (_id));");
				// area table
				add("CREATE TABLE area_data (" +
						"_id INTEGER, " +
						"are_area_id INTEGER, " +
						"are_name VARCHAR, " +
						"are_color VARCHAR, " +
						"are_converted INTEGER, " +
						"are_packets VARCHAR, " +
						"PRIMARY KEY (_id));");
				// destination (ETA) table
				add("CREATE TABLE destination_data (" +
						"_id INTEGER, " +
						"des_destination_id INTEGER, " +
						"des_device_id INTEGER, " +
						"des_description VARCHAR, " +
						"des_arrival_time DATETIME, " +
						"des_distance INTEGER, " +
						"des_icon VARCHAR, " +
						"des_longitude REAL, " +
						"des_latitude REAL, " +
						"des_status VARCHAR, " +
						"PRIMARY KEY (_id));");
				// message table
				add("CREATE TABLE message_data (" +
						"_id INTEGER, " +
						"mes_message_id INTEGER, " +
						"mes_device_id INTEGER, " +
						"mes_message VARCHAR, " +
						"mes_type VARCHAR, " +
						"mes_folder_type INTEGER, " +
						"mes_state_type INTEGER, " +
						"mes_source_type VARCHAR, " +
						"mes_evaluation DATETIME, " +
						"PRIMARY KEY (_id));");
				// last sync message table
				add("CREATE TABLE last_sync_data (" +
						"_id INTEGER, " +
						"lsy_model VARCHAR, " +
						"lsy_device_id INTEGER, " +
						"lsy_change DATETIME, " +
						"PRIMARY KEY (_id));");
				// device status table
				add("CREATE TABLE statuses_data (" +
						"_id INTEGER, " +
						"sta_device_id INTEGER, " +
						"sta_country VARCHAR, " +
						"sta_name VARCHAR, " +
						"sta_icon VARCHAR, " +
						"sta_last_update DATETIME, " +
						"sta_geo_code VARCHAR, " +
						"sta_angle REAL, " +
						"sta_longitude REAL, " +
						"sta_latitude REAL, " +
						"sta_alarm INTEGER, " +
						"sta_active INTEGER, " +
						"sta_parking INTEGER, " +
						"sta_sensors VARCHAR, " +
						"PRIMARY KEY (_id));");
				// route table
			add("CREATE TABLE route_data (" +
					"_id INTEGER, " +
					"rou_route_id INTEGER, " +
					"rou_device_id INTEGER, " +
					"rou_polyline VARCHAR, " +
					"rou_centroid VARCHAR, " +
					"rou_parking INTEGER, " +
					"rou_start DATETIME, " +
					"rou_end DATETIME, " +
					"PRIMARY KEY (_id));");
			// fueling table
			add("CREATE TABLE fueling_data (" +
					"_id INTEGER, " +
					"fue_fueling_id INTEGER, " +
					"fue_device_id INTEGER, " +
					"fue_icon VARCHAR, " +
					"fue_level_delta VARCHAR, " +
					"fue_longitude REAL, " +
					"fue_latitude REAL, " +
					"fue_can_distance VARCHAR, " +
					"fue_event_type INTEGER, " +
					"PRIMARY KEY (_id));");
			// alarm table
			add("CREATE TABLE alarm_data (" +
					"_id INTEGER, " +
					"ala_alarm_id INTEGER, " +
					"ala_device_id INTEGER, " +
					"ala_name VARCHAR, " +
					"ala_text VARCHAR, " +
					"ala_longitude REAL, " +
					"ala_latitude REAL, " +
					"ala_icon VARCHAR, " +
					"PRIMARY KEY (_id));");

			// promotions table
			add("CREATE TABLE promotion_data (" +
					"_id INTEGER, " +
					"pro_promotion_id INTEGER, " +
					"pro_name VARCHAR, " +
					"pro_title VARCHAR, " +
					"pro_snippet VARCHAR, " +
					"pro_content VARCHAR, " +
					"pro_barcode_url VARCHAR, " +
					"pro_banner_url VARCHAR, " +
					"pro_created DATETIME, " +
					"pro_expiration DATETIME, " +
					"PRIMARY KEY (_id));");

			}});

	/**
	 * Column names of device_data in the same order as its CREATE statement, starting with the
	 * local _id key.
	 */
	public static final class DeviceColumns {
		public static final String[] COLUMNS =
				new String[] {
						BaseColumns._ID,
						"dev_device_id",
						"dev_name",
						"dev_icon",
						"dev_color",
						"dev_change",
						"dev_communicator",
						"dev_track",
						"dev_draw"
				};
	}

	/**
	 * Columns of group_data: the _id row key, the group id and the group name.
	 */
	public static final class GroupColumns {
		public static final String[] COLUMNS =
				new String[] {
						BaseColumns._ID,
						"gro_group_id",
						"gro_name"
				};
	}

	/**
	 * dig_group_id comes before dig_device_id here, the reverse of the CREATE order. Projections
	 * select by name, so the order only sets the column positions in the cursor.
	 */
	public static final class DeviceInGroupColumns {
		public static final String[] COLUMNS =
				new String[] {
						BaseColumns._ID,
						"dig_group_id",
						"dig_device_id"
				};
	}

	/**
	 * AreaDao uses this projection. are_packets holds the polygon JSON, and are_converted holds
	 * the integer written by booleanToByte.
	 */
	public static final class AreaColumns {
		public static final String[] COLUMNS =
				new String[] {
						BaseColumns._ID,
						"are_area_id",
						"are_name",
						"are_color",
						"are_converted",
						"are_packets"
				};
	}

	/**
	 * DestinationDao uses this projection. The trailing comma after des_status is legal in a Java
	 * array initializer and adds no element.
	 */
	public static final class DestinationColumns {
		public static final String[] COLUMNS =
				new String[] {
					BaseColumns._ID,
					"des_destination_id",
					"des_device_id",
					"des_description",
					"des_arrival_time",
					"des_distance",
					"des_icon",
					"des_longitude",
					"des_latitude",
					"des_status",
				};
	}

	/**
	 * Column names of message_data, in the same order as its CREATE statement.
	 */
	public static final class MessageColumns {
		public static final String[] COLUMNS =
				new String[] {
						BaseColumns._ID,
						"mes_message_id",
						"mes_device_id",
						"mes_message",
						"mes_type",
						"mes_folder_type",
						"mes_state_type",
						"mes_source_type",
						"mes_evaluation"
				};
	}

	/**
	 * Columns of last_sync_data: _id, lsy_model as text, lsy_device_id and lsy_change as DATETIME.
	 */
	public static final class LastSyncColumns {
		public static final String[] COLUMNS =
				new String[] {
						BaseColumns._ID,
						"lsy_model",
						"lsy_device_id",
						"lsy_change"
				};
	}

	/**
	 * Lists all fourteen columns of statuses_data, including _id. The trailing comma adds no
	 * element.
	 */
	public static final class StatusColumns {
		public static final String[] COLUMNS =
				new String[] {
					BaseColumns._ID,
					"sta_device_id",
					"sta_country",
					"sta_name",
					"sta_icon",
					"sta_last_update",
					"sta_geo_code",
					"sta_angle",
					"sta_longitude",
					"sta_latitude",
					"sta_alarm",
					"sta_active",
					"sta_parking",
					"sta_sensors",
				};
	}

	/**
	 * Column names of route_data. rou_polyline and rou_centroid are declared VARCHAR, and
	 * rou_start and rou_end are declared DATETIME.
	 */
	public static final class RouteColumns {
		public static final String[] COLUMNS =
				new String[] {
					BaseColumns._ID,
					"rou_route_id",
					"rou_device_id",
					"rou_polyline",
					"rou_centroid",
					"rou_parking",
					"rou_start",
					"rou_end"
				};
	}

	/**
	 * Column names of fueling_data in CREATE order. The trailing comma adds no element.
	 */
	public static final class FuelingColumns {
		public static final String[] COLUMNS =
				new String[] {
					BaseColumns._ID,
					"fue_fueling_id",
					"fue_device_id",
					"fue_icon",
					"fue_level_delta",
					"fue_longitude",
					"fue_latitude",
					"fue_can_distance",
					"fue_event_type",
				};
	}

	/**
	 * AlarmDao uses this projection. AlarmDao fills ala_device_id from the alarm's severity field
	 * and reads _id into alarmType.
	 */
	public static final class AlarmColumns {
		public static final String[] COLUMNS =
				new String[]{
					BaseColumns._ID,
					"ala_alarm_id",
					"ala_device_id",
					"ala_name",
					"ala_text",
					"ala_longitude",
					"ala_latitude",
					"ala_icon"
				};
	}

	/**
	 * Column names of promotion_data, in the same order as its CREATE statement.
	 */
	public static final class PromotionColumns {
		public static final String[] COLUMNS =
				new String[]{
					BaseColumns._ID,
					"pro_promotion_id",
					"pro_name",
					"pro_title",
					"pro_snippet",
					"pro_content",
					"pro_barcode_url",
					"pro_banner_url",
					"pro_created",
					"pro_expiration"
				};
	}
}
