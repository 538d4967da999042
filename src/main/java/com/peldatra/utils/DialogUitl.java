/*
 * Shows a two-button confirmation dialog over an Activity, using a message and labels from the
 * caller. The positive button closes the dialog and then finishes that Activity; the negative
 * button only closes the dialog.
 */
package com.peldatra.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogUitl {

	/**
	 * 确认对话框：确定关闭当前界面，取消关闭对话框
	 */
	public static void dialog(final Activity activity, String msg, String ok, String cancel) {
		new AlertDialog.Builder(activity)
				.setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.finish();
					}
				})
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
