package com.android.app.open.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.app.open.en.AppConfig;
import com.android.app.open.util.DateUtils;

import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDaoImplTest {
	private Context ctx;
	private AppDaoImpl dao;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		DBUtils.setDb(new DB(new OpenDBHelper(ctx)));
		dao = DBUtils.getAppDAOImpl();
	}

	@Test
	public void storesMessagesByIdAndPackage() {
		// An empty table gives null rather than an empty list.
		assertNull(dao.findAllDBAppMessages());
		dao.createAppMessage(1L, "show", "a.pkg", "k1");
		dao.createOrUpdateAppMessage(new DBAppMg(2L, "show", "b.apk", "b.pkg", "k2"));
		// The same id 2 updates the existing row, so the count below stays at 2.
		dao.createOrUpdateAppMessage(new DBAppMg(2L, "click", "b.apk", "b.pkg", "k2"));
		dao.updateAppMessageLocalFile(1L, "a.apk");
		// Creating id 1 again must keep the local file and key set earlier.
		dao.createAppMessage(1L, "click", "a.pkg", "k1");
		dao.updateAppMessageUsageStaus(1L, "downed");

		DBAppMg m = dao.findAppMessage(1L);
		assertEquals("downed", m.getUsageStatus());
		assertEquals("a.apk", m.getLocalFile());
		assertEquals("k1", m.getMsgKey());
		assertEquals("click", dao.findAppMessageByPackage("b.pkg").getUsageStatus());
		assertEquals(Long.valueOf(2), dao.findAppMessageByPackage("b.pkg").getMsgId());
		assertNull(dao.findAppMessage(9L));
		assertEquals(2, dao.findAllDBAppMessages().size());
		// only the create that takes no DBAppMg stamps show_time
		Map<Long, String> shows = dao.findAllDBAppMessage2();
		assertEquals(1, shows.size());
		// show_time is stored as a date-time string and must fall within a minute of now.
		assertTrue(DateUtils.getMinutes(System.currentTimeMillis(),
				DateUtils.getDateTime(shows.get(1L)).getTime()) < 1);

		dao.updateAppMessages(2L, "ingore", "c.apk", "b.pkg", "k2");
		assertEquals("c.apk", dao.findAppMessage(2L).getLocalFile());
	}

	private void storeTime(String file, String key, int minutesAgo) {
		// Writes straight into the preferences the DAO reads, to fake an earlier time.
		String t = DateUtils.getDateYMDMS(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, t).commit();
	}

	@Test
	public void signsAfterAnHourAndChecksAfterHalfAnHour() {
		assertTrue(dao.needSigned(ctx));
		dao.setLastSignedTime(ctx);
		assertFalse(dao.needSigned(ctx));
		// 59 minutes ago is still inside the hour. 61 minutes is past it.
		storeTime("LastSignedTime", "signedTime", 59);
		assertFalse(dao.needSigned(ctx));
		storeTime("LastSignedTime", "signedTime", 61);
		assertTrue(dao.needSigned(ctx));

		assertTrue(dao.needChecked(ctx));
		// The check window is 30 minutes: 29 blocks a check and 31 allows it.
		storeTime("LastCheckedTime", "checkedTime", 29);
		assertFalse(dao.needChecked(ctx));
		storeTime("LastCheckedTime", "checkedTime", 31);
		assertTrue(dao.needChecked(ctx));
		dao.setLastCheckedTime(ctx);
		assertFalse(dao.needChecked(ctx));
	}

	@Test
	public void countsDistinctShowsPerDayUpToTheCap() {
		ctx.getSharedPreferences("DayShow", Context.MODE_PRIVATE).edit()
				.putString("day", "2000-01-01").putInt("dayshow", 9).commit();
		assertEquals(0, dao.getEveryDayShow(ctx));
		for (int i = 1; i < AppConfig.dayShow; i++) {
			dao.addEveryDayShow(ctx, "" + i, "a.pkg");
			// A repeated id and package pair is counted only once.
			dao.addEveryDayShow(ctx, "" + i, "a.pkg");
		}
		// A null id is not counted.
		dao.addEveryDayShow(ctx, null, "a.pkg");
		assertEquals(AppConfig.dayShow - 1, dao.getEveryDayShow(ctx));
		assertFalse(dao.todayShowMuch(ctx));
		// Id 1 with a new package counts as a new show, and this reaches the cap.
		dao.addEveryDayShow(ctx, "1", "b.pkg");
		assertTrue(dao.todayShowMuch(ctx));
	}

	@Test
	public void keepsOneContinueTask() {
		assertNull(dao.getContinueTask(ctx));
		dao.addContinueTask(ctx, 5L, "a.pkg", "A");
		// Only one task is kept, so the second replaces the first.
		dao.addContinueTask(ctx, 6L, "b.pkg", "B");
		assertArrayEquals(new Object[] { 6L, "b.pkg" }, dao.getContinueTask(ctx));
		assertEquals("B", dao.getContinueMsg(ctx));
		// Clearing with an id that is no longer current leaves the task in place.
		dao.clearContinueTask(ctx, 5L);
		assertEquals("B", dao.getContinueMsg(ctx));
		dao.clearContinueTask(ctx, 6L);
		assertNull(dao.getContinueTask(ctx));
	}
}
