package com.android.app.open.en;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知之间共享的数据(如下载中的消息、待安装的消息)
 */
public class AppNoticeContainer {

	/**
	 * A plain HashMap with no locking, so keep access on one thread.
	 */
	private Map<String, Object> values = new HashMap<String, Object>();

	public void push(String key, Object value) {
		values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	/**
	 * With remove, the value is taken out of the container.
	 */
	public Object get(String key, boolean remove) {
		// Returns null both when the key is absent and when its value is null.
		return remove ? values.remove(key) : values.get(key);
	}

	public void remove(String key) {
		values.remove(key);
	}
}
