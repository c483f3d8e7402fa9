package com.fenberel.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for Universal Image Loader.
 */
public class BitmapUtil {

	/**
	 * Shows resId while loading, for an empty uri and when loading fails; caches in memory.
	 */
	public static DisplayImageOptions getDefaultImgOptions(int resId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId)
				.showImageOnFail(resId)
				.cacheInMemory(true)
				.build();
	}
}
