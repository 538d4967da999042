/*
 * Collects an amount and a payout method, then posts a withdrawal request through
 * RequestUserWithraw. Two checkboxes act as a pair: checking one unchecks the other. Checking
 * Alipay also reveals the account and name fields, which are hidden again when WeChat is checked.
 * Submit validates the input for the chosen method, builds the parameter map with the stored
 * user's token and sends it in the background. The JSON reply's message is toasted, and the screen
 * closes only when the reply's code is 200.
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

public class ActivityUserRecharge extends BaseActivity implements View.OnClickListener {
	/**
	 * Values sent as "out_type" to tell the server which payout method was chosen.
	 */
	private static String TYPE_WX = "1";

	private static String TYPE_ALIPAY = "2";
	private UserEntry mUserEntry;

	private LinearLayout mLinearLayoutSubmit;
	private EditText mEditTextMoney;
	private RelativeLayout mRelativeLayoutAlipay;
	private RelativeLayout mRelativeLayoutWX;
	private CheckBox mCheckBoxAlipay;
	private CheckBox mCheckBoxWx;
	private LinearLayout mLinearLayoutDetail;
	private EditText mEditTextAccount;
	private EditText mEditTextName;
	private MyLoadingDialog myLoadingDialog;
	/**
	 * Screen width in pixels, used only to size the loading dialog.
	 */
	private int mItemWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_user_recharge);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		// initData runs before registerLisenter, so checking WeChat by default fires no listener
		// and the Alipay panel keeps its layout visibility.
		initData();
		registerLisenter();
	}

	private void initData() {
		mCheckBoxWx.setChecked(true);
		mUserEntry = UserManager.get(this).query();
	}

	private void registerLisenter() {
		mLinearLayoutSubmit.setOnClickListener(this);
		mRelativeLayoutAlipay.setOnClickListener(this);
		mRelativeLayoutWX.setOnClickListener(this);
		// Only the checked state is handled. Tapping a checked box directly can leave both
		// unchecked, and submit then sends nothing after the amount check.
		mCheckBoxAlipay
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mCheckBoxWx.setChecked(false);
							mLinearLayoutDetail.setVisibility(View.VISIBLE);
						}

					}
				});
		mCheckBoxWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mCheckBoxAlipay.setChecked(false);
					mLinearLayoutDetail.setVisibility(View.GONE);

				}

			}
		});
		
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityUserRecharge.this, FirstActivity.class));
					}
				});
	}

	private void initView() {
		mLinearLayoutSubmit = (LinearLayout) findViewById(R.id.user_recharge_submit);
		mEditTextMoney = (EditText) findViewById(R.id.user_recharge_money_edit);

		mRelativeLayoutAlipay = (RelativeLayout) findViewById(R.id.user_recharge_alipay_rl);
		mRelativeLayoutWX = (RelativeLayout) findViewById(R.id.user_recharge_wx_rl);
		mCheckBoxAlipay = (CheckBox) findViewById(R.id.user_recharge_alipay_check);
		mCheckBoxWx = (CheckBox) findViewById(R.id.user_recharge_wx_check);
		mLinearLayoutDetail = (LinearLayout) findViewById(R.id.user_recharge_alipay_detail);
		mEditTextAccount = (EditText) findViewById(R.id.user_recharge_alipay_account);
		mEditTextName = (EditText) findViewById(R.id.user_recharge_alipay_name);

	}

	@Override
	public void contentView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_recharge_alipay_rl:
			// Tapping the row checks its box, which fires the checkbox listener and switches the
			// pair and panel.
			mCheckBoxAlipay.setChecked(true);
			break;
		case R.id.user_recharge_wx_rl:
			mCheckBoxWx.setChecked(true);
			break;
		case R.id.user_recharge_submit:
			// Checks run in order: amount, then for Alipay the account and then the name; only the
			// first missing field is reported.
			if (TextUtils.isEmpty(mEditTextMoney.getText().toString())) {
				MyToast.ShowToast(this, "请输入金额");
			} else {
				if (mCheckBoxAlipay.isChecked()) {
					if (TextUtils.isEmpty(mEditTextAccount.getText().toString())) {
						MyToast.ShowToast(this, "请输入支付宝账号");
					} else {
						if (TextUtils
								.isEmpty(mEditTextName.getText().toString())) {
							MyToast.ShowToast(this, "请输入支付宝用户名");
						} else {
							// Without a stored user nothing is sent and no message is shown.
							if (mUserEntry != null) {
								HashMap<String, String> mHashMap = new HashMap<String, String>();
								mHashMap.put("account", mEditTextAccount
										.getText().toString());
								mHashMap.put("realname", mEditTextName
										.getText().toString());
								mHashMap.put("amount", mEditTextMoney.getText()
										.toString());
								// Alipay requests carry account and realname in addition to the
								// amount, method and token that the WeChat branch sends.
								mHashMap.put("out_type", TYPE_ALIPAY);
								mHashMap.put("api_key",
										mUserEntry.getUserToken());
								postRecharge(mHashMap);
							}
						}
					}
				} else if (mCheckBoxWx.isChecked()) {
					if (mUserEntry != null) {
						HashMap<String, String> mHashMap = new HashMap<String, String>();
						mHashMap.put("amount", mEditTextMoney.getText()
								.toString());
						mHashMap.put("out_type", TYPE_WX);
						mHashMap.put("api_key", mUserEntry.getUserToken());
						postRecharge(mHashMap);
					}
				}
			}
			break;
		}
	}

	private void postRecharge(final HashMap<String, String> mHashMap) {
		// The dialog is dismissed by both success and failFilter.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {

					final String requestUserWithraw = PeldatraApi.getInstance(
							getApplicationContext()).RequestUserWithraw(
							mHashMap);
					success(requestUserWithraw);

				} catch (PeldatraException e) {
					// A failed request only closes the dialog; no message is shown.
					failFilter();
				}

			}
		});
	}

	private void failFilter() {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();

			}
		});

	}

	private void success(final String requestUserWithraw) {
		ui(new Runnable() {

			@Override
			public void run() {
				try {
					// The dialog is closed first, so it is gone even if parsing fails below.
					myLoadingDialog.DismissLoading();
					JSONObject mJsonObject = new JSONObject(requestUserWithraw);
					// Any code other than 200 shows the message but keeps the screen open so the
					// user can retry.
					if (200 == mJsonObject.getInt("code")) {
						MyToast.ShowToast(ActivityUserRecharge.this,
								mJsonObject.getString("message"));
						finish();
					}else{
						MyToast.ShowToast(ActivityUserRecharge.this,
								mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks "code" or "message", ends here with only
					// a stack trace.
					e.printStackTrace();
				}

			}
		});

	}
}
