/*
 * Response envelope with an int code, a message string and a list of CircleListEntry items.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestCircleListEntry {
	private int code;
	private String message;
	private List<CircleListEntry> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<CircleListEntry> getData() {
		return data;
	}
}
