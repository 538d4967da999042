/*
 * Sets the payment password: two fields must hold the same six-digit number, which is then posted
 * with the stored user's API token through PeldatraApi in a background task. On a 200 reply the
 * screen records 1 through SharedPreferencesUtil, shows the server's message and closes; other
 * codes keep the form open.
 */
package com.peldatra.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.SharedPreferencesUtil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 设置支付密码
 */
public class SettingPassword extends BaseActivity implements OnClickListener {
	private EditText mEditTextPassword;
	private EditText mEditTextAgain;
	private TextView mTextViewSubmit;
	private MyLoadingDialog myLoadingDialog;
	private int mItemWidth;
	/**
	 * Loaded once in initData; if null, an otherwise valid submit is silently ignored.
	 */
	private UserEntry mUserEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_password);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		initData();
		registerListener();
	}

	@Override
	public void contentView() {

	}

	private void initView() {
		mEditTextPassword = (EditText) findViewById(R.id.setting_password_edit);
		mEditTextAgain = (EditText) findViewById(R.id.setting_password_again);
		mTextViewSubmit = (TextView) findViewById(R.id.setting_password_submit);
	}

	private void initData() {
		mUserEntry = UserManager.get(this).query();
	}

	private void registerListener() {
		mTextViewSubmit.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SettingPassword.this,
								FirstActivity.class));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_password_submit:
			String mPassword = mEditTextPassword.getText().toString();
			String mAgain = mEditTextAgain.getText().toString();
			// Length 6 and digits only: "12345" and "12a456" fail here; an empty field fails the
			// length test even though isDigitsOnly accepts empty text.
			if (mPassword.length() != 6 || !TextUtils.isDigitsOnly(mPassword)) {
				MyToast.ShowToast(this, "请输入6位数字密码");
			} else if (!mPassword.equals(mAgain)) {
				MyToast.ShowToast(this, "两次输入的密码不一致");
			} else {
				if (mUserEntry != null) {
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("api_key", mUserEntry.getUserToken());
					mHashMap.put("password", mPassword);
					postPassword(mHashMap);
				}
			}
			break;
		default:
			break;
		}
	}

	private void postPassword(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		// The loading dialog opened above is closed by success or failFilter on either outcome.
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					success(PeldatraApi.getInstance(getApplicationContext())
							.RequestUserPassWord(mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void success(final String requestUserPassWord) {
		ui(new Runnable() {
			@Override
			public void run() {
				try {
					myLoadingDialog.DismissLoading();
					JSONObject mJsonObject = new JSONObject(requestUserPassWord);
					// Code 200 saves 1 with SavePassWord, shows the reply's message and finishes;
					// any other code only shows the message, so the user can try again.
					if (200 == mJsonObject.getInt("code")) {
						SharedPreferencesUtil.SavePassWord(SettingPassword.this, 1);
						MyToast.ShowToast(SettingPassword.this,
								mJsonObject.getString("message"));
						finish();
					} else {
						MyToast.ShowToast(SettingPassword.this,
								mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparsable or keyless replies get the JSON error text, kept separate from
					// the default network error shown by failFilter.
					MyToast.ShowToast(SettingPassword.this, getString(R.string.resmsg_json_error));
				}
			}
		});
	}

	private void failFilter() {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(SettingPassword.this, getString(R.string.resmsg_default_error));
			}
		});
	}
}
