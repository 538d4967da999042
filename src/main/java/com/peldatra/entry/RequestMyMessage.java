/*
 * Response envelope with an int code, a message string and a list of MyMessage entries.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestMyMessage {
	private int code;
	private String message;
	private List<MyMessage> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<MyMessage> getData() {
		return data;
	}
}
