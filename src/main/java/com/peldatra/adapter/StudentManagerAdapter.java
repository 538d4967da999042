/*
 * Shows a list of students as rows of phone number, course name, target weight, user name and
 * remaining weight. Each row also gets a status label chosen from the scheme status, plus a marker
 * when the record's change flag is 1. Tapping a user name opens a dialog with a text field, and
 * confirming it passes the typed name and the record's oid, as a string, to the GetNameContext
 * registered through getUserName. Row views are recycled, so every visibility that the status
 * logic may change is set again on each bind.
 */
package com.peldatra.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.entry.UserManagerList;

import java.util.List;

public class StudentManagerAdapter extends BaseAdapter {
	private List<UserManagerList> mList;
	private Context mContext;
	private  GetNameContext mGetNameContext;
	
	/**
	 * Receives the edited name and the oid of the row whose name was tapped.
	 */
	public interface GetNameContext {
		void getEditUserName(String userName, String oid);
	}
	
	/**
	 * Registers the callback rather than returning a name, and it must be set before a dialog is
	 * confirmed because the dialog's button calls it without a null check.
	 */
	public void getUserName(GetNameContext getNameContext) {
		mGetNameContext = getNameContext;
	}
	
	public StudentManagerAdapter(List<UserManagerList> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hodel mHodel;
		if (convertView == null) {
			mHodel = new Hodel();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student_manager, null);
			mHodel.mTextViewNumber = (TextView) convertView.findViewById(R.id.item_student_namager_number);
			mHodel.mTextViewName = (TextView) convertView.findViewById(R.id.item_student_namager_name);
			mHodel.mTextViewUserName = (TextView) convertView.findViewById(R.id.item_student_namager_user_tv);
			mHodel.mTextViewWeight = (TextView) convertView.findViewById(R.id.item_student_namager_user_weight);
			mHodel.mTextViewStatus = (TextView) convertView.findViewById(R.id.item_student_namager_user_status);
			mHodel.mLinearLayoutWeight = (LinearLayout) convertView.findViewById(R.id.item_user_recode_status_weight);
			mHodel.mTextViewRefoundWeight = (TextView) convertView.findViewById(R.id.item_user_recode_status_tv_weight);
			mHodel.mTextViewRed = (TextView) convertView.findViewById(R.id.item_student_namager_red);
			convertView.setTag(mHodel);
		} else {
			mHodel = (Hodel) convertView.getTag();
		}
		mHodel.mTextViewNumber.setText(mList.get(position).getUser_telphone());
		mHodel.mTextViewName.setText(mList.get(position).getCourse_name());
		mHodel.mTextViewWeight.setText(mList.get(position).getTarget_weight());
		mHodel.mTextViewUserName.setText(mList.get(position).getUser_name());
		mHodel.mTextViewRefoundWeight.setText(mList.get(position).getLeft_weight());
		// The weight row is hidden first so that a recycled view never keeps it from a row with
		// status 4.
		mHodel.mLinearLayoutWeight.setVisibility(View.GONE);
		// Status 3 and status 4 each get their own label, and only status 4 shows the weight row;
		// any other value gets the third label.
		if (mList.get(position).getScheme_status() == 3) {
			mHodel.mTextViewStatus.setText("已达标");
		} else if (mList.get(position).getScheme_status() == 4) {
			mHodel.mTextViewStatus.setText("未达标");
			mHodel.mLinearLayoutWeight.setVisibility(View.VISIBLE);
		} else {
			mHodel.mTextViewStatus.setText("进行中");
		}
		// Both branches set visibility so a recycled view never carries the marker from another
		// row.
		if (1 == mList.get(position).getIs_change()) {
			mHodel.mTextViewRed.setVisibility(View.VISIBLE);
		} else {
			mHodel.mTextViewRed.setVisibility(View.GONE);
		}
		
		mHodel.mTextViewUserName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_name_edit, null);
				final EditText mEditText = (EditText) mView.findViewById(R.id.dialog_user_name_edittext);
				AlertDialog editDialog = new AlertDialog.Builder(mContext).setTitle("备注学员名称").setView(mView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The oid is read from mList when the button is pressed, using the
						// position captured when this row was bound.
						mGetNameContext.getEditUserName(mEditText.getText().toString(), mList.get(position).getOid() + "");
					}
				}).setNegativeButton("取消", null).create();
				editDialog.show();
			}
		});
		return convertView;
	}
	
	private class Hodel {
		TextView mTextViewNumber;
		TextView mTextViewName;
		TextView mTextViewWeight;
		TextView mTextViewUserName;
		TextView mTextViewStatus;
		TextView mTextViewRed;
		TextView mTextViewRefoundWeight;
		LinearLayout mLinearLayoutWeight;
	}

}
