package com.android.app.open.en;

/**
 * 用户信息：RequestUri 把它们作为 uid, email, password 参数带上
 */
public class UserEntity {
	private String userId;
	private String userEmail;
	private String password;

	/**
	 * There are no setters, so a different user needs a new entity.
	 */
	public UserEntity(String userId, String userEmail, String password) {
		this.userId = userId;
		this.userEmail = userEmail;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getPassword() {
		return password;
	}
}
