/*
 * Shows the refund detail of one ended order and lets the user submit a refund request for it. On
 * creation it reads the order id from the "oid" extra and sends it with the stored user's token;
 * the reply's first entry fills the course, schedule, phone, weight difference and refund amount
 * views. The submit button then sends that entry's id with the token and, on reply, opens
 * ActivityRefoundWait and shows the server's message. Network calls run on background tasks and
 * hand results back through ui().
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestUserRefoundEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.entry.UserRefoundEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

/**
 * @ClassName: ActivityUserRefoundDetail
 * @Description: 结束订单详情
 */
public class ActivityUserRefoundDetail extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mLinearLayoutSubmit;
	private TextView mTextViewWeekDay;
	private TextView mTextViewPhone;
	private TextView mTextViewWeight;
	private TextView mTextViewStcrt;
	private TextView mTextViewMoney;
	private TextView mTextViewCourseName;
	private UserEntry mUserEntry;
	private String mOrderId;
	private MyLoadingDialog myLoadingDialog;
	private int mItemWidth;
	/**
	 * Starts as an empty list so a submit tap before the detail loads does nothing; it is replaced
	 * by the server data.
	 */
	private List<UserRefoundEntry> entries = new ArrayList<UserRefoundEntry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_refound_detail);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		// Same sizing rule as the loading dialog elsewhere; a width of 720 gives 240 by 130.
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		initData();
		registerLisenter();
	}

	@Override
	public void contentView() {
	}

	private void initView() {
		mTextViewCourseName = (TextView) findViewById(R.id.user_refound_detail_name);
		mTextViewWeekDay = (TextView) findViewById(R.id.user_refound_detail_week_day);
		mTextViewPhone = (TextView) findViewById(R.id.user_refound_detail_phone);
		mTextViewWeight = (TextView) findViewById(R.id.user_refound_detail_weight);
		mTextViewStcrt = (TextView) findViewById(R.id.user_refound_detail_stcrt);
		mTextViewMoney = (TextView) findViewById(R.id.user_refound_detail_money);
		mLinearLayoutSubmit = (LinearLayout) findViewById(R.id.user_refound_detail_submit);
	}

	private void initData() {
		mOrderId = getIntent().getStringExtra("oid");
		mUserEntry = UserManager.get(this).query();
		// Only requests when an order id was passed and a user is stored; otherwise the views keep
		// their layout defaults and no loading dialog appears.
		if (!TextUtils.isEmpty(mOrderId) && mUserEntry != null) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("scheme_id", mOrderId);
			postRefound(mHashMap);
		}
	}

	private void registerLisenter() {
		mLinearLayoutSubmit.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								ActivityUserRefoundDetail.this,
								FirstActivity.class));
					}
				});
	}

	private void postRefound(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					// Only PeldatraException is caught here; it goes to failFilter, which just
					// hides the loading dialog.
					successRefound(PeldatraApi.getInstance(getApplicationContext())
							.UserRefoundData(mHashMap));
				} catch (PeldatraException e) {
					failFilter();
				}
			}
		});
	}

	private void successRefound(final RequestUserRefoundEntry userRefoundData) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// Only the first entry is shown; a null or empty list leaves every view unchanged.
				entries = userRefoundData.getData();
				if (entries != null && entries.size() > 0) {
					mTextViewCourseName.setText(entries.get(0).getCourse_name());
					// Builds one line from the suggested runs per week and the number of days to
					// finish within.
					mTextViewWeekDay.setText("建议每周运动"
							+ entries.get(0).getRun_count() + "次  "
							+ entries.get(0).getFinish_date() + "天内完成");
					mTextViewPhone
							.setText(entries.get(0).getUser_telphone());
					mTextViewWeight.setText(entries.get(0).getDiffer_weight());
					// Shows the formula text, for example "3kg x 10元/kg =", while the amount
					// itself comes from the server's refund price in the next line.
					mTextViewStcrt.setText(entries.get(0).getDiffer_weight()
							+ "kg x " + entries.get(0).getRefund_unit_price()
							+ "元/kg =");
					mTextViewMoney.setText(entries.get(0).getRefund_price());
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_refound_detail_submit:
			// Submit is possible only after the detail has loaded.
			if (entries != null && entries.size() > 0) {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				// Sends the loaded entry's id as scheme_id, not the oid extra.
				mHashMap.put("scheme_id", entries.get(0).getId());
				mHashMap.put("api_key", mUserEntry.getUserToken());
				postUserRefound(mHashMap);
			}
			break;
		default:
			break;
		}
	}

	private void postUserRefound(final HashMap<String, String> mHashMap) {
		// No loading dialog is shown for the submit; failFilter still calls DismissLoading on
		// failure.
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successSubmitRefound(PeldatraApi.getInstance(getApplicationContext()).RequestUserRefound(mHashMap));
				} catch (PeldatraException e) {
					failFilter();
				}
			}
		});
	}

	private void successSubmitRefound(final String requestUserRefound) {
		ui(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The reply is parsed before navigating; if it is not valid JSON, the
					// exception is logged and the wait screen is not opened.
					JSONObject mJsonObject = new JSONObject(requestUserRefound);
					startActivity(new Intent(ActivityUserRefoundDetail.this, ActivityRefoundWait.class));
					// Reads "message" after the wait screen has been started; if the key is
					// missing, the screen still opens but no toast is shown.
					MyToast.ShowToast(ActivityUserRefoundDetail.this, mJsonObject.getString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
