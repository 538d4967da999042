/*
 * Response envelope with an int code, a message string and a list of UserManagerList rows.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestUserManagerList {
	private int code;
	private String message;
	private List<UserManagerList> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<UserManagerList> getData() {
		return data;
	}
	
}
