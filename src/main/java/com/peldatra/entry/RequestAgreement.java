/*
 * Response envelope with an int code, a message string and a list of AgreementEntry items.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestAgreement {
	private int code;
	private String message;
	private List<AgreementEntry> data;
	public String getMessage() {
		return message;
	}
	public int getCode() {
		return code;
	}
	public List<AgreementEntry> getData() {
		return data;
	}
}
