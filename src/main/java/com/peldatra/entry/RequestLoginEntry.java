/*
 * Response envelope with an int code, a message string and one LoginEntry, not a list.
 */
package com.peldatra.entry;

public class RequestLoginEntry {
	private int code;
	private String message;
	private LoginEntry data;
	
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public LoginEntry getData() {
		return data;
	}
	
}
