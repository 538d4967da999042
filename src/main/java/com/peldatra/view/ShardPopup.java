/*
 * Builds a full-width popup with a grid of two share targets: WeChat friends at position 0 and
 * moments at position 1. The caller's item listener gets the tapped position, and then the popup
 * closes itself. Callers therefore only need to show it.
 */
package com.peldatra.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.peldatra.R;
import com.peldatra.adapter.SharedAdapter;
import com.peldatra.entry.SharedEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享：0 微信好友，1 朋友圈
 */
public class ShardPopup {

	// 持有而不继承 PopupWindow：调用处传入 findViewById(...)，继承时 showAtLocation(View/IBinder) 会有歧义
	private PopupWindow mPopupWindow;

	public ShardPopup(Activity context, final AdapterView.OnItemClickListener listener) {
		mPopupWindow = new PopupWindow(LayoutInflater.from(context).inflate(R.layout.popup_shared, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The order of these adds sets the positions the listener receives, so swapping them swaps
		// what 0 and 1 mean to callers.
		List<SharedEntry> mList = new ArrayList<SharedEntry>();
		mList.add(new SharedEntry(R.drawable.share_friend, "微信好友"));
		mList.add(new SharedEntry(R.drawable.share_moments, "朋友圈"));
		GridView mGridView = (GridView) mPopupWindow.getContentView().findViewById(R.id.popup_shared_grid);
		mGridView.setAdapter(new SharedAdapter(mList, context));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller's listener runs first and the popup is dismissed after it, so every
				// pick both triggers the action and closes the popup.
				listener.onItemClick(parent, view, position, id);
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}
}
