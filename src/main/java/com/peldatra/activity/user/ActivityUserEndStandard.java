/*
 * Loads and shows the result of a finished course for the order id passed in the "oid" intent
 * extra, then lets the user share it. onCreate builds the views, then initData starts a background
 * request with the stored user's token and the order id. On success the first returned schedule
 * entry fills the header, target, share texts and record list, and sizes the weight-lost bar once
 * its frame is measured. On failure the server's message is shown as a toast. The share popup
 * opens only once a non-empty response has arrived, and each of its items builds a link from the
 * entry's uu_id and the current time.
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.api.Result;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestUserScheduleEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.entry.UserScheduleEntry;
import com.peldatra.entry.recordsEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.Util;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;
import com.peldatra.view.ShardPopup;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class ActivityUserEndStandard extends BaseActivity implements View.OnClickListener {

	private String mOrderid;

	private UserEntry mUserEntry;
	/**
	 * Screen width in pixels, used only to size the loading dialog.
	 */
	private int mItemWidth;

	// 头部信息
	private TextView mTextViewCourseName;
	private TextView mTextViewWeekDay;
	private TextView mTextViewCourseNumber;
	private TextView mTextViewCourseCount;
	private TextView mTextViewShengYuNumber;

	// 减关信息
	private TextView mTextViewSubNumber;
	private TextView mTextViewSubTarget;
	private FrameLayout mFrameLayoutSubstract;
	private LinearLayout mLinearLayoutSubtract;

	private LinearLayout mLinearLayoutMain;

	private TextView mTextViewOkTime;
	private TextView mTextViewOkWeight;
	private LinearLayout mLinearLayoutShared;
	private ShardPopup mShardPopup;
	private MyLoadingDialog myLoadingDialog;

	/**
	 * Replaced wholesale by the response data in successData; onClick reads it to decide whether
	 * sharing is allowed.
	 */
	private List<UserScheduleEntry> entries = new ArrayList<UserScheduleEntry>();
	private List<recordsEntry> mRecordsEntries = new ArrayList<recordsEntry>();
	private int mFrameLayoutWith;
	private int mFrameLayoutHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_user_end_standard);
		// For a 1080 px wide screen the dialog gets 360 and 220 (1080 / 4 - 50) as its two size
		// arguments.
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		// initView must run before initData and registerLisenter, since both use the view fields
		// it fills.
		initView();
		initData();
		registerLisenter();

	}

	private void registerLisenter() {
		mLinearLayoutShared.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityUserEndStandard.this,
								FirstActivity.class));
					}
				});

	}

	private void initView() {
		mLinearLayoutSubtract = (LinearLayout) findViewById(R.id.subtracted_lin);
		mFrameLayoutSubstract = (FrameLayout) findViewById(R.id.subtracted_frame_all);

		// 头部相关信息
		mTextViewCourseName = (TextView) findViewById(R.id.course_name);
		mTextViewWeekDay = (TextView) findViewById(R.id.week_day);
		mTextViewCourseNumber = (TextView) findViewById(R.id.course_number);
		mTextViewCourseCount = (TextView) findViewById(R.id.course_count_number);

		mTextViewShengYuNumber = (TextView) findViewById(R.id.course_shengyu_number);

		// 减关信息
		mTextViewSubNumber = (TextView) findViewById(R.id.subtracted_number);
		mTextViewSubTarget = (TextView) findViewById(R.id.end_standard_sub_target);

		// 重要部分
		mLinearLayoutMain = (LinearLayout) findViewById(R.id.weight_information_date_lin);

		// 底部分享部分
		mTextViewOkTime = (TextView) findViewById(R.id.end_standard_ok_time);
		mTextViewOkWeight = (TextView) findViewById(R.id.end_standard_ok_weight);
		mLinearLayoutShared = (LinearLayout) findViewById(R.id.end_standard_shared);

	}

	private void initData() {
		// With a missing or empty "oid", or no stored user, no request is made and the views keep
		// whatever the layout shows.
		mOrderid = getIntent().getStringExtra("oid");
		mUserEntry = UserManager.get(this).query();
		if (!TextUtils.isEmpty(mOrderid) && mUserEntry != null) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("oid", mOrderid);
			getCourseData(mHashMap);
		}
	}

	private void getCourseData(final HashMap<String, String> mHashMap) {
		// The dialog shown here is dismissed by both successData and failFilter, so every request
		// path closes it.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					final RequestUserScheduleEntry userScheduleData = PeldatraApi
							.getInstance(getApplicationContext())
							.UserScheduleData(mHashMap);
					successData(userScheduleData);
				} catch (PeldatraException e) {
					// The exception carries a Result, which failFilter turns into a localized
					// message.
					failFilter(e.getResult());
				}
			}
		});

	}

	private void successData(final RequestUserScheduleEntry userScheduleData) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// Only the first entry is ever shown; any further entries in the list are ignored.
				entries = userScheduleData.getData();
				if (entries != null && entries.size() > 0) {

					// 头部赋值
					mTextViewSubNumber.setText("已减"
							+ entries.get(0).getSub_weight() + "kg");
					mTextViewCourseName.setText(entries.get(0).getCourse_name());
					mTextViewWeekDay.setText("建议每周运动"
							+ entries.get(0).getRun_count() + "次  "
							+ entries.get(0).getFinish_date() + "天內完成");
					mTextViewCourseNumber.setText(entries.get(0)
							.getCourse_count());
					mTextViewCourseCount.setText(entries.get(0)
							.getComplete_count());
					mTextViewShengYuNumber.setText(entries.get(0)
							.getRemain_count());

					// 减关部分
					mTextViewSubTarget.setText("目标减"
							+ entries.get(0).getTarget_weight() + "kg");

					// 底部分享
					mTextViewOkTime.setText("您在 "
							+ entries.get(0).getOk_time());
					mTextViewOkWeight.setText("测得已到达标体重"
							+ entries.get(0).getOk_weight() + "kg");

					// 重要部分
					mRecordsEntries = entries.get(0).getList();
					// With no records the list area is hidden rather than left empty.
					if (mRecordsEntries != null && mRecordsEntries.size() > 0) {
						mLinearLayoutMain.setVisibility(View.VISIBLE);
						Util.SetItem(mLinearLayoutMain, mRecordsEntries,
								ActivityUserEndStandard.this);
					} else {
						mLinearLayoutMain.setVisibility(View.GONE);
					}

					// Both weights must be present and the target positive, so the
					// width-per-kilogram division below has a non-zero divisor.
					if (!TextUtils.isEmpty(entries.get(0).getSub_weight())
							&& !TextUtils.isEmpty(entries.get(0).getTarget_weight())
							&& Double.parseDouble(entries.get(0).getTarget_weight()) > 0) {

						// Measured sizes are still zero until layout has run, so the bar width is
						// computed in a pre-draw callback instead of here.
						ViewTreeObserver vto = mFrameLayoutSubstract
								.getViewTreeObserver();

						// Size the progress bar once the frame has been measured
						vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

							@Override
							public boolean onPreDraw() {
								// Removing the listener first makes the sizing run once; returning
								// true lets the current frame draw.
								mFrameLayoutSubstract.getViewTreeObserver().removeOnPreDrawListener(this);
								mFrameLayoutWith = mFrameLayoutSubstract
										.getMeasuredWidth();
								mFrameLayoutHeight = mFrameLayoutSubstract
										.getMeasuredHeight();
								// Pixels per kilogram of target: a 600 px frame with a target of
								// 10 kg gives 60.
								double num = mFrameLayoutWith
										/ Double.parseDouble(entries.get(
												0).getTarget_weight());

								// Continuing the example, 4 kg lost gives a bar 240 px wide,
								// truncated to an int, at the frame's full height.
								int tempWeight = (int) (num
										* Double.parseDouble(entries.get(
												0).getSub_weight()));

								FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
										tempWeight, mFrameLayoutHeight);

								mLinearLayoutSubtract
										.setLayoutParams(mLayoutParams);

								return true;
							}

						});

					}
				}
			}
		});
	}

	private void failFilter(final Result result) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(ActivityUserEndStandard.this,
						result.getMsg(ActivityUserEndStandard.this));

			}
		});

	}

	@Override
	public void contentView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_standard_shared:
			// Guards against tapping share before data has loaded; a new popup is created on every
			// tap.
			if (entries != null && entries.size() > 0) {
				mShardPopup = new ShardPopup(this, mOnItemClickListener);
				mShardPopup.showAtLocation(
						findViewById(R.id.user_end_standard_main),
						Gravity.BOTTOM, 0, 0);
			}
			break;

		}

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Item 0 goes through Util.SharedPerson, every other position through Util.Shared with
			// a different title; both build the same link.
			if (position == 0) {
				// 创建IWXAPI的实例
				IWXAPI msgApi = WXAPIFactory.createWXAPI(
						ActivityUserEndStandard.this, null);
				// 将该app注册到微信
				msgApi.registerApp("YOUR_WX_APP_ID");
				// The link ends with the entry's uu_id, a hyphen and Util.getTime(), so each share
				// produces a distinct link.
				String mString = "http://m.sharehost.example/run/shareRunRecord/"
						+ entries.get(0).getUu_id() + "-" + Util.getTime();
				Util.SharedPerson(msgApi, ActivityUserEndStandard.this, "slimrun",
						"slimrun", mString);
			} else {
				// 创建IWXAPI的实例
				IWXAPI msgApi = WXAPIFactory.createWXAPI(
						ActivityUserEndStandard.this, null);
				// 将该app注册到微信
				msgApi.registerApp("YOUR_WX_APP_ID");
				String  mString = "http://m.sharehost.example/run/shareRunRecord/"
						+ entries.get(0).getUu_id() + "-" + Util.getTime();
				Util.Shared(msgApi, ActivityUserEndStandard.this, "Slimrun分享最新",
						"slimrun", mString);
			}

		}
	};

}
