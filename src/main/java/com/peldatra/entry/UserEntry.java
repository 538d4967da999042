/*
 * Holds the signed-in user as kept in the local database: phone, api_key token, user type, state
 * and row id. All fields are set once in the constructor and only read afterwards. Type and state
 * are strings, so callers compare them as text.
 */
package com.peldatra.entry;

public class UserEntry {
	private String userPhone;   //用户手机号
	private String userToken;   //api_key
	private String userType;    //1:教练，2:用户
	private String userState;   //用户状态
	private long id;            //数据库主键

	public UserEntry(String phone, String token, String type, String state, long id) {
		this.userPhone = phone;
		this.userToken = token;
		this.userType = type;
		this.userState = state;
		this.id = id;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getUserType() {
		return userType;
	}

	public String getUserState() {
		return userState;
	}

	public long getId() {
		return id;
	}
}
