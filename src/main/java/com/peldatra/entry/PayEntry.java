/*
 * Carries one course being paid for: its id, name and price, all kept as strings. It is
 * Serializable with a fixed serialVersionUID, so it can go into an Intent extra or a Bundle.
 * Stored copies still read back after compatible changes to the class.
 */
package com.peldatra.entry;

import java.io.Serializable;

public class PayEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;           //课程id
	private String name;         //课程名称
	private String total_money;  //课程价格

	public PayEntry(String id, String name, String total_money) {
		this.id = id;
		this.name = name;
		this.total_money = total_money;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTotal_money() {
		return total_money;
	}
}
