/*
 * Runs one app message through offer, download and install notifications. ACTION_CREATE_DOWN
 * records a "show". It then either shows the install notice for a file already on disk or posts an
 * offer whose tap broadcasts ACTION_START_DOWN with the message attached. ACTION_START_DOWN fires
 * state 1, registers a continue task, swaps in a "preparing" notice and downloads through
 * SmartFileDLoader on a new thread. Progress, completion and errors come back as handler messages.
 * Those messages end in fireState, which broadcasts the state on ACTION_DOWN_STATUS.
 * setAppMessageData must run before any notice is built, because every later step reads
 * appMessage, noticeid and mUrl.
 */
package com.android.app.open.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.app.open.context.EventObserver;
import com.android.app.open.context.OpenContext;
import com.android.app.open.db.AppDaoImpl;
import com.android.app.open.db.DBUtils;
import com.android.app.open.dl.SmartDLProgressListener;
import com.android.app.open.dl.SmartFileDLoader;
import com.android.app.open.en.AppConfig;
import com.android.app.open.en.AppExcepiton;
import com.android.app.open.en.AppMessage;
import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.OpenFileUtils;
import com.android.app.open.util.OpenLog;
import com.android.app.open.util.StringUtils;

import java.io.File;
import java.math.BigDecimal;

public class AppNoticeDLEventObserver implements EventObserver {
	public final static String TAG="AppNoticeDownloadEventObserver";

	private OpenContext mContext;
	
	private String mUrl;
	
	private NotificationManager mNoticeMgr;
	private Notification mNotice;
	private int noticeid;
	private SmartFileDLoader loader;
	private Intent mStateChangedIntent;
	private PendingIntent mPendingIntent;
	
	//广播区分应用下载and正常消息
	public final static String ACTION_CREATE_DOWN="ACTION_CREATE_DOWN";
	public final static String ACTION_START_DOWN="ACTION_START_DOWN";
	//进度提示
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data=msg.getData();
			String downedFilePath=data.getString("downedFilePath");
			// disconect sets mNotice to null when an unfinished download is stopped, so every
			// message still queued after that is dropped, including success and failure.
			if (mNotice == null) {
				//取消通知不可使用 
				return ;
			}
			// Codes posted by the listener and dlException: 1 is a progress update, 2 is a
			// finished download to verify, 3 is a file that was already complete, and -1 is an
			// error.
			switch (msg.what) {
			case 1:
				String totalString=data.getString("totalString");
				String pro=data.getString("pro");
				mNotice.setLatestEventInfo(mContext.getServiceContext(), appMessage.getAppName()+" 正在下载... ", "总"+totalString+",进度 "+pro, mPendingIntent);
				mNoticeMgr.notify(noticeid, mNotice);
				break;
			case 2:
				long totalSize=msg.getData().getLong("totalSize");
				OpenLog.d(TAG,"totalSize->"+totalSize);
				downedSuccess(totalSize, downedFilePath);
				break;
			case 3:
				onPreDownedSuccess(downedFilePath);
				break;
			case -1:
				downedFailture(downedFilePath);
				break;
			}
		}

	};
	
	/**
	 * A null message is rejected with a RuntimeException. noticeid is the message id as an int and
	 * serves both as the notification id and as the loader's file tag.
	 */
	public void setAppMessageData(AppMessage appMessage){
		if (appMessage==null) {
			throw new RuntimeException("cant'be null");
		}
		this.noticeid=appMessage.getMsgId().intValue();
		this.mUrl=appMessage.getMsgUrl();
		this.appMessage=appMessage;
		this.msgId=appMessage.getMsgId();
	}
	
	public AppNoticeDLEventObserver(OpenContext openContext) {
		super();
		this.mContext = openContext;
		this.context=openContext.getServiceContext();
		this.mNoticeMgr = (NotificationManager)openContext.getServiceContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The state intent is built once here and reused by each fireState call, which overwrites
		// its extras.
		this.mStateChangedIntent = openContext.newLocalIntent("ACTION_DOWN_STATUS", 3);
	}
	private Long msgId;
	private Context context;
	private AppMessage appMessage;

	
	/**
	 * The loader is created lazily, keyed by URL, download directory and the noticeid string. The
	 * success, failure and disconect paths set loader back to null so the next download builds a
	 * fresh one.
	 */
	private SmartFileDLoader getDownloader(){
		if (loader==null) {
			File resfileDir = OpenFileUtils.getApDLFileDir();
			loader = new SmartFileDLoader(mContext.getServiceContext(), 
					mUrl, resfileDir, noticeid+"");
		}
		return loader;
	}
	private void downedSuccess(long totalSize,String downedFilePath){
		OpenLog.d(TAG,"downedFilePath->"+downedFilePath);
		File apkFile = new File(downedFilePath);
		loader=null;
		// If the file on disk differs from the reported size, the file is deleted and the failure
		// path runs. For example, 1,048,576 bytes expected but 900,000 on disk ends in state 2.
		if (apkFile.length()!=totalSize) {
			OpenLog.d(TAG, "error , downsuccess file not equal ");
			apkFile.delete();
			DBUtils.getAppDAOImpl().setLastSignedTime(mContext.getServiceContext());
			downedFailture(downedFilePath);
		}else {
			mContext.getNoticeContext().createInsNotice(appMessage.getMsgId().intValue(), appMessage.getTitle()+" 下载完成.",	"点击安装" + appMessage.getDes(), apkFile, appMessage.getBAutoVoice(), appMessage.getBAutoClear());
			// The stored local file name is what AppRemovedEventObserver later uses to find the
			// apk.
			DBUtils.getAppDAOImpl().updateAppMessageLocalFile(appMessage.getMsgId(), apkFile.getName());
			fireState(4);
		}
	}
	
	/**
	 * Reached both when the create step finds a finished file and when the loader reports it was
	 * already complete. It reports state 5 rather than 4.
	 */
	private void onPreDownedSuccess(String downedFilePath) {
		File apkFile = new File(downedFilePath);
		mContext.getNoticeContext().createInsNotice(noticeid, appMessage.getTitle(), "点击安装 " + appMessage.getDes(), apkFile, 
				appMessage.getBAutoVoice(), appMessage.getBAutoClear(), android.R.drawable.ic_dialog_info);
		DBUtils.getAppDAOImpl().updateAppMessageLocalFile(appMessage.getMsgId(),
				apkFile.getName());
		fireState(5);
		OpenLog.d(TAG, "Predowned success apk, show install");
	}
	
	private void downedFailture(String downedFilePath){
		// When the loader is still set and unfinished, the disconect call below cancels this
		// notice right after it is shown and sets mNotice to null.
		if (mNotice != null) {
			mNotice.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotice.setLatestEventInfo(mContext.getServiceContext(), appMessage.getAppName()+" 正在下载... ", "下载失败,请检查网络是否稳定",mPendingIntent);
			mNoticeMgr.notify(noticeid, mNotice);
		}
		disconect();
		loader=null;
		fireState(2);
	}
	
	private void onCreateDLNotice(){
		OpenLog.d(TAG, "onCreateDownloadNotice");
		//消息统计(消息展示数)
		DBUtils.getAppDAOImpl().createAppMessage(appMessage.getMsgId(),"show",appMessage.getAppPackage(),appMessage.getMsgKey());
		//请求已下载的文件
		File resfileDir = OpenFileUtils.getApDLFileDir();
		// A previously completed file skips the offer notice entirely and goes straight to
		// install.
		File downedFile=SmartFileDLoader.getDownloadFinishedFile(mUrl, resfileDir, noticeid+"");
		if (downedFile!=null) {
			//跳转到预下载成功提示
			onPreDownedSuccess(downedFile.getAbsolutePath());
		}else {
			//跳转到下载事件
			Intent intent =mContext.newLocalIntent("ACTION_NOTICE_START_DOWN", ACTION_START_DOWN);
			intent.putExtra("open.msg", appMessage);
			// Deriving the request code from msgKey keeps the PendingIntents of different messages
			// apart. FLAG_UPDATE_CURRENT replaces the extras when the same key is offered again.
			int requestCode = appMessage.getMsgKey().hashCode();
			PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext.getServiceContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			//构建notice
			mNotice = new Notification(android.R.drawable.ic_dialog_info, appMessage.getTitle(), System.currentTimeMillis());
			if(appMessage.getBAutoVoice()){
				mNotice.defaults |= Notification.DEFAULT_SOUND;//noticeVoice
			}
			if (appMessage.getBAutoClear()) {
				mNotice.flags |= Notification.FLAG_AUTO_CANCEL;//clearNotice
			}else {
				// Without auto-clear, the notice is marked ongoing so the user cannot swipe it
				// away.
				mNotice.flags |= Notification.FLAG_ONGOING_EVENT;
			}
			mNotice.setLatestEventInfo(mContext.getServiceContext(), appMessage.getTitle(), appMessage.getDes(), pendingIntent);
			this.mNoticeMgr.notify(noticeid,mNotice);
			//递送后需要立即累加每日递送统计表计数
			if(AppConfig.msgConsumerType==1){
				DBUtils.getAppDAOImpl().addEveryDayShow(mContext.getServiceContext(), appMessage.getMsgId().toString(), appMessage.getAppPackage());
			}
		}
	}
	
	private void onPreDownload(){
		OpenLog.d(TAG,"onPreDownload");
		//需要先把创建成功通知去掉，然后创建下载通知
		mNoticeMgr.cancel(noticeid);
		//点击下载后有个预下载的过程
		mNotice = new Notification(android.R.drawable.ic_popup_sync, appMessage.getTitle()+"正在准备下载..", System.currentTimeMillis());
		if (appMessage.getBAutoClear()) {
			mNotice.flags |= Notification.FLAG_AUTO_CANCEL;//clearNotice
		} else{
			mNotice.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		// This pending intent is reused by the progress and failure updates in the handler.
		mPendingIntent = PendingIntent.getActivity(mContext.getServiceContext(), noticeid, new Intent(), 0);
		mNotice.setLatestEventInfo(mContext.getServiceContext(), appMessage.getTitle(),"正在准备下载...", mPendingIntent);
		mNoticeMgr.notify(noticeid, mNotice);
	}
	
	/**
	 * State codes: 1 is start, 2 is failure, 4 is downloaded and checked, and 5 is already
	 * downloaded. Any state other than 1 removes the "open.appValue" marker. States 4 and 5 also
	 * clear the continue task in the database.
	 */
	private void fireState(int state){
		if (mStateChangedIntent != null) {
			// With state 0, the intent is fired carrying the extras of the previous state.
			if(state!=0){
				mStateChangedIntent.putExtra("open.downloadtaskstate", state);
				mStateChangedIntent.putExtra("open.message", appMessage);
			}
			mContext.getOpenRequest().fire("ACTION_DOWN_STATUS",
					mContext, mStateChangedIntent, false);
		}
		if(state!=1){
			clearDownAppTask();
		}
		if(state ==4 || state==5){
			DBUtils.getAppDAOImpl().clearContinueTask(mContext.getServiceContext(), msgId);
		}
		OpenLog.d(TAG,"fireState2->"+state);
	}

	private void setDownAppTask(){
		// The "open.appValue" entry marks a download in progress until fireState reports a state
		// other than 1.
		mContext.getAppNoticeContainer().push("open.appValue", msgId);
		AppDaoImpl dao = DBUtils.getAppDAOImpl();
		OpenLog.d(TAG,"dao==null"+(dao==null));
		OpenLog.d(TAG,"appMessage==null"+(appMessage==null));
		if (appMessage!=null) {
			dao.addContinueTask(mContext.getServiceContext(), appMessage.getMsgId(), appMessage.getAppPackage(), appMessage.getAppName());
		}
	}
	
	private void clearDownAppTask() {
		mContext.getAppNoticeContainer().remove("open.appValue");
	}

	/**
	 * The file size is fetched on the new thread before downloading so the listener can size its
	 * progress steps. Any exception is sent to dlException, which posts code -1.
	 */
	private void dl(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				SmartFileDLoader loader = getDownloader();
				if (loader!=null) {
					try {
						int totalSize=loader.getFileSize();
						loader.dl(new DownloadProgressListener(totalSize));
					} catch (Exception e) {
						dlException(e);
					}
				}
			}
	    }).start();
	}
	
	/**
	 * Throttles progress so the notification is updated only after at least step more bytes arrive
	 * and only when the whole percentage changes.
	 */
	public class DownloadProgressListener implements SmartDLProgressListener {
		private String totalString; 
		private long totalSize;
		private long preSize=-1;
		private int step=20*1024;
		private int prePercent=0;
		private BigDecimal bigTotalSize;
		public DownloadProgressListener(int totalSize) {
			super();
			this.totalSize=totalSize;
			this.totalString=AndroidUtils.size(this.totalSize);
			// step is one 1024th of the total with a floor of 20 KiB. For example, 52,428,800
			// bytes gives 51,200, while 5,242,880 gives 5,120, which is raised to 20,480.
			this.step=totalSize/1024;
			this.step=this.step<(20*1024)?(20*1024):this.step;
			this.bigTotalSize=new BigDecimal(totalSize);
			OpenLog.d(TAG, "step->"+step);
		}

		@Override
		public void onDlingSize(long downedSize) {
			// On the first call preSize is -1, so a message is sent only if at least step bytes
			// are already done. Otherwise the check below sets the baseline.
			if (downedSize-preSize>step ) {
				// The quotient keeps the dividend's scale of 0, so it is rounded half up to a
				// whole number. For example, 100 × 1,000,000 / 3,000,000 = 33.33 gives 33, then
				// the value is clamped to the range 1 to 100.
				int percent=new BigDecimal(100*downedSize).divide(bigTotalSize,BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
				percent=percent<1?1:percent;
				percent=percent>100?100:percent;
				if (prePercent!=percent) {
					OpenLog.i(TAG,"downedSize->"+downedSize+",totalSize->"+totalSize+",v->"+percent);
					prePercent=percent;
					Message msg=new Message();
					msg.what=1;
					msg.getData().putString("totalString", totalString);
					msg.getData().putString("pro", percent+"%");
					handler.sendMessage(msg);
				}
				preSize=downedSize;
			}
			if (preSize==-1) {
				preSize=downedSize;
			}
		}

		@Override
		public void onDlFinish(long totalSize) {
			Message msg=new Message();
			msg.what=2;
			msg.getData().putLong("totalSize", totalSize);
			// This reads the outer loader field, not the local variable in the download thread.
			msg.getData().putString("downedFilePath", loader.getApkFile().getAbsolutePath());
			handler.sendMessage(msg);
		}

		@Override
		public void onPreDlFinish(long totalSize) {
			Message msg=new Message();
			msg.what=3;
			msg.getData().putLong("downedSize", totalSize);
			msg.getData().putLong("totalSize", totalSize);
			msg.getData().putString("downedFilePath",loader.getApkFile().getAbsolutePath());
			handler.sendMessage(msg);
		}
	}
	
	public void dlException(Exception e) {
		OpenLog.error(TAG,e);
		Message msg=new Message();
		msg.what=-1;
		msg.getData().putString("error", "下载失败");
		// The partial file path is added only when a loader and its downloading file exist.
		if (loader!=null) {
			File file=loader.getDowningFile();
			if (file!=null) {
				msg.getData().putString("downedFilePath", loader.getDowningFile().getAbsolutePath());
			}
		}
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Stops the transfer. For an unfinished download it cancels the notice and sets mNotice to
	 * null, so the handler ignores later messages. Queued progress messages are removed as well.
	 */
	public void disconect(){
		if (loader!=null) {
			loader.disconect();
			if (!loader.downloadFinish()) {
				mNotice.flags = Notification.FLAG_AUTO_CANCEL;
				mNoticeMgr.cancel(noticeid);
				mNotice=null;
			}
			handler.removeMessages(1);
			OpenLog.d(TAG,"disconect->"+loader.downloadFinish());
			loader=null;
		}
	}
	
	public void onReceiveCreateDown(Object data) {
		setAppMessageData((AppMessage)data);
		onCreateDLNotice();
	}

	private void onReceiveStartDown(final Object data) {
		setAppMessageData((AppMessage)((Intent)data).getSerializableExtra("open.msg"));
		// When an "open.taskValue" entry exists, no download starts. The offer is cancelled and a
		// delayed "getNotice" request is fired instead.
		Object taskValue=mContext.getAppNoticeContainer().get("open.taskValue");
		if (taskValue!=null) {
			if (mNotice!=null) {
				mNotice.flags = Notification.FLAG_AUTO_CANCEL;
				mNoticeMgr.cancel(noticeid);
			}
			mContext.getOpenRequest().fireRequestObserverDelay("getNotice", false, 20);
		}else {
			OpenLog.d(TAG, "onReceiveStartDown1");
			OpenLog.d(TAG, "onReceiveStartDown2");
			// The order matters: the preparing notice must exist before dl starts, because
			// progress messages are dropped while mNotice is null. Exceptions are logged and not
			// rethrown.
			try {
				//1
				OpenLog.d(TAG, "fireState1");
				fireState(1);
				OpenLog.d(TAG, "fireState2");
				//2
				OpenLog.d(TAG, "setDownAppTask1");
				setDownAppTask();
				OpenLog.d(TAG, "setDownAppTask2");
				//3 preDown->dl
				OpenLog.d(TAG, "onPreDownOk1");
				onPreDownload();
				OpenLog.d(TAG, "onPreDownOk2");	
				OpenLog.d(TAG, "onReceiveStartDown3");
				dl();
				OpenLog.d(TAG, "onReceiveStartDown3");	
			} catch (Exception e) {
				OpenLog.d(TAG, "ERROR," + AppExcepiton.getExceptionDetail(e));
			}
		}
	}

	@Override
	public void onReceive(String event, Object source, Object data) {
		OpenLog.d(TAG, "source->" + source);
		// Without a network, a start request is only logged. "ACTION_NO_NETWORK_STATUS" stops a
		// running download.
		if (StringUtils.equals(source, ACTION_CREATE_DOWN)) {
			onReceiveCreateDown(data);
		}else if (StringUtils.equals(source, ACTION_START_DOWN)) {
			if (!AndroidUtils.isNetworkAvailable()) {
				OpenLog.d(TAG,"network error ");
			}else {
				onReceiveStartDown(data);
			}
		}else if (StringUtils.equals(source, "ACTION_NO_NETWORK_STATUS")) {
			disconect();
		}
	}

}
