/*
 * Backs a single-choice list of strings shown as checkboxes and keeps the checked state per
 * position in a map from position to boolean. The map is filled with false for every index at
 * construction. setClickItem and a tap on a row both make the chosen entry the only true one and
 * then redraw the list. A tap also reports its position to the listener registered with
 * setOnCheckItem, if one is set.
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

public class ChooseTimeAdapter extends BaseAdapter {
	private List<String> mList;
	private Context mContext;
	/**
	 * Has one entry for each list index present at construction, and at most one value is true
	 * after any selection.
	 */
	private HashMap<Integer, Boolean> mHashMap;
	private setOnCheckItemInterface mCheckItemInterface;
	
	public void setOnCheckItem(setOnCheckItemInterface checkItemInterface) {
		mCheckItemInterface = checkItemInterface;
	}
	
	public ChooseTimeAdapter(List<String> list, Context context) {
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
	 * Example with three items: setClickItem(1) leaves {0:false, 1:true, 2:false}, while a
	 * position outside 0..2 leaves every entry false.
	 */
	public void setClickItem(int position) {
		for (int i = 0; i < mHashMap.size(); i++) {
			if (i == position) {
				mHashMap.put(i, true);
			} else {
				mHashMap.put(i, false);
			}
		}
		notifyDataSetChanged();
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
		mHodel.mCheckBox.setChecked(mHashMap.get(position));
		// Set again on each bind because a recycled view would otherwise keep a listener that
		// captured another row's position.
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
				if (mCheckItemInterface != null) {
					mCheckItemInterface.setOnItem(position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private class Hodel {
		CheckBox mCheckBox;
	}
	
	public interface setOnCheckItemInterface {
		void setOnItem(int position);
	}

}
