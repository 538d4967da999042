/*
 * Shows the user's coupon list and balance, and puts recharge and withdrawal behind a
 * payment-password check. On create it loads coupons with the stored user's token in the
 * background, then sets the amount text and the list on the UI thread. Tapping a row opens
 * ActivityCouponDetail with that coupon. Tapping recharge or withdrawal either sends the user to
 * SettingPassword, when no password is stored, or opens a password dialog. The entered password is
 * posted for validation, and on code 200 the screen chosen by IsRecharge is started; IsRecharge
 * and mDialogWidget are shared between the click handler and the dialog callbacks.
 */
package com.peldatra.activity.user.Coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatra.PayUI.DialogWidget;
import com.peldatra.PayUI.PayPasswordView;
import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.pay.SettingPassword;
import com.peldatra.activity.user.ActivityUserRecharge;
import com.peldatra.activity.user.ActivityUserWithdrawals;
import com.peldatra.adapter.CouponAdapter;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestUserCouponEntry;
import com.peldatra.entry.UserCouponEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.SharedPreferencesUtil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

public class ActivityUserCouponMain extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mLinearLayoutWithdrawals;
	private LinearLayout mLinearLayoutRecharge;

	private DialogWidget mDialogWidget;
	/**
	 * Set in onClick before the dialog opens and read in successValidate after the server replies:
	 * true opens recharge, false opens withdrawal.
	 */
	private boolean IsRecharge = false;
	private UserEntry mUserEntry;
	private ListView mListView;
	private TextView mTextViewMoney;
	private List<UserCouponEntry> mEntries = new ArrayList<UserCouponEntry>();
	private int mItemWidth;
	private MyLoadingDialog myLoadingDialog;
	private CouponAdapter mCouponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_coupon_main);

		// The loading dialog is sized from the screen width. For example, a 1080-pixel-wide screen
		// gives 360 by 220.
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		initData();
		registerLisenter();
	}

	@Override
	public void contentView() {

	}

	private void initData() {
		mUserEntry = UserManager.get(this).query();
		if (mUserEntry != null) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			// Unlike ActivityUserChooseCoupon, no "type" key is sent with this request.
			getUserCoupon(mHashMap);
		}
	}

	private void getUserCoupon(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successCoupon(PeldatraApi
							.getInstance(getApplicationContext()).UserCoupon(
									mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void successCoupon(final RequestUserCouponEntry userCoupon) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				mEntries = userCoupon.getData();
				// The amount is set before the list check, so it is shown even when there are no
				// coupons.
				mTextViewMoney.setText(userCoupon.getAmount());
				if (mEntries != null && mEntries.size() > 0) {
					mCouponAdapter = new CouponAdapter(mEntries,
							ActivityUserCouponMain.this);
					mListView.setAdapter(mCouponAdapter);
				}
			}
		});
	}

	private void registerLisenter() {
		mLinearLayoutWithdrawals.setOnClickListener(this);
		mLinearLayoutRecharge.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(ActivityUserCouponMain.this,
						ActivityCouponDetail.class);
				Bundle mBundle = new Bundle();
				// position indexes mEntries, which is the same list that successCoupon gave to the
				// adapter.
				mBundle.putSerializable("entry", mEntries.get(position));
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
		});

		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityUserCouponMain.this,
								FirstActivity.class));
					}
				});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.activity_user_coupon_main_list);
		mLinearLayoutWithdrawals = (LinearLayout) findViewById(R.id.user_coupon_main_withdrawals);
		mLinearLayoutRecharge = (LinearLayout) findViewById(R.id.user_coupon_main_recharge);
		mTextViewMoney = (TextView) findViewById(R.id.user_coupon_main_money);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_coupon_main_withdrawals:
			// A stored value of 0 is treated as no payment password, so the user is sent to set
			// one before any dialog appears.
			if (SharedPreferencesUtil.LoadPassWord(this) == 0) {
				startActivity(new Intent(ActivityUserCouponMain.this,
						SettingPassword.class));
			} else {
				IsRecharge = false;
				// The dialog content comes from getDecorViewDialog, whose callbacks dismiss this
				// same field. The field is assigned before show, so it is set by the time a button
				// can be pressed.
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();
			}
			break;
		case R.id.user_coupon_main_recharge:
			if (SharedPreferencesUtil.LoadPassWord(this) == 0) {
				startActivity(new Intent(ActivityUserCouponMain.this,
						SettingPassword.class));
			} else {
				IsRecharge = true;
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();
			}
			break;

		default:
			break;
		}
	}

	protected View getDecorViewDialog() {
		PayPasswordView payView = PayPasswordView.getInstance("", this,
				new PayPasswordView.OnPayListener() {
					@Override
					public void onSurePay(String password) {
						// The widget is dismissed and cleared before validation starts. The user
						// is then read again from storage instead of from the mUserEntry field.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						UserEntry mUserEntry = UserManager.get(
								ActivityUserCouponMain.this).query();
						if (mUserEntry != null) {
							HashMap<String, String> mHashMap = new HashMap<String, String>();
							mHashMap.put("api_key", mUserEntry.getUserToken());
							// The entered password is sent together with the token in the
							// PostPayPassWord request.
							mHashMap.put("password", password);
							postValidate(mHashMap);
						}
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
					}
				});
		return payView.getView();
	}

	private void postValidate(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successValidate(PeldatraApi.getInstance(getApplicationContext())
							.PostPayPassWord(mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void successValidate(final String postPayPassWord) {
		ui(new Runnable() {

			@Override
			public void run() {
				try {
					myLoadingDialog.DismissLoading();
					JSONObject mJsonObject = new JSONObject(postPayPassWord);
					// Only a code of 200 counts as success. Any other code shows the server's
					// "message" as a toast, and a reply that is not valid JSON or lacks these keys
					// ends in the JSONException catch without any message to the user.
					if (200 == mJsonObject.getInt("code")) {
						if (IsRecharge) {
							startActivity(new Intent(
									ActivityUserCouponMain.this,
									ActivityUserRecharge.class));
						} else {
							startActivity(new Intent(
									ActivityUserCouponMain.this,
									ActivityUserWithdrawals.class));
						}

					} else {
						MyToast.ShowToast(ActivityUserCouponMain.this,
								mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * On failure only the loading dialog is closed; unlike ActivityUserChooseCoupon, no toast is
	 * shown.
	 */
	private void failFilter() {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
			}
		});
	}
}
