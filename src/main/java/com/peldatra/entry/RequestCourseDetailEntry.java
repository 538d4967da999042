/*
 * Response envelope with an int code, a message string and a list of CourseDetailEntry records.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestCourseDetailEntry {
	private int code;
	private String message;
	private List<CourseDetailEntry> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<CourseDetailEntry> getData() {
		return data;
	}
	
}
