/*
 * Response envelope with an int code, an amount string in place of a message, and a list of user
 * coupons.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestUserCouponEntry {
	private int code;
	private String amount;
	private List<UserCouponEntry> data;
	public int getCode() {
		return code;
	}
	public String getAmount() {
		return amount;
	}
	public List<UserCouponEntry> getData() {
		return data;
	}
}
