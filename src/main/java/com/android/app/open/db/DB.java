/*
 * Wraps an SQLiteOpenHelper with two styles of access. The first builds SQL text by filling
 * parameters or escaping values through DBUtils and runs it with rawQuery or execSQL; the second
 * passes ContentValues straight to SQLiteDatabase. Scalar reads all go through getQueryString,
 * which takes the first column of the first row or falls back to a default, and the typed getters
 * parse that string. Map-based writes assign ids as max(id)+1 via nextId when the map has no id,
 * and build INSERT or UPDATE text from the map entries, quoting every value as a string.
 */
package com.android.app.open.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.app.open.util.OpenLog;
import com.android.app.open.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DB {
	/**
	 * Key column used by the map-based insert, modify, save and remove methods.
	 */
	private static final String ID_NAME = "id";

	private SQLiteOpenHelper mHelper;

	private static final String TAG = "DB";

	public DB(SQLiteOpenHelper helper) {
		this.mHelper = helper;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mHelper;
	}

	/**
	 * Returns column 0 of the first row, def when there are no rows, and null when that cell is
	 * SQL NULL. Any failure is rethrown as DAOException, and the cursor is closed in every case.
	 */
	public String getQueryString(String sql, String def) {
		Cursor cursor = null;
		String r = def;
		try {
			cursor = this.singleQuery(sql);
			OpenLog.i(TAG, "count=" + cursor.getCount());
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					r = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			throw new DAOException(null, e);
		} finally {
			if (cursor != null)
				this.closeQuery(cursor);
		}
		return r;
	}

	public String getQueryString(String sql, String def, Object[] params) {
		return getQueryString(DBUtils.fillSqlParams(sql, params), def);
	}

	public int getQueryInt(String sql, int def) {
		String r = this.getQueryString(sql, String.valueOf(def));
		// A null from getQueryString means a NULL cell, which maps back to def; text that is not
		// an integer throws NumberFormatException.
		return (r != null) ? Integer.parseInt(r) : def;
	}

	public long getQueryLong(String sql, long def) {
		String r = this.getQueryString(sql, String.valueOf(def));
		return (r != null) ? Long.parseLong(r) : def;
	}

	public int getQueryInt(String sql, int def, Object[] params) {
		return getQueryInt(DBUtils.fillSqlParams(sql, params), def);
	}

	public float getQueryFloat(String sql, float def) {
		String r = this.getQueryString(sql, String.valueOf(def));
		return (r != null) ? Float.parseFloat(r) : def;
	}

	public float getQueryFloat(String sql, float def, Object[] params) {
		return getQueryFloat(DBUtils.fillSqlParams(sql, params), def);
	}

	/**
	 * Builds an INSERT when StringUtils.isEmpty reports colVal empty or colVal is the String "0".
	 * Otherwise it builds an UPDATE of every map entry matched on colName. Null values become
	 * empty strings, and both keys and values pass through DBUtils.toSql.
	 */
	@SuppressWarnings("unchecked")
	private String createSaveSql(String tableName, Map saveProfile,
			String colName, Object colVal) {
		String sql = "";
		boolean isInsert = StringUtils.isEmpty(colVal) || "0".equals(colVal);
		if (!isInsert) {
			sql = "UPDATE " + tableName + " SET ";
			Iterator entrySet = saveProfile.entrySet().iterator();
			List<String> ddl = new ArrayList();
			while (entrySet.hasNext()) {
				Map.Entry entry = (Map.Entry) entrySet.next();
				Object vv = entry.getValue();
				if (vv == null)
					vv = "";
				String kDDL = DBUtils.toSql(entry.getKey().toString());
				ddl.add(kDDL + "='" + DBUtils.toSql(vv.toString()) + "'");
			}
			sql += StringUtils.arrayJoin(ddl.toArray(), ",");
			sql += " WHERE " + colName + "='"
					+ DBUtils.toSql(String.valueOf(colVal)) + "'";
		} else {
			sql = createInsertSql(tableName, saveProfile);
		}
		return sql;
	}

	/**
	 * Example: with ids 3 and 7 the max is 7 and the result is 8; on an empty table max(id) is
	 * NULL, getQueryLong falls back to 0, and the result is 1.
	 */
	public long nextId(String table) {
		String sql = "SELECT max(id) FROM " + table;
		return this.getQueryLong(sql, 0L) + 1;
	}

	/**
	 * Parses the key returned by insert; -1 is returned only for a null key.
	 */
	public int insertReturnInt(String tableName, Map<String, Object> d) {
		String sNewKey = this.insert(tableName, d);
		return (sNewKey == null) ? -1 : Integer.parseInt(sNewKey);
	}

	/**
	 * Adds "id" to the caller's map when it is missing. colVal is null, so createSaveSql always
	 * builds an INSERT.
	 */
	public String insert(String tableName, Map<String, Object> saveProfile) {
		if (!saveProfile.containsKey(ID_NAME)) {
			saveProfile.put(ID_NAME, this.nextId(tableName));
		}
		String sql = this.createSaveSql(tableName, saveProfile, ID_NAME, null);
		mHelper.getWritableDatabase().execSQL(sql);
		// Returns the supplied or generated id as text, e.g. "8" when nextId chose 8.
		return saveProfile.get(ID_NAME).toString();
	}

	public void insert(String sql, Object[] params) {
		sql = DBUtils.fillSqlParams(sql, params);
		mHelper.getWritableDatabase().execSQL(sql);
	}
	
	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(String table,ContentValues values){
		return mHelper.getWritableDatabase().insert(table, null, values);
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when whereClause matches nothing.
	 */
	public long update(String table,ContentValues values,String whereClause,String[] whereArgs){
		return mHelper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}
	
	/**
	 * Same call as insert(String, ContentValues); AppDaoImpl uses this name for its inserts.
	 */
	public long create(String table,ContentValues values){
		return mHelper.getWritableDatabase().insert(table, null, values);
	}

	/**
	 * Inserts only when the check query yields no row, a NULL, or the value 0; the same params
	 * fill both statements.
	 */
	public void insertIf(String checkSql, String insertSql, Object[] params) {
		String idSql = DBUtils.fillSqlParams(checkSql, params);
		int id = this.getQueryInt(idSql, 0);
		if (id == 0) {
			insertSql = DBUtils.fillSqlParams(insertSql, params);
			this.insert(insertSql, new Object[] {});
		}
	}

	/**
	 * Returns the existing id after updating that row, or the id generated by insert, which also
	 * puts that id into d.
	 */
	public int insertOrModify(String tblName, String idQuerySql, Map d,
			Object[] params) {
		String idSql = DBUtils.fillSqlParams(idQuerySql, params);
		int id = this.getQueryInt(idSql, 0);
		if (id == 0) {
			id = Integer.parseInt(this.insert(tblName, d));
		} else {
			this.modify(tblName, id, d);
		}
		return id;
	}

	public void modify(String table, int key, @SuppressWarnings("rawtypes") Map saveProfile) {
		String sql = createSaveSql(table, saveProfile, ID_NAME, key);
		this.executeUpdate(sql);
	}

	/**
	 * Dispatches on a non-null id: modify returns the id as a Long, while insert returns the new
	 * id as a String, so callers may get either type.
	 */
	public Object save(String table, Map d) {
		boolean hasId = d != null && d.get(ID_NAME) != null;
		return hasId ? this.modify(table, d) : this.insert(table, d);
	}

	/**
	 * True when the first column of the first row is non-null; a row whose first cell is NULL
	 * counts as absent.
	 */
	public boolean has(String sql, Object[] params) {
		sql = DBUtils.fillSqlParams(sql, params);
		return this.getQueryString(sql, null) != null;
	}

	public boolean has(String sql) {
		return this.getQueryString(sql, null) != null;
	}

	/**
	 * The caller owns the returned cursor and must close it, as getQueryString does through
	 * closeQuery.
	 */
	public Cursor singleQuery(String sql) throws DAOException {
		return mHelper.getReadableDatabase().rawQuery(sql, null);
	}

	public void closeQuery(Cursor rs) {
		rs.close();
	}

	public void executeUpdate(String sql) {
		mHelper.getWritableDatabase().execSQL(sql);
	}

	public void executeUpdate(String sql, Object[] params) {
		sql = DBUtils.fillSqlParams(sql, params);
		this.executeUpdate(sql);
	}

	/**
	 * The SET list includes id itself, set to its current value; the id is then parsed and
	 * returned as a long.
	 */
	public Object modify(String table, Map<String, Object> dataMap) {
		String sql = this.createUpdateSql(table, dataMap);
		this.executeUpdate(sql);
		return Long.parseLong(dataMap.get(ID_NAME).toString());
	}

	/**
	 * Table and column names are backtick-quoted, while only identity is escaped with
	 * DBUtils.toSql.
	 */
	public void remove(String tableName, String identityName, String identity) {
		String sql = "DELETE FROM `" + tableName + "` WHERE `" + identityName
				+ "`='" + DBUtils.toSql(identity) + "'";
		this.executeUpdate(sql);
	}

	public void remove(String tableName, String identity) {
		this.remove(tableName, ID_NAME, identity);
	}

	/**
	 * Columns and values come from the same key iteration, so their order stays aligned. Needs at
	 * least one entry, because both parts of the text are started from the first key.
	 */
	public String createInsertSql(String tableName,
			Map<String, String> saveProfile) {
		String sqlPK = null;
		String sqlPV = null;
		Iterator<String> names = saveProfile.keySet().iterator();
		String key;
		while (names.hasNext()) {
			key = names.next();
			if (sqlPK == null) {
				sqlPK = "INSERT INTO " + tableName + "(" + key;
			} else {
				sqlPK += "," + key;
			}
			Object v = saveProfile.get(key);
			String sv = (v == null) ? "" : v.toString();
			if (sqlPV == null) {
				sqlPV = "VALUES('" + DBUtils.toSql(sv) + "'";
			} else {
				sqlPV += ",'" + DBUtils.toSql(sv) + "'";
			}
		}

		return sqlPK + ")" + " " + sqlPV + ")";
	}

	/**
	 * Every entry, id included, goes into SET; the WHERE clause uses the map's id, and a null id
	 * becomes the text 'null'.
	 */
	public String createUpdateSql(String tableName, Map<String, Object> saveProfile) {
		int i = 0;
		String k;
		String sql = "UPDATE " + tableName + " SET ";
		StringBuilder sb = new StringBuilder(sql);
		Object v;
		String sv;
		Iterator<String> names = saveProfile.keySet().iterator();
		while (names.hasNext()) {
			k = names.next();
			v = saveProfile.get(k);
			sv = null;
			if (v != null)
				sv = v.toString();
			if (i == 0) {
				sb.append(k + "='" + DBUtils.toSql(sv) + "'");
			} else {
				sb.append("," + k + "='" + DBUtils.toSql(sv) + "'");
			}
			i++;
		}
		sql = sb + " WHERE id='" + DBUtils.toSql(saveProfile.get(ID_NAME) + "") + "'";
		return sql;

	}


	public static void main(String[] args) {
	}


	/**
	 * Unchecked wrapper, so query failures surface without checked-exception declarations.
	 */
	private static class DAOException extends RuntimeException {
		public DAOException(String msg, Throwable cause) {
			super(msg, cause);
		}
	}

}
