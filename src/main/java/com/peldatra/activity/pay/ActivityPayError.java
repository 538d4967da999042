/*
 * Lets the user retry a course payment from an error screen, using the payment method saved with
 * the course selection. onCreate loads the stored user and the saved course entry. A tap on the
 * continue button then dispatches on the chosen type to an Alipay order request, a WeChat prepay
 * request, or a balance payment behind a password dialog. Each network call runs inside a
 * BackgroundExecutor task and passes its raw response string to a success or failure method, which
 * does its screen work through ui. A balance result opens the success or failed screen depending
 * on the response code.
 */
package com.peldatra.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ActivityPayError extends BaseActivity {
	
	private LinearLayout mLinearLayoutGoOn;
	
	/**
	 * Holds the course id, coupon id and chosen payment type from shared preferences. It is read
	 * once in initData, so changes made to the saved entry later are not seen by this screen.
	 */
	private CourseIdEntry mCourseIdEntry;
	
	private UserEntry mUserEntry;
	
	/**
	 * Reassigned each time a WeChat response is handled.
	 */
	private IWXAPI api;
	
	/**
	 * Screen width in pixels, used only to size the loading dialog.
	 */
	private int mItemWidth;
	
	private MyLoadingDialog myLoadingDialog;
	
	/**
	 * Password dialog for balance payment. It is set in postYEpay and set back to null by both
	 * password listener callbacks.
	 */
	private DialogWidget mDialogWidget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_error);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(ActivityPayError.this).widthPixels;
		// The dialog size comes from the screen width: on a 1080-pixel screen the two size
		// arguments are 1080/3 = 360 and 1080/4-50 = 220.
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth/3, mItemWidth/4-50);
		// initView must run before registerLisenter, because the listener is attached to the view
		// that initView finds.
		initView();
		initData();
		registerLisenter();
	}
	
	private void initView(){
		mLinearLayoutGoOn = (LinearLayout)findViewById(R.id.pay_error_go_on_pay);
	}
	
	private void initData(){
		mUserEntry = UserManager.get(ActivityPayError.this).query();
		mCourseIdEntry = SharedPreferencesUtil.LoadCourseId(ActivityPayError.this);
	}
	
	private void registerLisenter(){
		mLinearLayoutGoOn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Either entry is null when no user is stored or no course was saved, and the tap
				// is then ignored without any message.
				if(mUserEntry != null && mCourseIdEntry != null){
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
				startActivity(new Intent(ActivityPayError.this, FirstActivity.class));
			}
		});
	}
	
	private void postWXpay() {
		if(mUserEntry != null){
			HashMap<String, String> mHashMapWx = new HashMap<String, String>();
			// The coupon id is sent as card_receiver_id, and the Alipay request builds the same
			// three keys.
			mHashMapWx.put("course_id", mCourseIdEntry.getCourseId());
			mHashMapWx.put("api_key", mUserEntry.getUserToken());
			mHashMapWx.put("card_receiver_id", mCourseIdEntry.getmCouponId());
			postWxData(mHashMapWx);
		}
	}

	private void postAliPay() {
		// The click handler has already checked both entries for null, so only an empty course id
		// stops the request here.
		if (!TextUtils.isEmpty(mCourseIdEntry.getCourseId())) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("course_id", mCourseIdEntry.getCourseId());
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("card_receiver_id", mCourseIdEntry.getmCouponId());
			RequestPay(mHashMap);
		}
	}
	
	private void RequestPay(final HashMap<String, String> mHashMapPay) {
		// Shown before the task starts; successPay and failFilter both dismiss it.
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
				// An empty order string just dismisses the loading dialog and ends the attempt
				// without a message.
				if (!TextUtils.isEmpty(requestPayOrder)) {
					AlipayUtil.get(ActivityPayError.this).StartPayAsync(ActivityPayError.this, requestPayOrder);
				}
			}
		});
	}
	
	private void postWxData(final HashMap<String, String> mHashMapWx) {
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					String wxPostData = PeldatraApi.getInstance(ActivityPayError.this).WxPsot(mHashMapWx);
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
				MyToast.ShowToast(ActivityPayError.this, getString(R.string.resmsg_default_error));
			}
		});
	}

	private void successData(final String wxPsot) {
		ui(new Runnable() {

			@Override
			public void run() {
				api = WXAPIFactory.createWXAPI(ActivityPayError.this, null);
				api.registerApp("YOUR_WECHAT_APP_ID");

				if (!TextUtils.isEmpty(wxPsot)) {
					try {
						// The signing fields are read straight from the response's data object. A
						// missing data object or any missing field throws JSONException, which
						// shows the JSON error toast instead of sending the request.
						JSONObject object = new JSONObject(wxPsot).getJSONObject("data");
						// A second client, built with the appid from the response, sends the
						// request; it exists only inside this block.
						final IWXAPI api = WXAPIFactory.createWXAPI(ActivityPayError.this, object.getString("appid"));
						PayReq req = new PayReq();
						req.appId = object.getString("appid");
						req.partnerId = object.getString("partnerid");
						req.prepayId = object.getString("prepayid");
						req.nonceStr = object.getString("noncestr");
						req.timeStamp = object.getString("timestamp");
						req.packageValue = object.getString("package");
						req.sign = object.getString("sign");
						// order_id is read but not stored, yet its absence still throws
						// JSONException like the other fields.
						object.getString("order_id");
						req.extData = "app data";
						api.sendReq(req);
					} catch (JSONException e) {
						e.printStackTrace();
						MyToast.ShowToast(ActivityPayError.this, getString(R.string.resmsg_json_error));
					}

				}
			}
		});
	}
	
	private void postYEpay() {
		// A stored value of 0 sends the user to set a payment password first; any other value
		// opens the password dialog.
		if(SharedPreferencesUtil.LoadPassWord(ActivityPayError.this) == 0){
			startActivity(new Intent(ActivityPayError.this, SettingPassword.class));
		}else{
			mDialogWidget = new DialogWidget(ActivityPayError.this, getDecorViewDialog());
			mDialogWidget.show();
		}
	}
	
	/**
	 * Builds the password entry view. Its listener runs only after the user confirms or cancels,
	 * by which time postYEpay has stored the dialog in mDialogWidget.
	 */
	protected View getDecorViewDialog() {
        return PayPasswordView.getInstance("", ActivityPayError.this, new PayPasswordView.OnPayListener() {

            @Override
            public void onSurePay(String mPass) {
            	// The dialog is closed and cleared before the input is checked, so an empty
            	// password closes it without sending anything.
            	mDialogWidget.dismiss();
            	mDialogWidget = null;
            	HashMap<String, String> mHashMapYE = new HashMap<String, String>();
            	if(!TextUtils.isEmpty(mPass) && mUserEntry != null){
            		mHashMapYE.put("api_key", mUserEntry.getUserToken());
            		mHashMapYE.put("course_id", mCourseIdEntry.getCourseId());
            		mHashMapYE.put("password", mPass);
            		mHashMapYE.put("card_receiver_id", mCourseIdEntry.getmCouponId());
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
		// Dismissed by successPayYE on a response and by failFilter on a PeldatraException.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					// Pays from the account balance with the entered password and passes the raw
					// JSON result to successPayYE.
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
					// Only code 200 counts as a purchase and shows a purchase-success toast. Any
					// other code opens the failed screen and shows the server's message field.
					if(mJsonObject.getInt("code") == 200){
						MyToast.ShowToast(ActivityPayError.this, "购买成功");
						startActivity(new Intent(ActivityPayError.this, ActivityPaySuccess.class));
					}else{
						startActivity(new Intent(ActivityPayError.this, ActivityPayFailed.class));
						MyToast.ShowToast(ActivityPayError.this, mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.ShowToast(ActivityPayError.this, getString(R.string.resmsg_json_error));
				}
			}
		});
	}

	@Override
	public void contentView() {
		
	}
}
