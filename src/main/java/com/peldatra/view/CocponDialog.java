/*
 * A dialog with two buttons, and one listener from the caller that tells them apart by view id.
 * Clicking a button does not dismiss the dialog, so the listener has to do it.
 */
package com.peldatra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.peldatra.R;

/**
 * 达标后优惠券发放提示
 */
public class CocponDialog extends Dialog {

	public CocponDialog(Context context, int themeResId, View.OnClickListener listener) {
		super(context, themeResId);
		setContentView(R.layout.dialog_coupon);
		findViewById(R.id.coupon_dialog_queren).setOnClickListener(listener);
		findViewById(R.id.coupon_dialog_clean).setOnClickListener(listener);
	}
}
