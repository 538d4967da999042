/*
 * Backs a single-choice grid of strings shown as checkboxes and tracks the checked position in a
 * map that starts with false for every index. setCheck changes the selection without redrawing, so
 * the caller must refresh the grid to show it. A tap on a row makes that row the only checked one,
 * reports its position to the registered listener and then redraws.
 */
package com.peldatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.peldatra.R;

import java.util.HashMap;
import java.util.List;

public class DiseaseAdapter extends BaseAdapter {
	private List<String> mList;
	private HashMap<Integer, Boolean> mHashMap = new HashMap<Integer, Boolean>();
	private Context mContext;
	private setOnCheckItemInterface mCheckItem;
	
	public void setOnCheckItem(setOnCheckItemInterface mCheckItem) {
		this.mCheckItem = mCheckItem;
	}
	
	/**
	 * Example with three items: setCheck(2) gives {0:false, 1:false, 2:true}.
	 */
	public void setCheck(int position) {
		for (int i = 0; i < mHashMap.size(); i++) {
			if (i == position) {
				mHashMap.put(i, true);
			} else {
				mHashMap.put(i, false);
			}
		}
	}
	
	public DiseaseAdapter(List<String> list, Context context) {
		mList = list;
		mContext = context;
		for (int i = 0; i < list.size(); i++) {
			mHashMap.put(i, false);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodel mHodel;
		if (convertView == null) {
			mHodel = new Hodel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_green_grid, null);
			mHodel.mCheckBox = (CheckBox) convertView.findViewById(R.id.item_green_grid_cb);
			convertView.setTag(mHodel);
		} else {
			mHodel = (Hodel) convertView.getTag();
		}
		// The checked state is restored from the map on each bind, since a recycled checkbox still
		// shows the previous row's state.
		mHodel.mCheckBox.setChecked(mHashMap.get(position));
		mHodel.mCheckBox.setText(mList.get(position).toString());
		mHodel.mCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for (int i = 0; i < mHashMap.size(); i++) {
					if (i == position) {
						mHashMap.put(i, true);
					} else {
						mHashMap.put(i, false);
					}
				}
				// Called without a null check, so setOnCheckItem must be called before any row can
				// be tapped.
				mCheckItem.onChcekItem(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class Hodel {
		CheckBox mCheckBox;
	}
	
	public interface setOnCheckItemInterface {
		void onChcekItem(int position);
	}

}
