package com.android.app.open.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.android.app.open.context.NoticeContext;
import com.android.app.open.db.AppDaoImpl;
import com.android.app.open.db.DBUtils;
import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.DateUtils;
import com.android.app.spring.Service;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeContextImplTest {

	private NoticeContext notices;
	private NotificationManager nm;

	@Before
	public void setUp() {
		// Storage is marked as mounted before the service is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared before the service is built, because onCreate sets it again.
		AndroidUtils.sAppContext = null;
		Service service = Robolectric.buildService(Service.class).create().get();
		notices = service.getNoticeContext();
		nm = service.getSystemService(NotificationManager.class);
	}

	@Test
	public void linkNoticeOpensItsUrl() {
		notices.createLinkNotice(3, "News", "read it", "http://example.com/a", false, true);
		notices.createLinkNotice(4, "News", "read it", "http://example.com/b", true, false);
		Notification n = shadowOf(nm).getNotification(3);
		assertEquals("\u60a8\u6709\u65b0MS\u5566.", n.tickerText);
		assertEquals("read it", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://example.com/a", open.getDataString());
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
		Notification ongoing = shadowOf(nm).getNotification(4);
		assertEquals(Notification.FLAG_ONGOING_EVENT, ongoing.flags & Notification.FLAG_ONGOING_EVENT);
		assertEquals(Notification.DEFAULT_SOUND, ongoing.defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void ongoingLinkNoticeIsTakenDownAfter200Minutes() {
		notices.createLinkNotice(82, "News", "read it", "http://example.com/82", false, false);
		// After 199 minutes the notice is still shown. One more minute, 200 in all, takes it down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(199));
		assertNotNull(shadowOf(nm).getNotification(82));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertNull(shadowOf(nm).getNotification(82));
	}

	@Test
	public void clearsStaleMessageNoticesThenAll() {
		AppDaoImpl dao = DBUtils.getAppDAOImpl();
		for (int id = 1; id <= 3; id++) {
			dao.createAppMessage(id, "show", "p" + id, "k" + id);
			notices.createLinkNotice(id, "t", "d", "http://example.com/" + id, false, true);
		}
		// Yesterday at 10:00 is well past the 60-minute limit used below.
		String yesterday10 = DateUtils.DATE_DB_YYYYMMDD.format(
				new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)) + " 10:00:00";
		DBUtils.getDB().getSQLiteOpenHelper().getWritableDatabase().execSQL(
				"UPDATE db_app_message SET show_time=? WHERE msg_id=1", new Object[] { yesterday10 });
		// Notice 9 has no message row behind it.
		notices.createLinkNotice(9, "t", "d", "http://example.com/9", false, true);

		// Only message 1 is older than 60 minutes. Messages 2 and 3 were shown just now.
		notices.displayMessages(60);
		assertNull(shadowOf(nm).getNotification(1));
		assertNotNull(shadowOf(nm).getNotification(2));
		assertNotNull(shadowOf(nm).getNotification(3));

		// Takes down the remaining message notices but leaves 9, which has no message row.
		notices.displayLMessages();
		assertNull(shadowOf(nm).getNotification(2));
		assertNull(shadowOf(nm).getNotification(3));
		assertNotNull(shadowOf(nm).getNotification(9));
	}

	@Test
	public void onlyALateMessageLivesLonger() {
		DateUtils.setChinaTimeZone(); // the 23 o'clock rule reads China's hour
		Calendar twoDaysAgo = Calendar.getInstance();
		twoDaysAgo.add(Calendar.DATE, -2);
		Calendar shown84 = Calendar.getInstance();
		shown84.add(Calendar.MINUTE, -90);
		if (shown84.get(Calendar.HOUR_OF_DAY) == 23) // then 84 would be late too
			shown84.add(Calendar.MINUTE, -60);
		// 83 was shown at 23:30 two days ago, 84 about 90 minutes ago, and 85 ten minutes ago.
		String[] shown = { DateUtils.getDateyyyyMMdd(twoDaysAgo.getTime()) + " 23:30:00",
				DateUtils.getDateYMDMS(shown84.getTime()),
				DateUtils.getDateYMDMS(new Date(System.currentTimeMillis() - 10 * 60000L)) };
		AppDaoImpl dao = DBUtils.getAppDAOImpl();
		for (int id = 83; id <= 85; id++) { // the message map gives 83, the late one, first
			dao.createAppMessage(id, "show", "p" + id, "k" + id);
			DBUtils.getDB().getSQLiteOpenHelper().getWritableDatabase().execSQL(
					"UPDATE db_app_message SET show_time=? WHERE msg_id=?", new Object[] { shown[id - 83], id });
			notices.createLinkNotice(id, "t", "d", "http://example.com/" + id, false, true);
		}

		// The late message 83 is still removed after two days, and 84 is past 60 minutes. Only 85
		// stays.
		notices.displayMessages(60);
		assertNull(shadowOf(nm).getNotification(83));
		assertNull(shadowOf(nm).getNotification(84));
		assertNotNull(shadowOf(nm).getNotification(85));
	}
}
