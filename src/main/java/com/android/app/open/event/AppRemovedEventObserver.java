/*
 * Reports the removal of an app that was delivered through a message. It takes the package name
 * from the intent's data string and finds the message by package, falling back to the id stored
 * under "open.installMsgId". When that message's downloaded apk still exists in the download
 * directory, it sends a "removed" status through MService.
 */
package com.android.app.open.event;

import android.content.Intent;

import com.android.app.open.context.EventObserver;
import com.android.app.open.context.OpenContext;
import com.android.app.open.db.AppDaoImpl;
import com.android.app.open.db.DBAppMg;
import com.android.app.open.db.DBUtils;
import com.android.app.open.service.MService;
import com.android.app.open.util.OpenFileUtils;
import com.android.app.open.util.OpenLog;

import java.io.File;

public class AppRemovedEventObserver implements EventObserver {

	public static final String TAG = "InstalledEventObserver";
	private OpenContext context;
	
	private MService messageService;

	/**
	 * MService is built once with the context captured in onReceive, so it must be created after
	 * that context is set.
	 */
	public MService getMessageService() {
		if (messageService == null) {
			messageService = new MService(this.context);
		}
		return messageService;
	}
	@Override
	public void onReceive(String event, Object source, Object data) {
		Intent intent = (Intent) data;
		String packname = intent.getDataString();
		OpenLog.d(TAG, "packname->" + packname);
		// Only a data string with exactly one colon goes on. For example,
		// "package:com.example.app" gives "com.example.app"; anything else does nothing.
		String[] arr = packname.split(":");
		if (arr != null && arr.length == 2) {
			packname = arr[1];
			OpenLog.d(TAG, "Success Removed package name->" + packname);
			try {
				// If the source is not an OpenContext, the event is dropped silently.
				this.context = (OpenContext)source;
			} catch (Exception e) {
				return;
			}
			AppDaoImpl dao = DBUtils.getAppDAOImpl();
			DBAppMg appMessage = dao.findAppMessageByPackage(packname);
			if(appMessage==null){
				Object val = this.context.getAppNoticeContainer().get("open.installMsgId",true);
				if(val!=null){
					appMessage = dao.findAppMessage(Long.parseLong(val.toString()));
				}
			}
			if (appMessage == null) {
				OpenLog.d(TAG, "container no open.installMsgId data.");
			} else {
				String filename = appMessage.getLocalFile();
				File apkFile = new File(OpenFileUtils.getApDLDir(), filename);
				// The status is sent only while the apk file is still present.
				if (!apkFile.exists()) {
					OpenLog.d(TAG, "apkFile.exists() == false ");
				} else {
					Long messageId = appMessage.getMsgId();
					String	messageKey = appMessage.getMsgKey();
					String status = "removed";
					getMessageService().sendMessageStatus(messageId, messageKey, status, packname);
				}

			}

		}
	}

}
