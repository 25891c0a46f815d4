/*
 * Serializable value holder for one db_app_message row; AppDaoImpl fills the five constructor
 * fields from a cursor and reads them back when writing rows.
 */
package com.android.app.open.db;

import java.io.Serializable;

public class DBAppMg implements Serializable {
    private Long msgId;
    private String usageStatus;
    private String localFile;
    private String appPackage;
    private String msgKey;

    /**
     * Not set by the five-argument constructor and not filled by AppDaoImpl's row mapping, so it
     * stays null unless setShowTime is called.
     */
    private String showTime;
     
    public DBAppMg(){}
   
    /**
     * localFile may be null, as updateAppMessages passes for a new row.
     */
    public DBAppMg(Long msgId, String usageStatus, String localFile,String appPackage,String msgKey) {
    		
        this.msgId = msgId;
        this.usageStatus = usageStatus;
        this.localFile = localFile;
        this.appPackage=appPackage;
        this.msgKey=msgKey;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public String getUsageStatus() {
        return usageStatus;
    }

    public void setUsageStatus(String usageStatus) {
        this.usageStatus = usageStatus;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getAppPackage() {
		return appPackage;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	
	
}
