package com.android.app.open.service;

import com.android.app.open.context.OpenContext;
import com.android.app.open.en.AppMessage;
import com.android.app.open.en.JsonDataSet;
import com.android.app.open.en.JsonResponse;
import com.android.app.open.en.RequestUri;
import com.android.app.open.util.OpenLog;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.client.RestTemplate;

/**
 * 消息服务：向服务器取待展示的应用消息、报告消息状态
 */
public class MService {

	public static final String TAG = "MService";

	/** 待展示的应用消息 */
	public static final String URL_APP_MESSAGES = "/app/messages";
	/** 消息状态报告 */
	public static final String URL_APP_STATUS = "/app/status";

	@SuppressWarnings("unused")
	private OpenContext context;

	public MService(OpenContext context) {
		this.context = context;
	}

	private JsonResponse get(RequestUri uri) {
		// A new RestTemplate per call; true adds its default message converters. This blocks until
		// the server answers, and network or HTTP errors come out as exceptions.
		return new JsonResponse(new RestTemplate(true).getForEntity(uri.getString(), String.class));
	}

	/**
	 * Asks the server for its pending app messages; blocks, so not for the main thread.
	 */
	public List<AppMessage> getAppMessages() {
		JsonResponse res = get(new RequestUri(URL_APP_MESSAGES));
		List<AppMessage> list = new ArrayList<AppMessage>();
		// The cast expects the response's data set to be a JsonDataSet.
		JsonDataSet ds = (JsonDataSet) res.getDataSet();
		// An empty data set gives an empty list.
		while (ds.next()) {
			AppMessage m = new AppMessage();
			m.setMsgId(ds.getLong("msgId"));
			m.setMsgKey(ds.getString("msgKey"));
			m.setMsgUrl(ds.getString("msgUrl"));
			m.setAppName(ds.getString("appName"));
			m.setAppPackage(ds.getString("appPackage"));
			m.setTitle(ds.getString("title"));
			m.setDes(ds.getString("des"));
			m.setBAutoVoice(ds.getBoolean("autoVoice"));
			m.setBAutoClear(ds.getBoolean("autoClear"));
			list.add(m);
		}
		return list;
	}

	/**
	 * Reports a message's status (click, downed, ingore, removed...) on its own thread.
	 */
	public void sendMessageStatus(Long msgId, String msgKey, String status, String appPackage) {
		final RequestUri uri = new RequestUri(URL_APP_STATUS);
		// Values are passed as they are, null included.
		uri.addParameter("msgId", msgId);
		uri.addParameter("msgKey", msgKey);
		uri.addParameter("status", status);
		uri.addParameter("pack", appPackage);
		// Fire and forget: errors are only logged, and the caller never learns the result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JsonResponse res = get(uri);
					OpenLog.d(TAG, uri.getString() + " errno->" + res.getErrno());
				} catch (Exception e) {
					OpenLog.error(TAG, e);
				}
			}
		}).start();
	}
}
