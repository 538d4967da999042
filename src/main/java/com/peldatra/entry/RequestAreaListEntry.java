/*
 * Response envelope with an int code, a message string and a list of AreaListEntry items.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestAreaListEntry {
	private int code;
	private String message;
	private List<AreaListEntry> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<AreaListEntry> getData() {
		return data;
	}
}
