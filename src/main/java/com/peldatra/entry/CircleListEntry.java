/*
 * Read-only pairing of an integer id with a name string, with no setters.
 */
package com.peldatra.entry;

public class CircleListEntry {
	private int id;
	private String name;
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	
}
