/*
 * Shows a caller-supplied view as the whole content of a dialog that has no title bar.
 */
package com.peldatra.PayUI;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 显示支付密码输入框的对话框
 */
public class DialogWidget extends Dialog {

	public DialogWidget(Activity context, View view) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
	}
}
