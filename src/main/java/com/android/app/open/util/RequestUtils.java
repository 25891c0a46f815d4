package com.android.app.open.util;

/**
 * 请求地址处理类
 */
public final class RequestUtils {

	/**
	 * Encodes spaces and folds repeated slashes in the path, leaving the scheme's "//" as it is.
	 * For example "http://h//a b" gives "http://h/a%20b".
	 */
	public static String normalizeUrl(String url) {
		int start = url.indexOf("://");
		// With no scheme, the whole url is treated as path.
		start = start < 0 ? 0 : start + 3;
		String path = url.substring(start).replaceAll("/{2,}", "/");
		// Only spaces are encoded; other characters stay as they are.
		return (url.substring(0, start) + path).replace(" ", "%20");
	}
}
