/*
 * Shows a waiting-for-refund screen with three actions. The phone row places a call to customer
 * service through ValidateUtil. The title logo returns to the first screen, and the reset button
 * opens the demand screen. Nothing is loaded or sent from here.
 */
package com.peldatra.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.peldatra.R;
import com.peldatra.activity.Demand.UserDemandActivity;
import com.peldatra.activity.FirstActivity;
import com.peldatra.utils.ValidateUtil;

/**
 * 等待退款界面
 */
public class ActivityRefoundWait extends Activity {
	private LinearLayout mLinearLayoutPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refound_wait);
		// initView must run first, because registerLisenter uses the phone layout it binds.
		initView();
		registerLisenter();
	}

	/**
	 * 点击事件监听
	 */
	private void registerLisenter() {
		// 拨打客服电话
		mLinearLayoutPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ValidateUtil.userCallPhone(ActivityRefoundWait.this,
						"4000000000");
			}
		});
		// 标题栏点击事件
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityRefoundWait.this,
								FirstActivity.class));
					}
				});
		findViewById(R.id.refound_wait_reset).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityRefoundWait.this,
								UserDemandActivity.class));
					}
				});
	}

	private void initView() {
		mLinearLayoutPhone = (LinearLayout) findViewById(R.id.refound_wait_phone);
	}
}
