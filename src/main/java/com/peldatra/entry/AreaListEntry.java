/*
 * Read-only pairing of an integer id with an area name string.
 */
package com.peldatra.entry;

public class AreaListEntry {
	private int id;
	private String areaname;
	public int getId() {
		return id;
	}
	public String getAreaname() {
		return areaname;
	}
	
}
