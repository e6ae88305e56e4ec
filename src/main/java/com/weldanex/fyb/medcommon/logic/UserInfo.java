/*
 * Process-wide holder of the logged-in user's id. An empty string means no user, which is the
 * value set on logout.
 */
package com.weldanex.fyb.medcommon.logic;

/**
 * UserInfo<当前登录的用户>
 */
public class UserInfo {
	private static final UserInfo INSTANCE = new UserInfo();
	private String id = "";

	public static UserInfo get() {
		return INSTANCE;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
