/*
 * Shows a list of UserCouponEntry items, filling each row's name, face value, start time and end
 * time from the matching entry. The first bind of a row view inflates the layout and caches its
 * four text views in a holder stored as the view's tag, and later binds reuse that holder.
 */
package com.peldatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.entry.UserCouponEntry;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private List<UserCouponEntry> mList;
	private Context mContext;
	
	public CouponAdapter(List<UserCouponEntry> list, Context context) {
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
		// Without a recycled view, the layout is inflated and its views are looked up once;
		// otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			mHodel = new Hodel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_coupon, null);
			mHodel.mTextViewName = (TextView) convertView.findViewById(R.id.item_user_coupon_name);
			mHodel.mTextViewMoney = (TextView) convertView.findViewById(R.id.item_user_coupon_money);
			mHodel.mTextViewStart = (TextView) convertView.findViewById(R.id.item_user_coupon_start_time);
			mHodel.mTextViewEnd = (TextView) convertView.findViewById(R.id.item_user_coupon_end_time);
			convertView.setTag(mHodel);
		} else {
			mHodel = (Hodel) convertView.getTag();
		}
		mHodel.mTextViewName.setText(mList.get(position).getName());
		mHodel.mTextViewMoney.setText(mList.get(position).getFace_value());
		mHodel.mTextViewStart.setText(mList.get(position).getStart_time());
		mHodel.mTextViewEnd.setText(mList.get(position).getEnd_time());
		return convertView;
	}
	
	/**
	 * Caches the row's text views so findViewById runs only when a row view is first created.
	 */
	private class Hodel {
		TextView mTextViewName;
		TextView mTextViewMoney;
		TextView mTextViewStart;
		TextView mTextViewEnd;
	}

}
