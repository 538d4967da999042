/*
 * A progress dialog with no title and an optional message, sized by the caller. ShowLoading and
 * DismissLoading check the current state first, so extra calls do nothing.
 */
package com.peldatra.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class MyLoadingDialog extends Dialog {

	public MyLoadingDialog(Context context, String msg, int width, int height) {
		super(context);
		// Must be called before setContentView, since Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside don't close it, but back still cancels it because cancelable keeps its
		// default.
		setCanceledOnTouchOutside(false);
		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.setGravity(Gravity.CENTER);
		mLayout.addView(new ProgressBar(context));
		// With a null or empty message, only the spinner is shown.
		if (!TextUtils.isEmpty(msg)) {
			TextView mTextView = new TextView(context);
			mTextView.setText(msg);
			mLayout.addView(mTextView);
		}
		setContentView(mLayout, new ViewGroup.LayoutParams(width, height));
	}

	public void ShowLoading() {
		if (!isShowing()) {
			show();
		}
	}

	public void DismissLoading() {
		if (isShowing()) {
			dismiss();
		}
	}
}
