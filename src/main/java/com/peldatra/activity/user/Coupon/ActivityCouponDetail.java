/*
 * Shows one coupon passed in through the launching Intent under the "entry" extra, fills five text
 * views from it, and opens FirstActivity when the title area is tapped. onCreate must call
 * initView before initData, because initData writes into the views that initView looks up.
 */
package com.peldatra.activity.user.Coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.entry.UserCouponEntry;

public class ActivityCouponDetail extends Activity {
	private TextView mTextViewName;
	private TextView mTextViewTime;
	private TextView mTextViewNumber;
	private TextView mTextViewContent;
	private TextView mTextViewMoney;
	private UserCouponEntry mEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_coupon_detail);

		initView();
		initData();
		registgerLisenter();
	}

	private void registgerLisenter() {
		findViewById(R.id.coupon_detail_title).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityCouponDetail.this,
								FirstActivity.class));
					}
				});
	}

	private void initView() {
		mTextViewName = (TextView) findViewById(R.id.coupon_detail_name);
		mTextViewTime = (TextView) findViewById(R.id.coupon_detail_time);
		mTextViewNumber = (TextView) findViewById(R.id.coupon_detail_number);
		mTextViewContent = (TextView) findViewById(R.id.coupon_detail_content);
		mTextViewMoney = (TextView) findViewById(R.id.coupon_detail_money);
	}

	private void initData() {
		// If the extra is absent, mEntry stays null and the views keep whatever text the layout
		// gives them.
		mEntry = (UserCouponEntry) getIntent().getSerializableExtra("entry");
		if (mEntry != null) {
			mTextViewName.setText(mEntry.getName());
			mTextViewMoney.setText("可消费金额" + mEntry.getFace_value() + "元");
			// The leading empty string turns the whole expression into a String, joining start and
			// end time with a dash.
			mTextViewTime.setText("" + mEntry.getStart_time() + "—"
					+ mEntry.getEnd_time());
			mTextViewNumber.setText(mEntry.getNumber());
			mTextViewContent.setText(mEntry.getUsage_rule());
		}
	}
}
