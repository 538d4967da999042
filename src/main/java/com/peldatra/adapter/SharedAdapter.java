/*
 * Shows a list of SharedEntry items, each row an image taken from the entry's resource id next to
 * its name. Row views are recycled, with their image and text views cached in a holder stored as
 * the view's tag.
 */
package com.peldatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.entry.SharedEntry;

import java.util.List;

public class SharedAdapter extends BaseAdapter {
	private List<SharedEntry> mList;
	private Context mContext;
	
	public SharedAdapter(List<SharedEntry> list, Context context) {
		mList = list;
		mContext = context;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodel mHodel;
		if (convertView == null) {
			mHodel = new Hodel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shared, null);
			mHodel.mImageView = (ImageView) convertView.findViewById(R.id.item_shared_img);
			mHodel.mTextView = (TextView) convertView.findViewById(R.id.item_shared_tv);
			convertView.setTag(mHodel);
		} else {
			mHodel = (Hodel) convertView.getTag();
		}
		// getImageId has to return a drawable resource id, since setImageResource looks the value
		// up in the app resources.
		mHodel.mImageView.setImageResource(mList.get(position).getImageId());
		mHodel.mTextView.setText(mList.get(position).getName());
		return convertView;
	}
	
	
	private class  Hodel {
		ImageView mImageView;
		TextView mTextView;
	}

}
