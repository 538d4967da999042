/*
 * One shared set of image-loader options that caches loaded images both in memory and on disk.
 */
package com.peldatra.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageManager {

	public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.build();
}
