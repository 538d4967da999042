/*
 * Supplies bitmaps from a list to the cover flow, and changeBitmap sets the dataChanged flag and
 * asks the view to refresh.
 */
package com.peldatra.adapter;

import android.graphics.Bitmap;

import com.peldatra.coverflow.CoverFlowAdapter;

import java.util.List;

public class  MyCoverFlowAdapter extends CoverFlowAdapter {
	
	private boolean dataChanged;
	private List<Bitmap> mBitmaps;
	public MyCoverFlowAdapter(List<Bitmap> bitmaps) {
		mBitmaps = bitmaps;
	}
	
	public void changeBitmap() {
		dataChanged = true;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mBitmaps.size();
	}

	@Override
	public Bitmap getImage(int position) {
		// A position past the end falls back to the first bitmap, which needs a non-empty list.
		return position<mBitmaps.size()?mBitmaps.get(position):mBitmaps.get(0);
	}
}
