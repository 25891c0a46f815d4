package com.android.app.open.context;

import android.content.Context;
import android.content.Intent;

import com.android.app.open.en.AppNoticeContainer;

/**
 * SDK 运行环境：服务本身、通知、事件和共享数据
 */
public interface OpenContext {

	Context getServiceContext();

	/**
	 * An intent of this package for the action, carrying source for the observers it reaches.
	 */
	Intent newLocalIntent(String action, Object source);

	NoticeContext getNoticeContext();

	/**
	 * Dispatches events and request observers between the SDK's parts.
	 */
	OpenRequest getOpenRequest();

	/**
	 * Values shared between notices, such as messages being downloaded.
	 */
	AppNoticeContainer getAppNoticeContainer();
}
