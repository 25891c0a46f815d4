package com.android.app.open.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期转换操作类
 * 
 * @ClassName: DateUtils 
 *
 */
public final class DateUtils 
{
	/**
	 * Both formatters are shared by every caller and SimpleDateFormat keeps mutable state, so they
	 * must not be used from several threads at the same time. Parsing and formatting use the
	 * time zone that was the default when this class loaded; setChinaTimeZone leaves it, so stored
	 * times keep reading the same.
	 */
	public final static SimpleDateFormat DATE_DB_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",java.util.Locale.CHINA);
	public final static SimpleDateFormat DATE_DB_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd",java.util.Locale.CHINA);
	public final static long OneSecond = 1000;
	public static long OneMinute = 1000 * 60;
	public final static long halfHour = 30 * OneMinute;
	public final static long OneHour = 60 * OneMinute;
	/**
	 * 功能描述:取字符串时间
	 */
	public final static Date getDateTime(String dateStr) {
		
		Date date = null;
		try {
			
			// The input must match yyyy-MM-dd HH:mm:ss. A string that cannot be parsed gives the
			// current time instead of null, so callers cannot tell bad input from now.
			date = DATE_DB_YMDHMS.parse(dateStr);
		} catch (ParseException e) {
			
			date = new Date();
		}
		return date;
	}
	
	public final static String getDateyyyyMMdd(Date date){
		
		return DATE_DB_YYYYMMDD.format(date);
	}
	
	public final static String getDateYMDMS(Date date){
		
		return DATE_DB_YMDHMS.format(date);
	}
	
	public final static String getNowDateyyyyMMdd(){
		
		return DATE_DB_YYYYMMDD.format(new Date(System.currentTimeMillis()));
	}
	
	public final static String getNowDateYMDMS(){
		
		return DATE_DB_YMDHMS.format(new Date(System.currentTimeMillis()));
	}
	
	public final static Date getCurDateTime(){
		
		return new Date(System.currentTimeMillis());
	}
	
	/**
	 * 计算时间包含分
	 * 
	 * @param nowDate 
	 * @param registerDate
	 * @return
	 */
	public static long getMinutes(long nowDate,long registerDate)
	{
		// Returns 0 when registerDate is later than nowDate. Otherwise the result is whole
		// minutes, truncated: 150000 ms gives 2.
		return registerDate > nowDate ? 0 : (nowDate - registerDate)/OneSecond/60;
	}

	/**
	 * 计算时间包含秒
	 * 
	 * @param nowDate
	 * @param registerDate
	 * @return
	 */
	public static long getSeconds(long nowDate,long registerDate)
	{
		return registerDate > nowDate ? 0 : (nowDate - registerDate)/OneSecond;
	}

	/**
	 * 计算时间包含天数
	 * 
	 * @param nowDate
	 * @param registerDate
	 * @return
	 */
	public static long getDay(long nowDate,long registerDate)
	{
		// A day is 86400 seconds, so 90000000 ms gives 1.
		return registerDate > nowDate ? 0 : (nowDate - registerDate)/OneSecond/86400;
	}
	
	/**
	 * 设置时区
	 *
	 */
	public static void setChinaTimeZone()
	{
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		} catch (Exception e) {
		}
	}
	
	
	public static void main(String[] args) {
		Date orderDate = DateUtils.getDateTime("2013-07-20 18:51:16");
		Date open_date = DateUtils.getDateTime("2013-07-20 08:45:17");
		// getHours reads the default time zone, so this prints 8.
		int temphour = open_date.getHours();
		System.out.println(temphour);
	}
}
