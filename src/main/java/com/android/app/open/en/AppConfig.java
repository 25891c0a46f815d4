package com.android.app.open.en;

/**
 * SDK 配置
 */
public class AppConfig {

	// At most 3 app notices a day (AppDaoImpl.todayShowMuch), and a notice counts as shown once it
	// is delivered (type 1), so notices the user ignores also use up the day's allowance.
	public static int dayShow = 3;

	/**
	 * Static and mutable, so a change applies to every later read.
	 */
	public static int msgConsumerType = 1;
}
