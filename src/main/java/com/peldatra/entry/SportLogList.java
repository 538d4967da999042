/*
 * Pairs an amount string with the list of SportLog entries held under info.
 */
package com.peldatra.entry;

import java.util.List;

public class SportLogList {
	private String amount;
	private List<SportLog> info;

	public List<SportLog> getInfo() {
		return info;
	}

	public String getAmount() {
		return amount;
	}
}
