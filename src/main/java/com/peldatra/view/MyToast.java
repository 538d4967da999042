/*
 * Shows a short toast with the given text.
 */
package com.peldatra.view;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
