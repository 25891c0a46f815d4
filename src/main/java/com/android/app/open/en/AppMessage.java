package com.android.app.open.en;

import java.io.Serializable;

/**
 * An app message from the server: the app to download (msgUrl), its notice texts and flags.
 * Carried in intents as "open.msg" and "open.message".
 */
public class AppMessage implements Serializable {
	/**
	 * Boxed, so it can be null. MService fills it from the JSON field msgId and sends it back in
	 * status reports.
	 */
	private Long msgId;
	private String msgKey;
	private String msgUrl;
	private String appName;
	private String appPackage;
	private String title;
	private String des;
	/**
	 * Filled from the server's autoVoice and autoClear fields.
	 */
	private boolean bAutoVoice;
	private boolean bAutoClear;

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public String getMsgUrl() {
		return msgUrl;
	}

	public void setMsgUrl(String msgUrl) {
		this.msgUrl = msgUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public boolean getBAutoVoice() {
		return bAutoVoice;
	}

	public void setBAutoVoice(boolean bAutoVoice) {
		this.bAutoVoice = bAutoVoice;
	}

	public boolean getBAutoClear() {
		return bAutoClear;
	}

	public void setBAutoClear(boolean bAutoClear) {
		this.bAutoClear = bAutoClear;
	}
}
