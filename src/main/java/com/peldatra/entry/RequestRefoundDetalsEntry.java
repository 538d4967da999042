/*
 * Response envelope with an int code, a message string and a list of RefoundDetailEntry records.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestRefoundDetalsEntry {
	private int code;
	private String message;
	private List<RefoundDetailEntry> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<RefoundDetailEntry> getData() {
		return data;
	}
	
}
