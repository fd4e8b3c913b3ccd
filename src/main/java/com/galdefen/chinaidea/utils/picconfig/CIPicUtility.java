/*
 * Builds Universal Image Loader display options that show the same drawable while loading, on
 * failure and for an empty URI, and that cache images both in memory and on disc.
 */
package com.galdefen.chinaidea.utils.picconfig;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * ImageLoader display options with one picture for loading, empty and failed images.
 */
public class CIPicUtility {
	public static DisplayImageOptions getImageOptions(int resId) {
		// RGB_565 uses two bytes per pixel and has no alpha, and EXACTLY_STRETCHED scales each
		// image to the exact target size.
		return new DisplayImageOptions.Builder()
				.showImageOnFail(resId)
				.showImageOnLoading(resId)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.showImageForEmptyUri(resId).build();
	}
}
