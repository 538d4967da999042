/*
 * Holds the user agreement as HTML text; with no constructor or setter in the class, content is
 * filled from outside or stays null.
 */
package com.peldatra.entry;

public class AgreementEntry {
	private String content;   //用户协议（HTML）

	public String getContent() {
		return content;
	}
}
