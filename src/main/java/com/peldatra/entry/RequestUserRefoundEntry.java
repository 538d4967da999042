/*
 * Response envelope with an int code, a message string and a list of UserRefoundEntry records.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestUserRefoundEntry  {
	private int code;
	private String message;
	private List<UserRefoundEntry> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<UserRefoundEntry> getData() {
		return data;
	}
	
}
