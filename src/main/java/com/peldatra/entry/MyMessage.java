/*
 * Read-only message record that pairs a run scheme id and an int user type with the message text.
 */
package com.peldatra.entry;

public class MyMessage {
	private String run_scheme_id;
	private int user_type;
	private String message;
	public String getRun_scheme_id() {
		return run_scheme_id;
	}
	public int getUser_type() {
		return user_type;
	}
	public String getMessage() {
		return message;
	}
	
}
