package com.android.app.open.util;

/**
 * 字符串处理类
 */
public final class StringUtils {

	/**
	 * null, or an object whose text is empty.
	 */
	public static boolean isEmpty(Object value) {
		// Non-String values count by their toString text, so an empty StringBuilder is empty too.
		return value == null || value.toString().length() == 0;
	}

	/**
	 * Null-safe equals: two nulls are equal, a null and a non-null are not.
	 */
	public static boolean equals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public static String arrayJoin(Object[] array, String separator) {
		StringBuilder sb = new StringBuilder();
		// An empty array gives ""; null elements appear as "null".
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}
}
