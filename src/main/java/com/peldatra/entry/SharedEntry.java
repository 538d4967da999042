/*
 * Pairs a drawable resource id with a label, describing one share target in the share popup's
 * grid.
 */
package com.peldatra.entry;

public class SharedEntry {
	private int imageId;   //图标
	private String name;   //名称

	public SharedEntry(int imageId, String name) {
		this.imageId = imageId;
		this.name = name;
	}

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}
}
