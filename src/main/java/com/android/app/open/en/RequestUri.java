package com.android.app.open.en;

import com.android.app.open.util.AndroidUtils;
import com.android.app.open.util.RequestUtils;

public class RequestUri {
	private StringBuffer buffer;

	public RequestUri(String url) {
		this.buffer = new StringBuffer();
		buffer.append(AndroidUtils.SERVER_HOST + url);
	}

	public RequestUri(String url, UserEntity entity) {
		this.buffer = new StringBuffer();
		buffer.append(AndroidUtils.SERVER_HOST + url);
		if (entity != null) {
			addParameter("uid", entity.getUserId());
			addParameter("email", entity.getUserEmail());
			addParameter("password", entity.getPassword());
		}
	}

	public void addParameter(String parameter, Object object) {
		if (object != null && parameter != null)
			if (buffer.toString().contains("?")) {
				buffer.append("&" + parameter + "=" + object);
			} else {
				buffer.append("?" + parameter + "=" + object);
			}
	}

	public String getString() {
		return RequestUtils.normalizeUrl(buffer.toString());
	}

}
