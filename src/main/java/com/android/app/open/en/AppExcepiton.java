package com.android.app.open.en;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具
 */
public class AppExcepiton {

	/**
	 * The exception's stack trace as text, causes included.
	 */
	public static String getExceptionDetail(Exception e) {
		StringWriter sw = new StringWriter();
		// The autoflush PrintWriter puts all the text into sw before toString.
		e.printStackTrace(new PrintWriter(sw, true));
		return sw.toString();
	}
}
