package com.android.app.open.util;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class DateUtilsTest {

	@Test
	public void parsesAndFormatsDbDates() {
		// Dates use yyyy-MM-dd HH:mm:ss. An unparsable string yields the current time, not null.
		Date d = DateUtils.getDateTime("2013-07-20 18:51:16");
		assertEquals("2013-07-20 18:51:16", DateUtils.getDateYMDMS(d));
		assertEquals("2013-07-20", DateUtils.getDateyyyyMMdd(d));
		assertTrue(Math.abs(DateUtils.getDateTime("bad").getTime() - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void countsWholeUnitsBetweenTimes() {
		// Results truncate to whole units: 150000 ms is 2 minutes or 150 seconds, and 90000000 ms
		// (25 h) is 1 day. Reversed arguments give 0.
		assertEquals(2, DateUtils.getMinutes(150000, 0));
		assertEquals(150, DateUtils.getSeconds(150000, 0));
		assertEquals(1, DateUtils.getDay(90000000, 0));
		assertEquals(0, DateUtils.getMinutes(0, 150000));
	}

	@Test
	public void switchesDefaultZoneToChina() {
		// The default zone is process-wide, so it is restored to leave other tests unaffected.
		TimeZone old = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			DateUtils.setChinaTimeZone();
			assertEquals("Asia/Shanghai", TimeZone.getDefault().getID());
		} finally {
			TimeZone.setDefault(old);
		}
	}
}
