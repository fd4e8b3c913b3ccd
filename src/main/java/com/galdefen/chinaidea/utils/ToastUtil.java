/*
 * Shows the text as a short toast by passing Toast.LENGTH_SHORT on to Utility.showToast.
 */
package com.galdefen.chinaidea.utils;

import android.content.Context;
import android.widget.Toast;

import com.galdefen.chinaidea.utils.utils.Utility;

/**
 * Short toasts, through Utility's reused Toast.
 */
public class ToastUtil {
	public static void showToast(Context context, String text) {
		Utility.showToast(context, text, Toast.LENGTH_SHORT);
	}
}
