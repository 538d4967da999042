/*
 * Shows a list of SportLog records, each row holding the course name joined with its count, the
 * finish date, the target and remaining weights, and a marker when the change flag is 1. Each bind
 * first hides all five status labels and the weight row. It then shows only the ones picked from
 * the record's state, scheme status and refund state. Rows are recycled through a holder cached in
 * the view's tag.
 */
package com.peldatra.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.entry.SportLog;
import com.peldatra.view.ModleBlackTextVIew;

import java.util.List;

public class UserRecodeAdapter extends BaseAdapter {
	private List<SportLog> mList;
	private Context mContext;

	public UserRecodeAdapter(List<SportLog> list, Context context) {
		this.mList = list;
		this.mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_user_recode, null);
			mHodel.mTextVIewName = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_course_name);
			mHodel.mTextVIewDay = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_day);
			mHodel.mTextVIewWeight = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_weight);

			mHodel.mTextVIewNoStandard = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_status_no_standard);
			mHodel.mTextVIewStandard = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_status_standard);
			mHodel.mTextVIewRefund = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_status_refund);
			mHodel.mTextVIewRefunded = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_status_refunded);
			mHodel.mTextVIewRecode = (ModleBlackTextVIew) convertView
					.findViewById(R.id.item_user_recode_status_recode);
			mHodel.mLinearLayoutWeight = (LinearLayout) convertView
					.findViewById(R.id.item_user_recode_status_weight);
			mHodel.mTextViewWeight = (TextView) convertView
					.findViewById(R.id.item_user_recode_status_tv_weight);
			mHodel.mTextViewRed = (TextView) convertView
					.findViewById(R.id.item_user_recode_red);
			convertView.setTag(mHodel);
		} else {
			mHodel = (Hodel) convertView.getTag();
		}
		// Example: course name "Yoga" with count 10 shows "Yoga10次", because the count is appended
		// with no separator.
		mHodel.mTextVIewName.setText(mList.get(position).getCourse_name()
				+ mList.get(position).getCourse_count() + "次");
		mHodel.mTextVIewDay.setText(mList.get(position).getFinish_date());
		mHodel.mTextVIewWeight.setText(mList.get(position).getTarget_weight());
		mHodel.mTextViewWeight.setText(mList.get(position).getLeft_weight());
		// Both branches set visibility so that a recycled row cannot keep another record's marker.
		if (1 == mList.get(position).getIs_change()) {
			mHodel.mTextViewRed.setVisibility(View.VISIBLE);
		} else {
			mHodel.mTextViewRed.setVisibility(View.GONE);
		}
		// Everything is reset to GONE first, so each branch below only has to turn on what it
		// needs and a recycled view shows nothing left over from an earlier record.
		mHodel.mTextVIewRecode.setVisibility(View.GONE);
		mHodel.mTextVIewStandard.setVisibility(View.GONE);
		mHodel.mTextVIewNoStandard.setVisibility(View.GONE);
		mHodel.mTextVIewRefund.setVisibility(View.GONE);
		mHodel.mTextVIewRefunded.setVisibility(View.GONE);
		mHodel.mLinearLayoutWeight.setVisibility(View.GONE);
		// TextUtils.equals is false when the state is null, so a null state falls through to the
		// scheme status switch like any value other than "1".
		if (TextUtils.equals("1", mList.get(position).getState())) {
			mHodel.mTextVIewRecode.setVisibility(View.VISIBLE);
		} else {
			// Status 3 shows only the standard label, status 4 shows the no-standard label, the
			// weight row and one refund label, and any other status leaves every status label
			// hidden.
			switch (mList.get(position).getScheme_status()) {
			case 3:
				mHodel.mTextVIewStandard.setVisibility(View.VISIBLE);
				break;
			case 4:
				mHodel.mTextVIewNoStandard.setVisibility(View.VISIBLE);
				mHodel.mLinearLayoutWeight.setVisibility(View.VISIBLE);
				// A refund state of "1" shows the refunded label, and anything else, including
				// null, shows the refund label. The no-standard label is set visible again in both
				// branches, which changes nothing.
				if (TextUtils
						.equals("1", mList.get(position).getRefund_state())) {
					mHodel.mTextVIewNoStandard.setVisibility(View.VISIBLE);
					mHodel.mTextVIewRefunded.setVisibility(View.VISIBLE);
				} else {
					mHodel.mTextVIewNoStandard.setVisibility(View.VISIBLE);
					mHodel.mTextVIewRefund.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		return convertView;
	}

	private class Hodel {
		ModleBlackTextVIew mTextVIewName;
		ModleBlackTextVIew mTextVIewDay;
		ModleBlackTextVIew mTextVIewWeight;
		ModleBlackTextVIew mTextVIewStandard;
		ModleBlackTextVIew mTextVIewNoStandard;
		ModleBlackTextVIew mTextVIewRefund;
		ModleBlackTextVIew mTextVIewRefunded;
		ModleBlackTextVIew mTextVIewRecode;
		LinearLayout mLinearLayoutWeight;
		TextView mTextViewWeight;
		TextView mTextViewRed;
	}

}
