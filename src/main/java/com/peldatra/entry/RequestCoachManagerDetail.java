/*
 * Response envelope with an int code, a message string and a list of CoachManagerDetail records.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestCoachManagerDetail {
	private int code;
	private String message;
	private List<CoachManagerDetail> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<CoachManagerDetail> getData() {
		return data;
	}
	
}
