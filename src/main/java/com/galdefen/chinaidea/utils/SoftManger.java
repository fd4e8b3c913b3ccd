package com.galdefen.chinaidea.utils;

import android.app.Activity;
import android.widget.EditText;

import com.galdefen.chinaidea.utils.utils.Utility;

/**
 * Hides the soft keyboard of the focused field.
 */
public class SoftManger {
	public static void hideSoftInputFromWindow(Activity activity) {
		if (activity.getCurrentFocus() instanceof EditText) {
			Utility.closeKeyboard(activity, (EditText) activity.getCurrentFocus());
		}
	}
}
