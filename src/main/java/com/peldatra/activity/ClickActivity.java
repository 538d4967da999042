/*
 * Shows a background image that opens FirstActivity when tapped, and passes the back key to
 * DialogUitl instead of letting it close the screen.
 */
package com.peldatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.peldatra.R;
import com.peldatra.utils.DialogUitl;

public class ClickActivity extends Activity implements View.OnClickListener {
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		InitView();
		RegisterLisneter();
	}

	private void RegisterLisneter() {
		mImageView.setOnClickListener(this);
	}

	private void InitView() {
		mImageView = (ImageView) findViewById(R.id.main_backgroud);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_backgroud:
			Intent mIntent = new Intent(this, FirstActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default finish does not run; other keys get
		// the normal handling.
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			DialogUitl.dialog(this, "你确定退出？","确定","取消");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
