package com.dratenia.mobile.fleet.dao;

import com.dratenia.mobile.fleet.util.ValueConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for database queries
 *
 */
public class QueryHelper extends ValueConverter {

	/**
	 * Constructs "where" query string from parameter list
	 */
	protected String buildWhere(String... column) {
		// A null selection applies no filter, so the query matches every row.
		if (column.length == 0) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (String key : column) {
			result.append(key).append("=?").append(" AND ");
		}
		int len = result.length();
		// Strips the trailing " AND " (5 characters). For example ("a", "b") gives "a=? AND b=?".
		result.delete(len - 5, len);
		return result.toString();
	}

	public String[] prefixColumns(String prefix, String[] columns) {
		List<String> result = new ArrayList<String>();
		for (String column : columns) {
			result.add(prefix + "." + column);
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Create array of strings from object array
	 */
	protected String[] toStrings(Object[] values) {
		int count = values.length;
		String result[] = new String[count];
		for (int i = 0; i < count; i++) {
			// A null element throws NullPointerException here.
			result[i] = values[i].toString();
		}
		return result;
	}

	/**
	 * Enum used to pass sort order to "query" type method
	 */
	public static enum SortOrder {

		ASC, DESC;

		public String appendSortOrder(String columnName) {
			// For example ASC.appendSortOrder("x") gives "x ASC".
			return columnName + " " + this.name();
		}
	}

}
