package com.android.app.open.db;

/**
 * Holds the SDK's one DB and its AppDaoImpl, and builds SQL text for DB's helpers.
 */
public final class DBUtils {

	private static DB db;

	private static AppDaoImpl appDao;

	/**
	 * A new DB also drops the AppDaoImpl made over the previous one.
	 */
	public static void setDb(DB d) {
		db = d;
		// Cleared so the next getAppDAOImpl call builds one over the new DB.
		appDao = null;
	}

	public static DB getDB() {
		return db;
	}

	/**
	 * Made on first use; throws IllegalStateException while no DB is set.
	 */
	public static AppDaoImpl getAppDAOImpl() {
		if (appDao == null)
			appDao = new AppDaoImpl();
		return appDao;
	}

	/**
	 * Replaces each '?' of sql, in order, with the next param as a quoted SQL string ('' for
	 * null), the way DB quotes its own values. Marks past the last param stay as they are.
	 */
	public static String fillSqlParams(String sql, Object[] params) {
		StringBuilder sb = new StringBuilder();
		int p = 0;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// For example "a=? and b=?" with {"x", null} gives "a='x' and b=''".
			if (c == '?' && p < params.length) {
				Object v = params[p++];
				sb.append('\'').append(toSql(v == null ? null : v.toString())).append('\'');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Doubles single quotes so the text can stand inside '...'. null gives "", as DB writes null
	 * values as ''.
	 */
	public static String toSql(String s) {
		// For example "it's" gives "it''s".
		return s == null ? "" : s.replace("'", "''");
	}
}
