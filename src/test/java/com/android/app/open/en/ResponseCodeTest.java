package com.android.app.open.en;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResponseCodeTest {

	@Test
	public void namesTheServerCodes() {
		// Each constant must keep the exact code string the server sends; only the names may
		// change.
		assertEquals("800", ResponseCode.success.code);
		assertEquals("400", ResponseCode.no_login.code);
		assertEquals("401", ResponseCode.email_not_existed.code);
		assertEquals("402", ResponseCode.login_error.code);
		assertEquals("403", ResponseCode.register_error.code);
		assertEquals("501", ResponseCode.old_password_error.code);
	}
}
