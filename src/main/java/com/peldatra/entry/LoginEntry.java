/*
 * Read-only profile of a user as returned by login: identity, contact, balance, user type, login
 * token, flags for completeness and account state, timestamps and an open id. Ids and flags are
 * ints that default to 0, and all other fields are Strings that default to null.
 */
package com.peldatra.entry;

public class LoginEntry {
	private int id;                  //主键
	private String telphone;         //联系电话	
	private String full_name;        //姓名	
	/**
	 * Balance is text while id and the flags are ints, so numeric checks on amount need parsing.
	 */
	private String amount;           //金额	
	/**
	 * user_type, second_state and state are plain ints; their documented values are not enforced
	 * anywhere in this class.
	 */
	private int user_type;           //用户类型（1：普通用户，2：专家管理员）
	private String remember_token;   //登录凭证	
	private int second_state;        //完全 信息1:是 0：否
	private int state;               //用户状态（1:正常，2：冻结，3：异常）	
	private String create_time;      //创建时间	
	private String last_login_time;	//最后登录时间
	private String wx_openid;            //微信id
	public String getWx_openid() {
		return wx_openid;
	}
	public int getSecond_state() {
		return second_state;
	}
	public int getId() {
		return id;
	}
	public String getTelphone() {
		return telphone;
	}
	public String getFull_name() {
		return full_name;
	}
	public String getAmount() {
		return amount;
	}
	public int getUser_type() {
		return user_type;
	}
	public String getRemember_token() {
		return remember_token;
	}
	public int getState() {
		return state;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getLast_login_time() {
		return last_login_time;
	}
	
}
