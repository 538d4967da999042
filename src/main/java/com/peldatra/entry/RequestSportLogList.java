/*
 * Response envelope with an int code, a message string and one SportLogList object.
 */
package com.peldatra.entry;

public class RequestSportLogList {
	private int code;
	private String message;
	private SportLogList data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public SportLogList getData() {
		return data;
	}
	
}
