/*
 * Read-only pairing of a photo name with its url string, used in course image lists.
 */
package com.peldatra.entry;

public class CoursePhotoEntry {

	private String name;
	private String url;
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
	
}
