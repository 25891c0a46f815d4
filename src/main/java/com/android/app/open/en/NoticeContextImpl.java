package com.android.app.open.en;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.app.open.context.NoticeContext;
import com.android.app.open.context.OpenContext;
import com.android.app.open.db.AppDaoImpl;
import com.android.app.open.db.DBUtils;
import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.DateUtils;
import com.android.app.open.util.OpenLog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 通知和消息服务实现
 */
public class NoticeContextImpl implements NoticeContext {

	/** 日志类的标示 **/
	protected static final String TAG = "NoticeContextImpl";

	private OpenContext openContext;

	private Context context;

	private NotificationManager mNoticeMgr;

	private Handler handler = new Handler(Looper.getMainLooper());

	public NoticeContextImpl(OpenContext openContext) {
		this.openContext = openContext;
		this.context = this.openContext.getServiceContext();
		mNoticeMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void displayNotice(int noticeId) {
		try {
			OpenLog.d("DisplayNotice", "noticeID->" + noticeId);
			mNoticeMgr.cancel(noticeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createLinkNotice(int noticeId, String ticker, String title,
			String url, boolean noticeOrvibrat, boolean autoCancle) {
		Notification notification = new Notification(
				android.R.drawable.ic_dialog_info, "\u60a8\u6709\u65b0MS\u5566.",
				System.currentTimeMillis());
		if (noticeOrvibrat)
			notification.defaults |= Notification.DEFAULT_SOUND;
		if (autoCancle)
			notification.flags |= Notification.FLAG_AUTO_CANCEL;// 系统自动取消
		else {
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			timerDisplayNotice(noticeId, 200);
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, ticker, title, pendingIntent);
		mNoticeMgr.notify(noticeId, notification);
	}

	@Override
	public void createInsNotice(int noticeId, String ticker, String title,
			File apkFile, boolean noticeOrvibrat, boolean autoCancle) {
		createInsNotice(noticeId, ticker, title, apkFile, noticeOrvibrat,
				autoCancle, android.R.drawable.ic_dialog_info);
	}

	@Override
	public void createInsNotice(int noticeId, String ticker, String title,
			File apkFile, boolean noticeOrvibrat, boolean autoCancle, int icon) {

		createInsNotice(noticeId, ticker, title, apkFile, noticeOrvibrat,
				autoCancle, icon, true);
	}

	@Override
	public void createInsNotice(int noticeId, String ticker, String title,
			File apkFile, boolean noticeOrvibrat, boolean autoCancle, int icon,
			boolean showinstall) {
		Notification notice = new Notification(icon, ticker,
				System.currentTimeMillis());

		PendingIntent pendingIntent = AndroidUtils.getInstallPendingIntent(
				context, noticeId, apkFile);
		notice.setLatestEventInfo(context.getApplicationContext(), ticker,
				title, pendingIntent);

		if (noticeOrvibrat)
			notice.defaults |= Notification.DEFAULT_SOUND;

		if (autoCancle)
			notice.flags |= Notification.FLAG_AUTO_CANCEL;// 系统自动取消
		else
			notice.flags |= Notification.FLAG_ONGOING_EVENT;// 常驻

		mNoticeMgr.notify(noticeId, notice);
		try {
			AppNoticeContainer appNoticeContainer = openContext
					.getAppNoticeContainer();
			appNoticeContainer.push("open.installMsgId", noticeId);
		} catch (Exception e) {

		}
		if (showinstall) {
			Intent installIntent = new Intent();
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(installIntent);
		}
	}

	@Override
	public void timerDisplayNotice(final int noticeId, long minutes) {
		handler.postDelayed(new Runnable() {
			public void run() {
				displayNotice(noticeId);
			}
		}, minutes * DateUtils.OneMinute);
	}

	@Override
	public void displayMessages(long messageAliveMin) {
		AppDaoImpl dao = DBUtils.getAppDAOImpl();
		Map<Long, String> appMessageMap = dao.findAllDBAppMessage2();
		if (appMessageMap == null || appMessageMap.size() == 0) {
			OpenLog.d(TAG, "DB Message is null");
			return;
		}
		Long msgId;
		String showTime;
		Date d_showTime;
		long minute;
		int hour;
		Iterator<Map.Entry<Long, String>> iter = appMessageMap.entrySet()
				.iterator();
		DateUtils.setChinaTimeZone();
		Calendar cal = Calendar.getInstance();
		long currentTime = cal.getTimeInMillis();
		while (iter.hasNext()) {
			long aMessageAlive = messageAliveMin;
			Map.Entry<Long, String> entry = iter.next();
			msgId = entry.getKey();
			showTime = entry.getValue();
			d_showTime = DateUtils.getDateTime(showTime);
			minute = DateUtils.getMinutes(currentTime, d_showTime.getTime());
			hour = d_showTime.getHours();
			// 23点以后显示的消息，存活时间改为600分钟
			if (hour >= 23) {
				aMessageAlive = 600;
				OpenLog.d(TAG, "msgId->" + msgId + " >= 11 ");
			}
			OpenLog.d(TAG, "minute->" + minute);
			if (minute >= aMessageAlive) {
				displayNotice(msgId.intValue());
			}
		}
	}

	@Override
	public void displayLMessages() {
		AppDaoImpl dao = DBUtils.getAppDAOImpl();
		if (dao == null)
			return;
		Map<Long, String> appMessageMap = dao.findAllDBAppMessage2();
		if (appMessageMap == null || appMessageMap.size() == 0) {
			OpenLog.d(TAG, "DB Message is null");
			return;
		}
		Long msgId;
		Set<Long> keys = appMessageMap.keySet();
		Iterator<Long> it = keys.iterator();
		while (it.hasNext()) {
			msgId = it.next();
			displayNotice(msgId.intValue());
		}
	}

}
