/*
 * Static screen opened after a coach resubmits a weight; besides its layout it only wires the
 * title logo to open FirstActivity.
 */
package com.peldatra.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.base.BaseActivity;

/**
 * 等待学员确认体重
 */
public class ActivityCoachWaitUpdate extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, as Android rejects window feature requests once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coach_wait_update);
		registerListener();
	}

	@Override
	public void contentView() {

	}

	private void registerListener() {
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityCoachWaitUpdate.this,
								FirstActivity.class));
					}
				});
	}
}
