/*
 * Lets the user pay for one course, passed in as a PayEntry, through Alipay, WeChat Pay or account
 * balance, with an optional coupon. Three checkboxes behave as one choice through their listeners.
 * The pay button dispatches on the checked box. Each channel builds a HashMap with course_id,
 * api_key and card_receiver_id and runs the request on a background task. The result comes back to
 * the UI thread through ui(), where the loading dialog is dismissed and a CourseIdEntry is saved
 * before the payment SDK or a result screen is launched. The coupon id and value set in
 * onActivityResult are shared by all three requests.
 */
package com.peldatra.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatra.PayUI.DialogWidget;
import com.peldatra.PayUI.PayPasswordView;
import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.user.Coupon.ActivityUserChooseCoupon;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.CourseIdEntry;
import com.peldatra.entry.PayEntry;
import com.peldatra.entry.UserCouponEntry;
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

/**
 * @description_请选择支付方式
 */
public class ActivityChoosePay extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRelativeLayoutAlipay, mRelativeLayoutWX,
			mRelativeLayoutYE;
	private CheckBox mCheckBoxAlipay, mCheckBoxWx, mCheckBoxYE;
	private PayEntry mEntry;
	private String mCouseId;
	private TextView mTextViewCourseName, mTextViewCourseMonry,
			mTextViewCoupon, mTextViewCouponMoney;
	private LinearLayout mLinearLayoutPay;
	private UserEntry mUserEntry;
	private DialogWidget mDialogWidget;
	private UserCouponEntry mUserCouponEntry;
	private int mItemWidth;
	private MyLoadingDialog myLoadingDialog;
	private IWXAPI api;// 微信支付
	/**
	 * Set to 1 (Alipay), 2 (WeChat) or 3 (balance) by the checkbox listeners and again by each
	 * success handler just before the CourseIdEntry is saved; it stays -1 until a box is checked
	 * after the listeners are registered.
	 */
	private int ChooseType = -1;
	/**
	 * Stays empty until a coupon is picked, and is sent as card_receiver_id in every payment
	 * request.
	 */
	private String mCouponId = "";
	/**
	 * Integer part of the chosen coupon's face value, e.g. "20.5" gives 20; onClick compares it
	 * with the course total.
	 */
	private int mCouponMoney = 0;

	@Override
	public void contentView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_pay);
		// Sizes the loading dialog from the screen width, e.g. 1080 px gives 360 wide and 1080/4 -
		// 50 = 220 high.
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(ActivityChoosePay.this, "",
				mItemWidth / 3, mItemWidth / 4 - 50);
		// initView must run first because initData writes into the views. registerListener runs
		// last, so the default Alipay check in initData fires no listener and ChooseType stays -1.
		initView();
		initData();
		registerListener();
	}

	private void initData() {
		mUserEntry = UserManager.get(this).query();
		// The course arrives under the extra key "id"; if it is absent, no text is filled and no
		// box is checked.
		mEntry = (PayEntry) getIntent().getSerializableExtra("id");
		if (mEntry != null) {
			mCouseId = mEntry.getId();
			mTextViewCourseName.setText(mEntry.getName());
			mTextViewCourseMonry.setText(mEntry.getTotal_money());
			mCheckBoxAlipay.setChecked(true);
		}
	}

	private void initView() {
		mRelativeLayoutAlipay = (RelativeLayout) findViewById(R.id.choose_pay_alipay_rl);
		mRelativeLayoutWX = (RelativeLayout) findViewById(R.id.choose_pay_wx_rl);
		mCheckBoxAlipay = (CheckBox) findViewById(R.id.choose_pay_alipay_check);
		mCheckBoxWx = (CheckBox) findViewById(R.id.choose_pay_wx_check);
		mTextViewCourseName = (TextView) findViewById(R.id.choose_pay_course_name);
		mTextViewCourseMonry = (TextView) findViewById(R.id.choose_pay_course_money);
		mLinearLayoutPay = (LinearLayout) findViewById(R.id.choose_pay_lin);
		mRelativeLayoutYE = (RelativeLayout) findViewById(R.id.choose_pay_ye_rl);
		mCheckBoxYE = (CheckBox) findViewById(R.id.choose_pay_ye_check);
		mTextViewCoupon = (TextView) findViewById(R.id.choose_pay_coupon_tv);
		mTextViewCouponMoney = (TextView) findViewById(R.id.choose_pay_course_coupon);
	}

	private void registerListener() {
		mRelativeLayoutAlipay.setOnClickListener(this);
		mRelativeLayoutWX.setOnClickListener(this);
		mLinearLayoutPay.setOnClickListener(this);
		mRelativeLayoutYE.setOnClickListener(this);
		mTextViewCoupon.setOnClickListener(this);

		// Checking one box unchecks the other two. Those unchecks call their own listeners with
		// false, which do nothing, so there is no loop. Unchecking a box by hand leaves none
		// checked.
		mCheckBoxAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ChooseType = 1;
					mCheckBoxWx.setChecked(false);
					mCheckBoxYE.setChecked(false);
				}
			}
		});
		mCheckBoxWx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ChooseType = 2;
					mCheckBoxAlipay.setChecked(false);
					mCheckBoxYE.setChecked(false);
				}
			}
		});
		mCheckBoxYE.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ChooseType = 3;
					mCheckBoxAlipay.setChecked(false);
					mCheckBoxWx.setChecked(false);
				}
			}
		});
		// Opens FirstActivity on top without finishing this screen.
		findViewById(R.id.choose_pay_title).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityChoosePay.this,
								FirstActivity.class));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Row taps only check the box; the box's listener clears the others.
		case R.id.choose_pay_alipay_rl:
			mCheckBoxAlipay.setChecked(true);
			break;
		case R.id.choose_pay_wx_rl:// 微信
			mCheckBoxWx.setChecked(true);
			break;
		case R.id.choose_pay_ye_rl:// 余额支付
			mCheckBoxYE.setChecked(true);
			break;
		case R.id.choose_pay_coupon_tv:// 选择优惠券
			Intent mIntentCoupon = new Intent(this,
					ActivityUserChooseCoupon.class);
			// Request code 1 is the one handled in onActivityResult.
			startActivityForResult(mIntentCoupon, 1);
			break;
		case R.id.choose_pay_lin:// 马上支付
			// The coupon must be strictly below the original total, not the discounted one shown.
			// For example, with total "99.00", coupon 20 proceeds and coupon 100 shows the toast.
			if (mCouponMoney < Double.parseDouble(mEntry.getTotal_money())) {
				if (mCheckBoxAlipay.isChecked()) {
					postAliPay();
				} else if (mCheckBoxWx.isChecked()) {
					postWXpay();
				} else if (mCheckBoxYE.isChecked()) {
					postYEpay();
				} else {
					MyToast.ShowToast(ActivityChoosePay.this, "请选择支付类型");
				}
			} else {
				MyToast.ShowToast(ActivityChoosePay.this, "优惠劵价格不能超过课程金额！");
			}
			break;
		default:
			break;
		}
	}

	private void postYEpay() {
		// A stored value of 0 sends the user to set a payment password; otherwise the password
		// dialog from getDecorViewDialog is shown.
		if (SharedPreferencesUtil.LoadPassWord(ActivityChoosePay.this) == 0) {
			startActivity(new Intent(ActivityChoosePay.this,
					SettingPassword.class));
		} else {
			mDialogWidget = new DialogWidget(this, getDecorViewDialog());
			mDialogWidget.show();
		}
	}

	private void postAliPay() {
		// Does nothing, without any message, when there is no stored user or no course id.
		if (mUserEntry != null && !TextUtils.isEmpty(mCouseId)) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("course_id", mCouseId);
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("card_receiver_id", mCouponId);
			RequestPay(mHashMap);
		}
	}

	/**
	 * Shows the loading dialog on the UI thread and runs the order request on a background task. A
	 * PeldatraException only dismisses the dialog through failFilter.
	 */
	private void RequestPay(final HashMap<String, String> mHashMapPay) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					String str = PeldatraApi.getInstance(
							getApplicationContext()).RequestPayOrder(
							mHashMapPay);
					successPay(str);
				} catch (PeldatraException e) {
					failFilter();
				}
			}
		});
	}

	/**
	 * An empty response only dismisses the dialog. A non-empty one is handed whole to AlipayUtil
	 * as the order string, after the course, channel 1 and coupon id are saved with an empty order
	 * id.
	 */
	private void successPay(final String requestPayOrder) {

		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				if (!TextUtils.isEmpty(requestPayOrder)) {
					ChooseType = 1;
					SharedPreferencesUtil.SaveCourseId(ActivityChoosePay.this,
							new CourseIdEntry(mCouseId, "", ChooseType,
									mCouponId));
					AlipayUtil.get(ActivityChoosePay.this).StartPayAsync(
							ActivityChoosePay.this, requestPayOrder);
				}
			}
		});

	}

	/**
	 * 选择余额支付-弹出对话框
	 */
	protected View getDecorViewDialog() {
		// Both callbacks dismiss the dialog and clear the field. An empty password or missing user
		// drops the payment after the dialog closes.
		PayPasswordView mPasswordView = PayPasswordView.getInstance("", this,
				new PayPasswordView.OnPayListener() {

					@Override
					public void onSurePay(String password) {// 余额支付接口
						mDialogWidget.dismiss();
						mDialogWidget = null;
						HashMap<String, String> mHashMapYE = new HashMap<String, String>();
						if (!TextUtils.isEmpty(password)) {
							if (mUserEntry != null) {
								mHashMapYE.put("api_key",
										mUserEntry.getUserToken());
								mHashMapYE.put("course_id", mCouseId);
								mHashMapYE.put("password", password);
								mHashMapYE
										.put("card_receiver_id", mCouponId);
								postYE(mHashMapYE);
							}
						}
					}

					@Override
					public void onCancelPay() {
						mDialogWidget.dismiss();
						mDialogWidget = null;
					}
				});
		return mPasswordView.getView();
	}

	/**
	 * Same pattern as RequestPay, using the balance endpoint with the entered password.
	 */
	private void postYE(final HashMap<String, String> mHashMapYE) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					String str = PeldatraApi.getInstance(
							getApplicationContext()).RequestPayYE(mHashMapYE);
					successPayYE(str);
				} catch (PeldatraException e) {
					failFilter();
				}
			}
		});

	}

	/**
	 * Parses the reply as JSON. The CourseIdEntry with channel 3 is saved before the code is
	 * checked, so it is stored on failure too. Code 200 opens the success screen; any other code
	 * opens the failed screen and shows the server's message. Malformed JSON is only logged,
	 * because the dialog has already been dismissed.
	 */
	private void successPayYE(final String requestPayYE) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				try {
					JSONObject mJsonObject = new JSONObject(requestPayYE);
					ChooseType = 3;
					SharedPreferencesUtil.SaveCourseId(ActivityChoosePay.this,
							new CourseIdEntry(mCouseId, "", ChooseType,
									mCouponId));
					if (mJsonObject.getInt("code") == 200) {
						MyToast.ShowToast(ActivityChoosePay.this, "购买成功");
						startActivity(new Intent(ActivityChoosePay.this,
								ActivityPaySuccess.class));
					} else {
						startActivity(new Intent(ActivityChoosePay.this,
								ActivityPayFailed.class));
						MyToast.ShowToast(ActivityChoosePay.this,
								mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sends the same three fields as the Alipay request.
	 */
	private void postWXpay() {
		if (mUserEntry != null) {
			if (!TextUtils.isEmpty(mCouseId)) {
				HashMap<String, String> mHashMapWx = new HashMap<String, String>();
				mHashMapWx.put("course_id", mCouseId);
				mHashMapWx.put("api_key", mUserEntry.getUserToken());
				mHashMapWx.put("card_receiver_id", mCouponId);
				postWxData(mHashMapWx);
			}
		}
	}

	/**
	 * Unlike the other two requests, this catches every Exception, so any error, not only
	 * PeldatraException, just dismisses the loading dialog.
	 */
	private void postWxData(final HashMap<String, String> mHashMapWx) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					String str = PeldatraApi.getInstance(ActivityChoosePay.this)
							.WxPsot(mHashMapWx);
					successData(str);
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
			}
		});

	}

	/**
	 * Expects a reply with "code" and a "data" field holding the WeChat prepay parameters. An
	 * empty reply only dismisses the dialog.
	 */
	private void successData(final String wxPsot) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				api = WXAPIFactory.createWXAPI(ActivityChoosePay.this, null);
				api.registerApp("YOUR_WX_APP_ID");
				if (!TextUtils.isEmpty(wxPsot)) {
					try {
						JSONObject object = new JSONObject(wxPsot);
						if (200 == object.getInt("code")) {
							// getString returns a nested object as its JSON text, so data parses
							// here whether it was sent as an object or as an encoded string.
							JSONObject mJsonObject = new JSONObject(
									object.getString("data"));
							// The request goes through an API instance built with the appid from
							// the server reply.
							IWXAPI apis = WXAPIFactory.createWXAPI(
									ActivityChoosePay.this,
									mJsonObject.getString("appid"));
							PayReq req = new PayReq();
							req.appId = mJsonObject.getString("appid");
							req.partnerId = mJsonObject.getString("partnerid");
							req.prepayId = mJsonObject.getString("prepayid");
							req.nonceStr = mJsonObject.getString("noncestr");
							req.timeStamp = mJsonObject.getString("timestamp");
							req.packageValue = mJsonObject
									.getString("package");
							req.sign = mJsonObject.getString("sign");
							String mOrderId = mJsonObject
									.getString("order_id");
							// This is the only channel that saves a real order id, taken from the
							// server's order_id.
							ChooseType = 2;
							SharedPreferencesUtil.SaveCourseId(
									ActivityChoosePay.this, new CourseIdEntry(
											mCouseId, mOrderId, ChooseType,
											mCouponId));
							req.extData = "app data";
							apis.sendReq(req);
						} else {
							// A non-200 reply shows the server's message and sends no request to
							// WeChat.
							MyToast.ShowToast(ActivityChoosePay.this,
									object.getString("message"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A null result, for example after Back, keeps any earlier coupon. A new pick replaces it
		// rather than stacking.
		case 1:
			if (data != null) {
				mUserCouponEntry = (UserCouponEntry) data
						.getSerializableExtra("entry");
				if (mUserCouponEntry != null) {
					mTextViewCouponMoney.setVisibility(View.VISIBLE);
					// Subtracts the face value from the original total. For example, "99" minus
					// "20.5" shows 78.5, while mCouponMoney becomes 20.
					double mMoney = Double.parseDouble(mEntry.getTotal_money())
							- Double.parseDouble(mUserCouponEntry
									.getFace_value());
					mTextViewCourseMonry.setText(mMoney + "");
					mTextViewCouponMoney.setText("优惠券已抵扣"
							+ mUserCouponEntry.getFace_value() + "元");
					mCouponMoney = (int) Double.parseDouble(mUserCouponEntry
							.getFace_value());
					mCouponId = mUserCouponEntry.getId() + "";
				}
			}
			break;

		default:
			break;
		}
	}

}
