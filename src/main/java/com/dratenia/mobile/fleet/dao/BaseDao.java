/*
 * Generic SQLite access shared by the entity DAOs. A subclass calls configure with its table,
 * column list and id column, and it supplies toValues and fromCursor. The methods here build
 * queries from that setup, map each cursor row through fromCursor, and write the ContentValues
 * from toValues. The database handle is fetched from DatabaseHelper when the DAO is constructed,
 * so DatabaseHelper.reset must already have run. Callers combine the begin,
 * setTransactionSuccessful and end wrappers with try/finally.
 */
package com.dratenia.mobile.fleet.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dratenia.mobile.fleet.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base DAO module
 *
 */
public abstract class BaseDao<T> extends QueryHelper {

	/**
	 * This handle is taken once when the DAO is built and is reused for every call after that.
	 */
	protected SQLiteDatabase database;
	protected String tableName;
	protected String[] columns;
	protected String idColumn;

	public abstract ContentValues toValues(T object);
	public abstract T fromCursor(Cursor cursor);

	public BaseDao() {
		database = DatabaseHelper.getReadableDb();
	}

	public List<T> queryAll(SortOrder sortOrder, String sortByColumn) {
		Cursor cursor = database.query(tableName, columns, null, null, null, null,
				(sortOrder != null) ? sortOrder.appendSortOrder(sortByColumn) : null, null);
		List<T> collection = new ArrayList<T>();
		// On an empty result isAfterLast is already true, so the loop adds nothing and an empty
		// list is returned.
		cursor.moveToFirst();
		try {
			while (!cursor.isAfterLast()) {
				collection.add(fromCursor(cursor));
				cursor.moveToNext();
			}
		}
		finally {
			cursor.close();
		}
		return collection;
	}

	// TODO: Consider consolidating sortOrder and sortByColumn
	public List<T> query(String where, Object[] params, SortOrder sortOrder, String sortByColumn) {
		// The ? placeholders in where are filled in order from params, each converted to text by
		// toStrings.
		Cursor cursor = database.query(tableName, columns, where, toStrings(params),
				null, null, (sortOrder != null) ? sortOrder.appendSortOrder(sortByColumn) : null, null);
		List<T> collection = new ArrayList<T>();
		cursor.moveToFirst();
		try {
			while (!cursor.isAfterLast()) {
				collection.add(fromCursor(cursor));
				cursor.moveToNext();
			}
		}
		finally {
			cursor.close();
		}
		return collection;
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void configure(String tableName, String[] columns, String idColumn) {
		this.tableName = tableName;
		this.columns = columns;
		this.idColumn = idColumn; 
	}
	
	public boolean update(Object id, T object) {
		ContentValues values = toValues(object);
		// This is true only if at least one row with this id changed. The saveOrUpdate methods
		// rely on that to decide whether to insert instead.
		return database.update(tableName, values, idColumn + "=?", toStrings(new Object[] {id})) > 0;
	}

	protected boolean existsByColumn(Object value, String columnName) {
		// Only the checked column is fetched, and any matching row makes the result true.
		Cursor cursor = database.query(tableName, toStrings(new Object[] {columnName}), columnName + "=?", toStrings(new Object[] {value}), null, null, null);
		cursor.moveToFirst();
		try {
			if (cursor.isAfterLast()) {
				return false;
			}
		}
		finally {
			cursor.close();
		}
		return true;
	}

	public boolean deleteWhere(String colName, Object value) {
		return database.delete(tableName, colName + "=?", toStrings(new Object[] {value})) >= 0;
	}
	
	public boolean saveAll(List<T> objects) {
		beginTransaction();
		boolean result = true;
		try {
			for (T obj : objects) {
				result = result && save(obj);
			}
			setTransactionSuccessful();
		}
		finally {
			endTransaction();
		}
		return result;
	}
		
	protected boolean existsAll(Object[] values, String[] columnNames) {
		// buildWhere joins the columns as col=? AND col=?, so values must match columnNames one to
		// one and in the same order.
		Cursor cursor = database.query(tableName, toStrings(columnNames), buildWhere(columnNames), toStrings(values), null, null, null);
		cursor.moveToFirst();
		try {
			if (cursor.isAfterLast()) {
				return false;
			}
		}
		finally {
			cursor.close();
		}
		return true;
	}

	public void endTransaction() {
		database.endTransaction();
	}
	
	public boolean save(T obj) {
		// SQLiteDatabase.insert returns -1 on error, so this is false only in that case.
		return insert(obj) >= 0;
	}

	public int insert(T obj) {
		ContentValues values = toValues(obj);
		long id = database.insert(tableName, null, values);
		return (int) id;
	}

	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	/**
	 * This matches on the configured id column and maps only the first row found. It returns null
	 * when nothing matches.
	 */
	public T findById(Object value) {
		Cursor cursor = database.query(tableName, columns, idColumn + "=?", toStrings(new Object[] {value}), null, null, null, null);
		cursor.moveToFirst();
		try {
			if (cursor.isAfterLast()) {
				return null;
			}
			return fromCursor(cursor);
		}
		finally {
			cursor.close();
		}
	}

	public boolean deleteAll() {
		return database.delete(tableName, null, null) >= 0;
	}
		
}
