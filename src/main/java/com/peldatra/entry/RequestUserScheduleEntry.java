/*
 * Wraps a server reply about user schedules: a status code, a message and the list of schedule
 * entries, which stays null if the reply has none.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestUserScheduleEntry {
	private int code;
	private String message;
	private List<UserScheduleEntry> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<UserScheduleEntry> getData() {
		return data;
	}
}
