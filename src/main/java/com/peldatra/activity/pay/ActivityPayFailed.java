/*
 * Shows the payment-failed screen and lets the user pay again with the method saved in the course
 * selection: Alipay, WeChat Pay or account balance. onCreate loads the stored user and course
 * entry, and the continue button dispatches on the saved type. Each request runs in a
 * BackgroundExecutor task and hands its response to a success method, or to failFilter, which
 * works through ui and dismisses the shared loading dialog. A WeChat response is acted on only
 * when its code is 200. A balance result opens the success screen on code 200 and otherwise opens
 * this same screen again.
 */
package com.peldatra.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.peldatra.PayUI.DialogWidget;
import com.peldatra.PayUI.PayPasswordView;
import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.CourseIdEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.pay.AlipayUtil;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.SharedPreferencesUtil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

public class ActivityPayFailed extends BaseActivity {

	private LinearLayout mLinearLayoutGoOn;

	/**
	 * Course id, coupon id and payment type, loaded once from shared preferences in initData.
	 */
	private CourseIdEntry mCourseIdEntry;

	private UserEntry mUserEntry;

	private IWXAPI api;

	private MyLoadingDialog myLoadingDialog;

	/**
	 * Balance password dialog. It is assigned in postYEpay and cleared by both listener callbacks
	 * in getDecorViewDialog.
	 */
	private DialogWidget mDialogWidget;

	private int mItemWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.acitivity_pay_failed);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(ActivityPayFailed.this).widthPixels;
		// With a 720-pixel-wide screen, the loading dialog gets 720/3 = 240 and 720/4-50 = 130 as
		// its size arguments.
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth/3, mItemWidth/4-50);
		initView();
		// Must run before the tap handler uses either entry, which can be null when nothing was
		// stored.
		initData();
		registerLisenter();
	}

	private void initView() {
		mLinearLayoutGoOn = (LinearLayout) findViewById(R.id.pay_failed_go_on_pay);
	}

	private void initData() {
		mUserEntry = UserManager.get(ActivityPayFailed.this).query();
		mCourseIdEntry = SharedPreferencesUtil.LoadCourseId(ActivityPayFailed.this);
	}

	private void registerLisenter() {
		mLinearLayoutGoOn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUserEntry != null && mCourseIdEntry != null) {
					// Logs the saved payment type, which selects the branch below.
					Log.i("peldatra", "mCourseIdEntry.getmChooseType():"+mCourseIdEntry.getmChooseType());
					// 1 = Alipay, 2 = WeChat Pay, 3 = account balance
					switch (mCourseIdEntry.getmChooseType()) {
					case 1:
						postAliPay();
						break;
					case 2:
						postWXpay();
						break;
					case 3:
						postYEpay();
						break;
					default:
						break;
					}
				}
			}
		});
		findViewById(R.id.layout_title_logo_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityPayFailed.this, FirstActivity.class));
			}
		});
	}

	private void postWXpay() {
		// The click handler has already checked mUserEntry, so this test always passes when
		// reached from there.
		if (mUserEntry != null) {
			HashMap<String, String> mHashMapWx = new HashMap<String, String>();
			mHashMapWx.put("course_id", mCourseIdEntry.getCourseId());
			mHashMapWx.put("api_key", mUserEntry.getUserToken());
			mHashMapWx.put("card_receiver_id", mCourseIdEntry.getmCouponId());
			// Logs the course and coupon ids sent with the WeChat request.
			Log.i("peldatra", "mCourseIdEntry.getCourseId():"+mCourseIdEntry.getCourseId()+"--mCourseIdEntry.getmCouponId():"+mCourseIdEntry.getmCouponId());
			postWxData(mHashMapWx);
		}
	}

	private void postAliPay() {
		// Stops only on an empty course id; the null checks happen in the click handler.
		if (!TextUtils.isEmpty(mCourseIdEntry.getCourseId())) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("course_id", mCourseIdEntry.getCourseId());
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("card_receiver_id", mCourseIdEntry.getmCouponId());
			RequestPay(mHashMap);
		}
	}
	
	private void RequestPay(final HashMap<String, String> mHashMapPay) {
		// Dismissed by successPay or failFilter once the task finishes.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					String RequestPayOrder = PeldatraApi.getInstance(getApplicationContext()).RequestPayOrder(mHashMapPay);
					successPay(RequestPayOrder);
				} catch (PeldatraException e) {
					failFilter();
				}
			}
		});
	}
	
	private void successPay(final String requestPayOrder) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// An empty order string ends the attempt with no message after the loading dialog
				// closes.
				if (!TextUtils.isEmpty(requestPayOrder)) {
					AlipayUtil.get(ActivityPayFailed.this).StartPayAsync(ActivityPayFailed.this, requestPayOrder);
				}
			}
		});
	}

	private void postWxData(final HashMap<String, String> mHashMapWx) {
		// Shown here so that successData and failFilter have a dialog to dismiss.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					String wxPostData = PeldatraApi.getInstance(ActivityPayFailed.this).WxPsot(mHashMapWx);
					successData(wxPostData);
				} catch (Exception e) {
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
				MyToast.ShowToast(ActivityPayFailed.this, getString(R.string.resmsg_default_error));
			}
		});
	}

	private void successData(final String wxPsot) {
		ui(new Runnable() {

			@Override
			public void run() {
				// Closed before the response is parsed, so the dialog is gone even when parsing
				// fails.
				myLoadingDialog.DismissLoading();
				api = WXAPIFactory.createWXAPI(ActivityPayFailed.this, null);
				api.registerApp("YOUR_WECHAT_APP_ID");

				if (!TextUtils.isEmpty(wxPsot)) {
					try {
						JSONObject object = new JSONObject(wxPsot);
						// Only code 200 leads to a payment request. Any other code shows the
						// response's message field.
						if (200 == object.getInt("code")) {
							// The data field is read as a string and parsed again as JSON. A
							// missing field throws JSONException and shows the JSON error toast.
							JSONObject mJsonObject = new JSONObject(object.getString("data"));
							// This local client, built with the response's appid, is the one that
							// sends the request.
							final IWXAPI api = WXAPIFactory.createWXAPI(ActivityPayFailed.this, mJsonObject.getString("appid"));
							PayReq req = new PayReq();
							req.appId = mJsonObject.getString("appid");
							req.partnerId = mJsonObject.getString("partnerid");
							req.prepayId = mJsonObject.getString("prepayid");
							req.nonceStr = mJsonObject.getString("noncestr");
							req.timeStamp = mJsonObject.getString("timestamp");
							req.packageValue = mJsonObject.getString("package");
							req.sign = mJsonObject.getString("sign");
							// The value is discarded, but a missing order_id still aborts the
							// request with a JSONException.
							mJsonObject.getString("order_id");
							req.extData = "app data";
							api.sendReq(req);
						}else{
							MyToast.ShowToast(ActivityPayFailed.this, object.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.ShowToast(ActivityPayFailed.this, getString(R.string.resmsg_json_error));
					}

				}
			}
		});
	}

	private void postYEpay() {
		// A stored password value of 0 means no payment password is set, so the user is sent to
		// set one.
		if (SharedPreferencesUtil.LoadPassWord(ActivityPayFailed.this) == 0) {
			startActivity(new Intent(ActivityPayFailed.this, SettingPassword.class));
		} else {
			mDialogWidget = new DialogWidget(ActivityPayFailed.this, getDecorViewDialog());
			mDialogWidget.show();
		}
	}

	protected View getDecorViewDialog() {
		// The listener callbacks run after postYEpay has assigned mDialogWidget, so both can
		// dismiss it.
		return PayPasswordView.getInstance("", ActivityPayFailed.this, new PayPasswordView.OnPayListener() {

			@Override
			public void onSurePay(String mPass) {
				mDialogWidget.dismiss();
				// Cleared before the input is checked, so an empty password just closes the
				// dialog.
				mDialogWidget = null;
				HashMap<String, String> mHashMapYE = new HashMap<String, String>();
				if (!TextUtils.isEmpty(mPass) && mUserEntry != null) {
					mHashMapYE.put("api_key", mUserEntry.getUserToken());
					mHashMapYE.put("course_id", mCourseIdEntry.getCourseId());
					mHashMapYE.put("password", mPass);
					mHashMapYE.put("card_receiver_id", mCourseIdEntry.getmCouponId());
					// The course id, coupon id, password and user token are sent together as one
					// balance payment request.
					postYE(mHashMapYE);
				}
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
			}
		}).getView();
	}

	private void postYE(final HashMap<String, String> mHashMapYE) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					// A PeldatraException goes to failFilter; a returned string goes to
					// successPayYE.
					String mRequestPayYE = PeldatraApi.getInstance(getApplicationContext()).RequestPayYE(mHashMapYE);
					successPayYE(mRequestPayYE);
				} catch (PeldatraException e) {
					failFilter();
				}
			}
		});
	}

	private void successPayYE(final String requestPayYE) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				try {
					JSONObject mJsonObject = new JSONObject(requestPayYE);
					// Code 200 shows a purchase-success toast and opens the success screen.
					if (mJsonObject.getInt("code") == 200) {
						MyToast.ShowToast(ActivityPayFailed.this, "购买成功");
						startActivity(new Intent(ActivityPayFailed.this, ActivityPaySuccess.class));
					} else {
						// A failed balance payment opens this screen again and shows the server's
						// message field.
						startActivity(new Intent(ActivityPayFailed.this, ActivityPayFailed.class));
						MyToast.ShowToast(ActivityPayFailed.this, mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.ShowToast(ActivityPayFailed.this, getString(R.string.resmsg_json_error));
				}
			}
		});
	}

	@Override
	public void contentView() {

	}

}
