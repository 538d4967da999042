/*
 * Response envelope with only an int code and a list of recommended-course entries; it has no
 * message field.
 */
package com.peldatra.entry;

import java.util.List;

public class RequestCouserRecommendEntry {
	private int code;
	private List<CouserRecommendEntry> data;
	public int getCode() {
		return code;
	}
	public List<CouserRecommendEntry> getData() {
		return data;
	}
	
}
