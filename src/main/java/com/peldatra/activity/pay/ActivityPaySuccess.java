/*
 * Confirms a completed payment and offers three actions: open the user's schedule, share to WeChat
 * through a bottom popup, or return to the first screen. onCreate sets the layout, finds the two
 * buttons, then attaches the listeners. The share popup reports the picked row through
 * mOnItemClickListener, which creates a WeChat client and calls a Util share helper with fixed
 * title and link text.
 */
package com.peldatra.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.base.BaseActivity;
import com.peldatra.utils.Util;
import com.peldatra.view.ShardPopup;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ActivityPaySuccess extends BaseActivity {
	
	private LinearLayout mLinearLayoutNext;
	
	private LinearLayout mLinearLayoutShared;
	
	/**
	 * Replaced with a new popup on every tap of the share button.
	 */
	private  ShardPopup mShardPopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivity_pay_success);
		// initView must run first, because registerLisener attaches listeners to the views it
		// finds.
		initView();
		registerLisener();
	}

	private void registerLisener() {
		mLinearLayoutNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityPaySuccess.this, ActivityUserScheduleCarried.class));
			}
		});
		mLinearLayoutShared.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mShardPopup = new ShardPopup(ActivityPaySuccess.this, mOnItemClickListener);
				// The popup is anchored to the root layout and shown from the bottom edge with no
				// offset.
				mShardPopup.showAtLocation(findViewById(R.id.pay_success_main), Gravity.BOTTOM, 0, 0);
			}
		});
		findViewById(R.id.layout_title_logo_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityPaySuccess.this, FirstActivity.class));
			}
		});
	}
	
	// Position 0 shares to a single WeChat contact, any other position shares to Moments
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 if (position == 0) {
				 // A new client is created and registered on every pick.
				 IWXAPI api = WXAPIFactory.createWXAPI(ActivityPaySuccess.this,null);
					api.registerApp("YOUR_WECHAT_APP_ID");
					Util.SharedPerson(api, ActivityPaySuccess.this, "peldatra", "peldatra", "m.courses.example");

			} else {
				IWXAPI api = WXAPIFactory.createWXAPI(ActivityPaySuccess.this, null);
				api.registerApp("YOUR_WECHAT_APP_ID");
				Util.Shared(api, ActivityPaySuccess.this, "Cdoing分享最新", "peldatra", "m.courses.example");
			}
		}
	};

	private void initView() {
		mLinearLayoutNext = (LinearLayout)findViewById(R.id.pay_success_next);
		mLinearLayoutShared = (LinearLayout)findViewById(R.id.pay_success_shared);
	}

	@Override
	public void contentView() {
		
	}
}
