/*
 * Supplies an image count and bitmaps to a CoverFlowView, and asks the attached view, if any, to
 * redraw after data changes.
 */
package com.peldatra.coverflow;

import android.graphics.Bitmap;

public abstract class CoverFlowAdapter {

	private CoverFlowView<?> mView;

	public abstract int getCount();

	public abstract Bitmap getImage(int position);

	void setView(CoverFlowView<?> view) {
		mView = view;
	}

	/**
	 * 数据变化后通知视图重绘
	 */
	public void notifyDataSetChanged() {
		if (mView != null) {
			mView.dataChanged();
		}
	}
}
