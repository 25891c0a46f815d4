package com.android.app.open.context;

import java.io.File;

/**
 * 通知和消息服务
 */
public interface NoticeContext {

	/** 取消通知 */
	void displayNotice(int noticeId);

	/** 点击打开链接的通知 */
	void createLinkNotice(int noticeId, String ticker, String title,
			String url, boolean noticeOrvibrat, boolean autoCancle);

	/** 点击安装文件的通知 */
	void createInsNotice(int noticeId, String ticker, String title,
			File apkFile, boolean noticeOrvibrat, boolean autoCancle);

	/**
	 * Same as the six-argument form, with icon as the notice's icon.
	 */
	void createInsNotice(int noticeId, String ticker, String title,
			File apkFile, boolean noticeOrvibrat, boolean autoCancle, int icon);

	void createInsNotice(int noticeId, String ticker, String title,
			File apkFile, boolean noticeOrvibrat, boolean autoCancle, int icon,
			boolean showinstall);

	/**
	 * Cancels the notice once the given number of minutes has passed.
	 */
	void timerDisplayNotice(int noticeId, long minutes);

	/** 取消展示超过存活时间的消息通知 */
	void displayMessages(long messageAliveMin);

	/** 取消所有消息通知 */
	void displayLMessages();
}
