package com.android.app.spring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.android.app.open.context.NoticeContext;
import com.android.app.open.context.OpenContext;
import com.android.app.open.context.OpenRequest;
import com.android.app.open.db.AppDaoImpl;
import com.android.app.open.db.DB;
import com.android.app.open.db.DBUtils;
import com.android.app.open.db.OpenDBHelper;
import com.android.app.open.en.AppMessage;
import com.android.app.open.en.AppNoticeContainer;
import com.android.app.open.en.NoticeContextImpl;
import com.android.app.open.event.AppNoticeDLEventObserver;
import com.android.app.open.event.AppRemovedEventObserver;
import com.android.app.open.event.AppStatusEventObserver;
import com.android.app.open.service.MService;
import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.OpenLog;

import java.io.Serializable;
import java.util.List;

/*
 *  The SDK's service: started with an action by the wallpaper and by Receiver. It is the SDK's
 *  OpenContext: its observers get the events, its receiver the broadcasts, while it runs.
 */
public class Service extends android.app.Service implements OpenContext {

	public static final String TAG = "Service";

	/** 本地 intent 携带 source 的 extra */
	public static final String EXTRA_SOURCE = "open.source";
	/** 新消息交给下载监听创建通知的事件 */
	public static final String ACTION_NOTICE_CREATE = "ACTION_NOTICE_CREATE";
	public static final String ACTION_NOTICE_START_DOWN = "ACTION_NOTICE_START_DOWN";

	private NoticeContext noticeContext;
	private AppNoticeContainer appNoticeContainer;
	private OpenRequest openRequest;
	private Handler handler;

	/**
	 * This starts the service and does not bind to it. onBind returns null, so the action always
	 * arrives in onStartCommand.
	 */
	public static void startBind(Context context, String action) {
		Intent intent = new Intent(context, Service.class);
		intent.setAction(action);
		context.startService(intent);
	}

	public static void onBroadcast(Context context, String action) {
		startBind(context, action);
	}

	// 本地 intent 和卸载广播交给登记了该 action 的监听者：source 为 intent 携带的，否则为本服务
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents built by newLocalIntent carry their source. System broadcasts such as
			// package removal do not, so this service stands in as the source.
			Object source = intent.hasExtra(EXTRA_SOURCE) ? intent.getSerializableExtra(EXTRA_SOURCE) : Service.this;
			openRequest.fire(intent.getAction(), source, intent, false);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so that everything constructed below finds the context and database already
		// in place.
		AndroidUtils.setApplicationContext(getApplicationContext());
		DBUtils.setDb(new DB(new OpenDBHelper(this)));
		// Created in onCreate, which runs on the main thread. getNotice posts its results back
		// here.
		handler = new Handler();
		noticeContext = new NoticeContextImpl(this);
		appNoticeContainer = new AppNoticeContainer();
		openRequest = new OpenRequest();
		// One observer instance handles both the start-download and the notice-create events.
		AppNoticeDLEventObserver dlObserver = new AppNoticeDLEventObserver(this);
		openRequest.registerObserver("ACTION_DOWN_STATUS", new AppStatusEventObserver());
		openRequest.registerObserver(ACTION_NOTICE_START_DOWN, dlObserver);
		openRequest.registerObserver(ACTION_NOTICE_CREATE, dlObserver);
		openRequest.registerObserver(Intent.ACTION_PACKAGE_REMOVED, new AppRemovedEventObserver());
		openRequest.registerRequestObserver("getNotice", new Runnable() {
			@Override
			public void run() {
				getNotice();
			}
		});
		registerReceiver(receiver, new IntentFilter(ACTION_NOTICE_START_DOWN));
		IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		// PACKAGE_REMOVED comes with a package: data URI. Without this scheme the filter would
		// match nothing.
		removed.addDataScheme("package");
		registerReceiver(receiver, removed);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After a sticky restart the intent can be null.
		String action = intent == null ? null : intent.getAction();
		OpenLog.d(TAG, "onStartCommand action->" + action);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !AndroidUtils.isNetworkAvailable()) {
			// Loss of network is passed on with the string "ACTION_NO_NETWORK_STATUS" as its
			// source.
			openRequest.fire(ACTION_NOTICE_START_DOWN, "ACTION_NO_NETWORK_STATUS", intent, false);
		}
		AppDaoImpl dao = DBUtils.getAppDAOImpl();
		if (dao.needChecked(this)) {
			// The time is stamped before fetching, so further starts inside the window do not
			// fetch again, even if this fetch fails.
			dao.setLastCheckedTime(this);
			openRequest.fireRequestObserverDelay("getNotice", false, 0);
		}
		return START_STICKY;
	}

	/**
	 * 取服务器上待展示的应用消息，逐条交给下载监听创建通知(今日展示数已满时不取)
	 */
	private void getNotice() {
		// Checked on the calling thread, before any network work starts.
		if (DBUtils.getAppDAOImpl().todayShowMuch(this)) {
			OpenLog.d(TAG, "getNotice: today show much");
			return;
		}
		final MService messageService = new MService(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The network call runs off the main thread. Observers are fired on the
					// handler's thread.
					final List<AppMessage> messages = messageService.getAppMessages();
					handler.post(new Runnable() {
						@Override
						public void run() {
							for (AppMessage m : messages) {
								openRequest.fire(ACTION_NOTICE_CREATE, AppNoticeDLEventObserver.ACTION_CREATE_DOWN, m, false);
							}
						}
					});
				} catch (Exception e) {
					// A failure is only logged. The next attempt waits for the next check window.
					OpenLog.error(TAG, e);
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// One call removes both filters registered in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public Context getServiceContext() {
		return this;
	}

	@Override
	public Intent newLocalIntent(String action, Object source) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		// The source must be Serializable or this cast throws ClassCastException. A null source
		// passes.
		intent.putExtra(EXTRA_SOURCE, (Serializable) source);
		return intent;
	}

	@Override
	public NoticeContext getNoticeContext() {
		return noticeContext;
	}

	@Override
	public OpenRequest getOpenRequest() {
		return openRequest;
	}

	@Override
	public AppNoticeContainer getAppNoticeContainer() {
		return appNoticeContainer;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable. All work arrives through startService.
		return null;
	}
}
