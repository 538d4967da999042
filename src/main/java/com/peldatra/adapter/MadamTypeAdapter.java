/*
 * Backs a multi-choice grid of strings shown as checkboxes and keeps each row's checked state in a
 * map from position to boolean that starts all false. A tap toggles the checkbox, and its listener
 * copies the new state into the map. Callers read the selections through getHashMap.
 */
package com.peldatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.peldatra.R;

import java.util.HashMap;
import java.util.List;

public class MadamTypeAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;
	private HashMap<Integer, Boolean> mHashMap;
	
	public MadamTypeAdapter(List<String> list, Context context) {
		mList = list;
		mContext = context;
		mHashMap = new HashMap<Integer, Boolean>();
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
	
	/**
	 * Returns the live map, so changes made through it also change what later binds show.
	 */
	public HashMap<Integer, Boolean> getHashMap() {
		return mHashMap;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodel mHodel;
		if (convertView == null) {
			mHodel = new Hodel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_madam_type_grid, null);
			mHodel.mCheckBox = (CheckBox) convertView.findViewById(R.id.item_madam_type_check);
			convertView.setTag(mHodel);
		} else {
			mHodel = (Hodel) convertView.getTag();
		}
		mHodel.mCheckBox.setText(mList.get(position).toString());
		// The listener is replaced before setChecked below, because otherwise restoring this row's
		// state on a recycled view would fire the old listener and write the value into the
		// previous row's entry.
		mHodel.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mHashMap.put(position, isChecked);
			}
		});
		mHodel.mCheckBox.setChecked(mHashMap.get(position));
		return convertView;
	}
	
	private class Hodel {
		CheckBox mCheckBox;
	}

}
