/*
 * Stores per-message records in the SQLite table db_app_message through the shared DB from
 * DBUtils, and keeps small timers and counters in private SharedPreferences files. Lookups read
 * rows by msg_id or app_package and map each one with toDBAppMessage. The upsert methods first
 * call findAppMessage, then either insert a new row or update the existing row keyed by msg_id.
 * The preference helpers record the last sign and check times, so needSigned and needChecked can
 * gate work to once per 60 and 30 minutes. They also count distinct message/package shows per
 * calendar day and hold one pending continue-download task, which is later cleared by message id.
 */
package com.android.app.open.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.app.open.en.AppConfig;
import com.android.app.open.util.DateUtils;
import com.android.app.open.util.OpenLog;
import com.android.app.open.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppDaoImpl {
	public static final String TAG = "AppDaoImpl";

	/**
	 * Shared handle taken from DBUtils in the constructor; every query and write in this class
	 * goes through its SQLiteOpenHelper or its insert and update wrappers.
	 */
	private DB db;

	/**
	 * Projection used by every row-to-object read; toDBAppMessage looks columns up by name, so
	 * each must be in this list. show_time is not included, so DBAppMg objects read here never
	 * carry a show time.
	 */
	private static final String[] DBAppmessageColums = { "msg_id",
			"usage_status", "local_file", "app_package", "msg_key" };

	/**
	 * DBUtils must already hold a DB before construction; otherwise construction fails at once
	 * instead of leaving a null handle that would throw on the first query.
	 */
	public AppDaoImpl() {
		db = DBUtils.getDB();
		if (db == null) {
			throw new IllegalStateException("Call setDb() first.");
		}
	}

	/**
	 * Reads only the row the cursor is on and never moves it; the caller positions and closes the
	 * cursor.
	 */
	private DBAppMg toDBAppMessage(Cursor cursor) {
		Long msgId = cursor.getLong(cursor.getColumnIndex("msg_id"));
		String usageStatus = cursor.getString(cursor
				.getColumnIndex("usage_status"));
		String localFile = cursor.getString(cursor.getColumnIndex("local_file"));
		String appPackage = cursor.getString(cursor.getColumnIndex("app_package"));
		String msgKey = cursor.getString(cursor.getColumnIndex("msg_key"));
		return new DBAppMg(msgId, usageStatus, localFile, appPackage,msgKey);
	}

	/**
	 * Binds the id as text by concatenation, so a null msgId is bound as the string "null". Only
	 * the first matching row is mapped, null is returned when none match, and the cursor is closed
	 * before returning.
	 */
	public DBAppMg findAppMessage(Long msgId) {
		SQLiteDatabase db = this.db.getSQLiteOpenHelper().getReadableDatabase();
		Cursor cursor = db.query(true, "db_app_message", DBAppmessageColums,
				"msg_id=?", new String[] { msgId + "" }, null, null, null, null);
		DBAppMg t = !cursor.moveToFirst() ? null : toDBAppMessage(cursor);
		cursor.close();
		return t;
	}

	/**
	 * Works like findAppMessage but keyed on app_package; if several messages share a package,
	 * whichever row the query yields first is returned.
	 */
	public DBAppMg findAppMessageByPackage(String appPackage) {
		SQLiteDatabase db = this.db.getSQLiteOpenHelper().getReadableDatabase();
		Cursor cursor = db.query(true, "db_app_message", DBAppmessageColums,
				"app_package=?", new String[] { appPackage }, null, null, null,
				null);
		DBAppMg t = !cursor.moveToFirst() ? null : toDBAppMessage(cursor);
		cursor.close();
		return t;
	}
	/**
	 * Returns every row as a DBAppMg, or null rather than an empty list when the table has no
	 * rows, so callers must check for null.
	 */
	public List<DBAppMg> findAllDBAppMessages(){
		SQLiteDatabase db = this.db.getSQLiteOpenHelper().getReadableDatabase();
		Cursor cursor=db.query(true,"db_app_message",DBAppmessageColums,null,null, null, null, null, null);
		if(cursor.moveToFirst()){
			List<DBAppMg> list=new ArrayList<DBAppMg>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(toDBAppMessage(cursor));
				
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		cursor.close();
		return null;
	}

	/**
	 * Maps msg_id to its show_time text for every row, skipping rows whose show_time is NULL.
	 * Returns null when the table is empty, but an empty map when rows exist and none has a show
	 * time.
	 */
	public Map<Long,String> findAllDBAppMessage2(){
		SQLiteDatabase db = this.db.getSQLiteOpenHelper().getReadableDatabase();
		Cursor cursor=db.query(true,"db_app_message",new String[]{"msg_id","show_time"},null,null, null, null, null, null);
		if(cursor.moveToFirst()){
			Map<Long,String> map=new HashMap<Long,String>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Long msgId=cursor.getLong(cursor.getColumnIndex("msg_id"));
				String showTime=cursor.getString(cursor.getColumnIndex("show_time"));
				if(msgId!=null&&showTime!=null){
					map.put(msgId, showTime);
				}
				
				cursor.moveToNext();
			}
			cursor.close();
			return map;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Upsert keyed on msg_id: when no row exists it inserts all five columns, otherwise it
	 * overwrites the other four. Neither branch writes show_time, unlike
	 * createAppMessage(DBAppMg), so rows created here have no show time.
	 */
	public void createOrUpdateAppMessage(DBAppMg message) {
		DBAppMg dbMsg = this.findAppMessage(message.getMsgId());
		
		ContentValues values = new ContentValues();
		if (dbMsg == null) {
			values.put("msg_id", message.getMsgId());
			values.put("usage_status", message.getUsageStatus());
			values.put("local_file", message.getLocalFile());
			values.put("app_package", message.getAppPackage());
			values.put("msg_key", message.getMsgKey());
			db.create("db_app_message", values);
			OpenLog.i(TAG, "createAppMessage messageId->"
					+ message.getMsgId());
		} else {
			values.put("usage_status", message.getUsageStatus());
			values.put("local_file", message.getLocalFile());
			values.put("app_package", message.getAppPackage());
			values.put("msg_key", message.getMsgKey());
			db.update("db_app_message", values, "msg_id=?",
					new String[] { message.getMsgId() + "" });
			OpenLog.i(TAG, "updateAppMessage messageId->"
					+ message.getMsgId());
		}
	}
	/**
	 * Plain insert with no existence check; it also stamps show_time with
	 * DateUtils.getNowDateYMDMS, and findAllDBAppMessage2 later reads that value back.
	 */
	public void createAppMessage(DBAppMg message) {
		ContentValues values = new ContentValues();
		values.put("msg_id", message.getMsgId());
		values.put("usage_status", message.getUsageStatus());
		values.put("local_file", message.getLocalFile());
		values.put("app_package", message.getAppPackage());
		values.put("msg_key", message.getMsgKey());
		
		values.put("show_time", DateUtils.getNowDateYMDMS());
		
		db.create("db_app_message", values);
		OpenLog.i(TAG, "createAppMessage messageId->"
				+ message.getMsgId());
		
	}
	/**
	 * Upsert without a local file. A new row gets local_file NULL, while an existing row keeps its
	 * stored local_file, because message comes from findAppMessage before its other fields are
	 * replaced.
	 */
	public void createAppMessage(long msgId,String usageStatus,String appPackage,String msgKey) {
		
		DBAppMg message=findAppMessage(msgId);
		if(message==null){
			message=new DBAppMg();
			message.setMsgId(msgId);
			message.setUsageStatus(usageStatus);
			message.setAppPackage(appPackage);
			message.setMsgKey(msgKey);
			
			createAppMessage(message);
		}else{
			message.setMsgId(msgId);
			message.setUsageStatus(usageStatus);
			message.setAppPackage(appPackage);
			message.setMsgKey(msgKey);
			
			// The update path does not rewrite show_time, so the time stamped at creation is kept.
			updateAppMessage(message);
		}
		
	}

	/**
	 * Overwrites all four non-key columns with the message's current values, nulls included, so a
	 * message built from scratch would clear local_file. When no row has this msg_id, nothing
	 * changes.
	 */
	public void updateAppMessage(DBAppMg message) {
		ContentValues values = new ContentValues();
		values.put("usage_status", message.getUsageStatus());
		values.put("local_file", message.getLocalFile());
		values.put("app_package", message.getAppPackage());
		values.put("msg_key", message.getMsgKey());
		db.update("db_app_message", values, "msg_id=?",
				new String[] { message.getMsgId() + "" });
		OpenLog.i(TAG, "createAppMessage messageId->"
				+ message.getMsgId());
	}

	/**
	 * Changes only usage_status and leaves every other column alone; it never inserts, so an
	 * unknown id changes nothing.
	 */
	public void updateAppMessageUsageStaus(Long messageId, String usageStatus) {
		ContentValues values = new ContentValues();
		values.put("usage_status", usageStatus);
		this.db.update("db_app_message", values, "msg_id=?",
				new String[] { messageId + "" });
	}

	/**
	 * Same upsert as createAppMessage(long, ...): local_file starts NULL for a new row and is kept
	 * for an existing one.
	 */
	public void updateAppMessages(Long msgId,String usageStatus,String appPackage,String msgKey) {
		DBAppMg dbMsg = this.findAppMessage(msgId);
		if (dbMsg == null) {
			dbMsg = new DBAppMg(msgId, usageStatus, null,appPackage,msgKey);
			this.createAppMessage(dbMsg);
		} else {
			dbMsg.setAppPackage(appPackage);
			dbMsg.setMsgKey(msgKey);
			dbMsg.setUsageStatus(usageStatus);
			dbMsg.setMsgId(msgId);
			this.updateAppMessage(dbMsg);
		}
	}
	/**
	 * Upsert that also sets local_file; on the update path the given localFile replaces the stored
	 * one even when it is null.
	 */
	public void updateAppMessages(Long msgId,String usageStatus,String localFile,String appPackage,String msgKey) {
		DBAppMg dbMsg = this.findAppMessage(msgId);
		if (dbMsg == null) {
			dbMsg = new DBAppMg(msgId, usageStatus, localFile,appPackage,msgKey);
			this.createAppMessage(dbMsg);
		} else {
			dbMsg.setAppPackage(appPackage);
			dbMsg.setLocalFile(localFile);
			dbMsg.setMsgKey(msgKey);
			dbMsg.setUsageStatus(usageStatus);
			dbMsg.setMsgId(msgId);
			this.updateAppMessage(dbMsg);
		}
	}

	/**
	 * Single-column update of local_file; does nothing when no row has this msg_id.
	 */
	public void updateAppMessageLocalFile(Long messageId, String localFile) {
		ContentValues values = new ContentValues();
		values.put("local_file", localFile);
		this.db.update("db_app_message", values, "msg_id=?",
				new String[] { messageId + "" });
	}

	
	/**
	 * True when no sign time is stored, or when DateUtils.getMinutes between now and the stored
	 * time is 60 or more. Example: a time stored 45 minutes ago gives 45, so the result is false;
	 * after setLastSignedTime, calls return false until an hour has passed.
	 */
	public boolean needSigned(Context context){
		String time=getLastSignedTime(context);
		boolean needSign=false;
		if(time==null){
			needSign = true;
		}else{
			Date now=new Date(System.currentTimeMillis());
			// The text written by getNowDateYMDMS is parsed back here with DateUtils.getDateTime,
			// so the two must agree on format.
			Date signedTime=DateUtils.getDateTime(time);
			long delt=DateUtils.getMinutes(now.getTime(), signedTime.getTime());
			if(delt>=60L){
				needSign=true;
			}
		}
		return needSign;
	}
	/**
	 * Null means no sign time was ever set, or it was removed by clearLastSignedTime.
	 */
	public String getLastSignedTime(Context context){
		return context.getSharedPreferences("LastSignedTime", Context.MODE_PRIVATE).getString("signedTime", null) ;
	}
	public void setLastSignedTime(Context context){
		SharedPreferences share=context.getSharedPreferences("LastSignedTime", Context.MODE_PRIVATE);
		String nowTime=DateUtils.getNowDateYMDMS();
		// commit writes synchronously, so the time is on disk before the method returns.
		share.edit().putString("signedTime", nowTime).commit();
	}
	public void clearLastSignedTime(Context context){
		SharedPreferences share=context.getSharedPreferences("LastSignedTime", Context.MODE_PRIVATE);
		share.edit().remove("signedTime").commit();
	}
	
	/**
	 * Same scheme as needSigned, with its own preference file and a 30-minute threshold: 29
	 * minutes since setLastCheckedTime gives false, and 30 gives true.
	 */
	public boolean needChecked(Context context){
		String time=getLastCheckedTime(context);
		boolean needCheck=false;
		if(time==null){
			needCheck = true;
		}else{
			Date now=new Date(System.currentTimeMillis());
			Date checkedTime=DateUtils.getDateTime(time);
			long delt=DateUtils.getMinutes(now.getTime(), checkedTime.getTime());
			if(delt>=30L){
				needCheck=true;
			}
		}
		return needCheck;
	}
	public String getLastCheckedTime(Context context){
		return context.getSharedPreferences("LastCheckedTime", Context.MODE_PRIVATE).getString("checkedTime", null) ;
	}
	public void setLastCheckedTime(Context context){
		SharedPreferences share=context.getSharedPreferences("LastCheckedTime", Context.MODE_PRIVATE);
		String nowTime=DateUtils.getNowDateYMDMS();
		share.edit().putString("checkedTime", nowTime).commit();
	}
	public void clearLastCheckedTime(Context context){
		SharedPreferences share=context.getSharedPreferences("LastCheckedTime", Context.MODE_PRIVATE);
		share.edit().remove("checkedTime").commit();
	}
	/**
	 * Reads today's count through the shared AppDaoImpl from DBUtils rather than this instance,
	 * and reports true once the count reaches AppConfig.dayShow. Example: with a limit of 3,
	 * counts of 3 and above return true.
	 */
	public boolean todayShowMuch(Context context){
		AppDaoImpl dao=DBUtils.getAppDAOImpl();
		int dayShow=dao.getEveryDayShow(context);
		OpenLog.d(TAG, "Today s time ->"+dayShow);
		if(dayShow>=AppConfig.dayShow){
			return true;
		}
		
		return false;
	}
	/**
	 * Returns the stored count only if it was recorded for today's yyyyMMdd date, so a count left
	 * from an earlier day reads as 0. The stored value itself is not reset until addEveryDayShow
	 * runs.
	 */
	public int getEveryDayShow(Context context){
		SharedPreferences share=context.getSharedPreferences("DayShow", Context.MODE_PRIVATE);
		String today=DateUtils.getNowDateyyyyMMdd();
		String day=share.getString("day", "");
		int dayshow=share.getInt("dayshow", 0);
		OpenLog.d(TAG, "dayshow:"+dayshow);
		if(!StringUtils.equals(today, day)){
			dayshow=0;
		}
			
		return dayshow;
	}
	/**
	 * Counts each distinct msgId/pack pair once per day. The first call on a new day resets the
	 * count to 1 and the key list to just this key. Later calls the same day append the key and
	 * increment only if it is not already listed. If the day matches but no key list is stored,
	 * nothing is written.
	 */
	public void addEveryDayShow(Context context,String msgId,String pack){
		if(msgId==null||pack==null){
			return;
		}
		// key identifying this message/package pair among today's shows
		String msgKey=(msgId+pack).hashCode()+"";
		
		SharedPreferences share=context.getSharedPreferences("DayShow", Context.MODE_PRIVATE);
		String today=DateUtils.getNowDateyyyyMMdd();
		String day=share.getString("day",null);
		int dayshow=share.getInt("dayshow", 0);
		OpenLog.d(TAG, "msgKey:"+msgKey+",msgId:"+msgId+",pack:"+pack);
		if(!StringUtils.equals(today, day)){
			share.edit().putInt("dayshow", 1).putString("day", today).putString("msgKey", msgKey).commit();
		}else{
			String shownKeys=share.getString("msgKey", null);
			if(shownKeys!=null){
				// Wrapping both sides in commas makes the test match whole keys only. With stored
				// keys 12,345 and msgKey 34, ",12,345," does not contain ",34,", so the show is
				// counted; with msgKey 345 it matches and the count stays.
				if((","+shownKeys+",").contains(","+msgKey+",")){
					OpenLog.d(TAG, "contained:"+msgId);
				}else{
					dayshow=dayshow+1;
					shownKeys+=","+msgKey;
				}
				share.edit().putString("day", today).putInt("dayshow", dayshow).putString("msgKey", shownKeys).commit();
			}
			
		}
	}
	/**
	 * Name of the preference file that holds at most one pending task; each addContinueTask
	 * overwrites the previous one.
	 */
	private static String C_TASK="ContinueDownTask";
	/**
	 * Requires msgId and packname; msgName is not checked before being stored.
	 */
	public void addContinueTask(Context context,Long msgId,String packname,String msgName){
		if(msgId==null||packname==null){
			return;
		}
		SharedPreferences share=context.getSharedPreferences(C_TASK, Context.MODE_PRIVATE);
		share.edit().putString("packname", packname).putLong("msgId", msgId).putString("msgName", msgName).commit();
	}
	/**
	 * Returns {msgId, packname} only when both are present; a stored msgId of 0 is treated the
	 * same as having no task.
	 */
	public Object[] getContinueTask(Context context){
		SharedPreferences share=context.getSharedPreferences(C_TASK, Context.MODE_PRIVATE);
		String packname=share.getString("packname", null);
		long msgId=share.getLong("msgId", 0L);
		if(packname!=null&&msgId!=0L){
			return new Object[]{msgId,packname};
		}
		return null;
	}
	public String getContinueMsg(Context context){
		SharedPreferences share=context.getSharedPreferences(C_TASK, Context.MODE_PRIVATE);
		return share.getString("msgName", null);
	}
	/**
	 * Removes all three task keys, but only when StringUtils.equals matches msgId against the
	 * stored id, so clearing with another message's id leaves the pending task in place.
	 */
	public void clearContinueTask(Context context,Long msgId){
		Object[] objects=this.getContinueTask(context);
		if(objects!=null){
			if(StringUtils.equals(msgId, objects[0])){
				SharedPreferences share=context.getSharedPreferences(C_TASK, Context.MODE_PRIVATE);
				share.edit().remove("packname").remove("msgId").remove("msgName").commit();
			}
		}
		
	}
}
