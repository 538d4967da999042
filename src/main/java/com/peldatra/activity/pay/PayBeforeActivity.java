/*
 * Order confirmation screen: reads a PayEntry passed under the "id" extra, shows its name and
 * total amount, and the next button forwards the same entry to ActivityChoosePay.
 */
package com.peldatra.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.base.BaseActivity;
import com.peldatra.entry.PayEntry;

/**
 * 订单确认
 */
public class PayBeforeActivity extends BaseActivity implements OnClickListener {
	private TextView mTextViewCourseName;
	private TextView mTextViewCourseMoney;
	private TextView mTextViewNext;
	/**
	 * The "id" extra carries a whole serialized PayEntry, not a number; this stays null if the
	 * extra is missing.
	 */
	private PayEntry mEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_before);
		initView();
		initData();
		registerListener();
	}

	@Override
	public void contentView() {

	}

	private void initView() {
		mTextViewCourseName = (TextView) findViewById(R.id.pay_before_course_name);
		mTextViewCourseMoney = (TextView) findViewById(R.id.pay_before_course_money);
		mTextViewNext = (TextView) findViewById(R.id.pay_before_next);
	}

	private void initData() {
		mEntry = (PayEntry) getIntent().getSerializableExtra("id");
		// A missing entry leaves both labels with their layout text.
		if (mEntry != null) {
			mTextViewCourseName.setText(mEntry.getName());
			mTextViewCourseMoney.setText(mEntry.getTotal_money());
		}
	}

	private void registerListener() {
		mTextViewNext.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(PayBeforeActivity.this,
								FirstActivity.class));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_before_next:
			Intent mIntent = new Intent(this, ActivityChoosePay.class);
			Bundle mBundle = new Bundle();
			// Passed on under the same "id" key, so the next screen reads it the same way; a null
			// mEntry is forwarded as null.
			mBundle.putSerializable("id", mEntry);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
