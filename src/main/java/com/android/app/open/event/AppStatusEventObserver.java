/*
 * Turns the download states broadcast by AppNoticeDLEventObserver into usage updates. It reads the
 * message and the state code from the intent, then dispatches. State 1 sends "click". States 0 and
 * 2 store "undown" and schedule a delayed "getNotice" request. States 4 and 5 add to the daily
 * show count and send "downed" or "ingore". The context is set on each event before MService is
 * first created.
 */
package com.android.app.open.event;

import android.content.Intent;

import com.android.app.open.context.EventObserver;
import com.android.app.open.context.OpenContext;
import com.android.app.open.db.DBUtils;
import com.android.app.open.en.AppMessage;
import com.android.app.open.service.MService;

public class AppStatusEventObserver implements EventObserver {
	
	
	private OpenContext context;
	private MService messageService;
	
	public MService getMessageService() {
		if(messageService==null){
			messageService = new MService(this.context);
		}
		return messageService;
	}

	@Override
	public void onReceive(String event, Object source, Object data) {
		// Must be set before getMessageService, because MService is created only once, with
		// whatever context is set at that moment.
		this.context = (OpenContext) source;
		Intent intent = (Intent) data;
		AppMessage appMessage = (AppMessage) intent.getSerializableExtra("open.message");
		// An intent without the state extra defaults to 0 and takes the "undown" branch.
		int downState = intent.getIntExtra("open.downloadtaskstate", 0);
		if (downState == 1) {
			downingAppUpdate(this.context,appMessage.getMsgId(),appMessage.getMsgKey(), appMessage.getAppPackage(),
					"click");
		} else if (downState == 0
				|| downState == 2) {
			undownAppUpdate(this.context,appMessage.getMsgId(), "undown");
		} else if (downState == 4) {
			downedIngoreUpdate(this.context,appMessage.getMsgId(), appMessage.getAppPackage(),"downed",appMessage.getMsgKey());
		} else if (downState == 5) {
			downedIngoreUpdate(this.context,appMessage.getMsgId(), appMessage.getAppPackage(),"ingore",appMessage.getMsgKey());
		}
	}
	/**
	 * 点击
	 */
	private void downingAppUpdate(OpenContext context,Long messageId,String messageKey, String packageName,String usageStatus) {
		getMessageService().sendMessageStatus(messageId, messageKey, usageStatus, packageName);
	}
	
	
	private void undownAppUpdate(OpenContext context,Long messageId,String usageStatus) {
		DBUtils.getAppDAOImpl().updateAppMessageUsageStaus(messageId, usageStatus);
		// The delay passed is 20 × 2000 = 40,000, in whatever unit fireRequestObserverDelay uses,
		// twice as long as that unit times 20,000.
		context.getOpenRequest().fireRequestObserverDelay("getNotice",false,20 * 2000);
	}
	
	private void downedIngoreUpdate(OpenContext context,Long messageId, String appPackage,
			 String status,String msgKey) {
		// Downloaded or already present apps also count toward the daily show table before the
		// status is sent.
		DBUtils.getAppDAOImpl().addEveryDayShow(context.getServiceContext(), messageId.toString(),appPackage);
		getMessageService().sendMessageStatus(messageId, msgKey, status, appPackage);
	}

}
