package com.galdefen.chinaidea.utils.utils;

import android.app.Activity;
import android.view.View;

/**
 * Offsets for a popup shown with Gravity.TOP|Gravity.RIGHT right under its anchor, aligned with the
 * anchor's right edge.
 */
public class CalLocationUtil {
	private final int[] location = new int[2];
	private final View anchor;
	private final Activity activity;

	public CalLocationUtil(View anchor, Activity activity) {
		this.anchor = anchor;
		this.activity = activity;
		anchor.getLocationOnScreen(location);
	}

	public int calWidth() {
		int screenWidth = Integer.parseInt(Utility.getScreenSize(activity).split("x")[0]);
		return screenWidth - location[0] - anchor.getWidth();
	}

	public int calHeight() {
		return location[1] + anchor.getHeight();
	}
}
