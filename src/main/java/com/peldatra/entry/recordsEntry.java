/*
 * One weight measurement, with date and weight as strings. It is Serializable with a fixed version
 * id, so records can be put into an Intent or Bundle.
 */
package com.peldatra.entry;

import java.io.Serializable;

public class recordsEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String date;     //测量时间
	private String weight;   //体重

	public String getDate() {
		return date;
	}

	public String getWeight() {
		return weight;
	}
}
