package com.android.app.open.en;

import static org.junit.Assert.assertEquals;

import com.android.app.open.util.AndroidUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestUriTest {

	@After
	public void tearDown() {
		// The host is static, so it is reset to keep it from leaking into other tests.
		AndroidUtils.setSERVER_HOST("");
	}

	@Test
	public void buildsUrlOnTheServerSetting() {
		AndroidUtils.setSERVER_HOST("http://localhost/");
		RequestUri u = new RequestUri("/open/msg", new UserEntity("7", "a@b.c", "p w"));
		// Null parameters are left out of the URL.
		u.addParameter("t", null);
		u.addParameter("n", 2);
		// User fields come first. Values are percent-encoded, with a space as %20, not +.
		assertEquals("http://localhost/open/msg?uid=7&email=a%40b.c&password=p%20w&n=2", u.getString());
		RequestUri reserved = new RequestUri("/open/msg", new UserEntity("8", "a+b@c.d", "x&y=1"));
		assertEquals("http://localhost/open/msg?uid=8&email=a%2Bb%40c.d&password=x%26y%3D1", reserved.getString());
		RequestUri plain = new RequestUri("/open/list");
		plain.addParameter("p", 1);
		assertEquals("http://localhost/open/list?p=1", plain.getString());
		// A null user adds no query string.
		assertEquals("http://localhost/x", new RequestUri("/x", null).getString());
	}
}
