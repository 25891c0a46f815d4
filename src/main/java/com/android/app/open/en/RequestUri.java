package com.android.app.open.en;

import android.net.Uri;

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
				buffer.append("&" + parameter + "=" + Uri.encode(String.valueOf(object)));
			} else {
				buffer.append("?" + parameter + "=" + Uri.encode(String.valueOf(object)));
			}
	}

	public String getString() {
		return RequestUtils.normalizeUrl(buffer.toString());
	}

}
