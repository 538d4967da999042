/*
 * Wraps a popup menu for coaches that shows the signed-in phone number and two actions. Both
 * actions share the caller's click listener, which tells them apart by view id. The popup does not
 * close itself on a click, so the caller uses isShowing and dismiss to close it.
 */
package com.peldatra.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldatra.R;

/**
 * 教练菜单：学员管理、退出登录
 */
public class CoachPopupChoose {

	// 持有而不继承 PopupWindow：调用处传入 findViewById(...)，继承时 showAtLocation(View/IBinder) 会有歧义
	private PopupWindow mPopupWindow;

	public CoachPopupChoose(Activity context, View.OnClickListener listener, String phone) {
		// The last argument true makes the popup focusable, so it receives key events such as
		// back.
		mPopupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.popup_coach_choose, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View mView = mPopupWindow.getContentView();
		((TextView) mView.findViewById(R.id.coach_choose_phone)).setText(phone);
		mView.findViewById(R.id.coach_choose_manager).setOnClickListener(listener);
		mView.findViewById(R.id.coach_choose_out).setOnClickListener(listener);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
