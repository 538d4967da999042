/*
 * Shows the phone number and course of a student record passed in as "list_data", and its update
 * button opens ActivityCoachUpdateStudent with that record's order id so a new weight can be
 * posted for that order.
 */
package com.peldatra.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.base.BaseActivity;
import com.peldatra.entry.UserManagerList;

/**
 * 学员对体重有异议
 */
public class ActivityCoachUpdateFail extends BaseActivity implements
		OnClickListener {
	private TextView mTextViewPhone;
	private TextView mTextViewCourse;
	private TextView mTextViewUpdate;
	private UserManagerList mListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coach_update_fail);
		initView();
		initData();
		registerListener();
	}

	@Override
	public void contentView() {

	}

	private void initView() {
		mTextViewPhone = (TextView) findViewById(R.id.coach_update_fail_phone);
		mTextViewCourse = (TextView) findViewById(R.id.coach_update_fail_course);
		mTextViewUpdate = (TextView) findViewById(R.id.coach_update_fail_update);
	}

	private void initData() {
		// Without the extra, mListData stays null and both labels keep their layout text.
		mListData = (UserManagerList) getIntent().getSerializableExtra("list_data");
		if (mListData != null) {
			mTextViewPhone.setText(mListData.getUser_telphone());
			mTextViewCourse.setText(mListData.getCourse_name());
		}
	}

	private void registerListener() {
		mTextViewUpdate.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityCoachUpdateFail.this,
								FirstActivity.class));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_update_fail_update:
			Intent mIntent = new Intent(this, ActivityCoachUpdateStudent.class);
			// The oid is turned into a String because ActivityCoachUpdateStudent reads it with
			// getStringExtra; an int extra would come back there as null.
			mIntent.putExtra("order_id", mListData.getOid() + "");
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
