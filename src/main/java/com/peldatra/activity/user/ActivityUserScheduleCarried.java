/*
 * Shows the signed-in user's schedule progress and lets them report whether the weight target was
 * reached. onCreate binds views, then initData sends the user token (and the "oid" extra when
 * present) through getUserScheduleData. That request runs on executeRequest and ends in
 * successData or failFilter. successData fills the screen from the first schedule entry and sizes
 * the weight progress bar. mListData is the shared state: its first element also supplies the
 * record id, order id and share id used later by onClick, successWeight and the share listener.
 */
package com.peldatra.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.Demand.UserDemandActivity;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.user.Coupon.ActivityUserCouponMain;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestUserScheduleEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.entry.UserScheduleEntry;
import com.peldatra.entry.recordsEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.Util;
import com.peldatra.view.CocponDialog;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;
import com.peldatra.view.ShardPopup;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 排期进度管理
 * */
public class ActivityUserScheduleCarried extends BaseActivity implements View.OnClickListener {
	/**
	 * Loaded from UserManager in initData. When it is null, no request is sent and the screen
	 * keeps its layout defaults.
	 */
	private UserEntry mUserEntry;
	private LinearLayout mLinearLayoutSubtract;// 减慢的背景的线性布局
	private FrameLayout mFrameLayoutSubstract;
	private LinearLayout mLinearLayoutWeightOk;// 体重到达了预定的状态
	private LinearLayout mLinearLayoutWeightNo;// 体重没有到达预定的状态
	private LinearLayout mLinearLayoutShared;// 分享的按钮
	private TextView mTextVIewAllNumber;// 总共体重的数据
	private TextView mTextViewSubNumber;// 减肥了的总数
	/**
	 * Measured inside the pre-draw listener in successData, together with mFrameLayoutHeight, to
	 * size the progress bar.
	 */
	private int mFrameLayoutWith;
	private TextView mTextViewCourseNumber;// 课程总数目
	private TextView mTextViewCourseCount;// 完成课程的总数目
	private TextView mTextViewShengYuNumber;// 剩余课程的数目
	private TextView mTextViewWeekDay;// 锻炼的天数
	private TextView mTextViewCourseName;// 课程的名
	private int mFrameLayoutHeight;
	/**
	 * Replaced by every successful load. Only index 0 is read anywhere in this class.
	 */
	private List<UserScheduleEntry> mListData = new ArrayList<UserScheduleEntry>();
	private LinearLayout mLinearLayoutMain;// 体重记录的曲线的线形布局
	private TextView mTextViewEndDate;
	private TextView mTextViewTargetDate;// 操作的日期
	private LinearLayout mLinearLayoutDetailAll;// 总详细布局
	private RelativeLayout mRelativeLayoutNoDetail;// 没有详情页面的
	private LinearLayout mLinearLayoutStart;// 没有详情的马上开始按钮
	/**
	 * Posted as "state" when the user says the target weight was reached; mStateNo is posted for
	 * not reached.
	 */
	private static final String mStateOk = "2";
	private static final String mStateNo = "3";
	private CocponDialog cocponDialog;
	private LinearLayout mLinearLayoutUpdate;
	private MyLoadingDialog myLoadingDialog;
	private List<recordsEntry> mRecordsEntries;
	/**
	 * The "oid" intent extra. When it is empty, the schedule request carries only the api key.
	 */
	private String mOrderId;
	private ShardPopup mShardPopup;// 微信分享
	private int mItemWidth;
	/**
	 * Empty because onCreate sets the layout itself.
	 */
	@Override
	public void contentView() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_schedule_carried);
		// Screen width sizes the loading dialog. For example, a 1080 px wide screen gives 360 by
		// 220 (1080/4 − 50).
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(ActivityUserScheduleCarried.this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,mItemWidth / 4 - 50);
		initView();
		initData();
		registerLisenter();
	}
	/**
	 * Each lookup assumes the id exists in activity_user_schedule_carried; a missing id leaves the
	 * field null.
	 */
	private void initView() {
		mLinearLayoutSubtract = (LinearLayout) findViewById(R.id.subtracted_lin);
		mFrameLayoutSubstract = (FrameLayout) findViewById(R.id.subtracted_frame_all);
		mLinearLayoutWeightOk = (LinearLayout) findViewById(R.id.user_schedule_carried_ok_lin);
		mLinearLayoutShared = (LinearLayout) findViewById(R.id.user_schedule_carried_shared);
		mTextVIewAllNumber = (TextView) findViewById(R.id.user_schedule_carried_all_number);
		mLinearLayoutWeightNo = (LinearLayout) findViewById(R.id.user_schedule_carried_no_lin);
		mTextViewSubNumber = (TextView) findViewById(R.id.subtracted_number);
		mTextViewCourseNumber = (TextView) findViewById(R.id.course_number);
		mTextViewShengYuNumber = (TextView) findViewById(R.id.course_shengyu_number);
		mTextViewWeekDay = (TextView) findViewById(R.id.week_day);
		mTextViewCourseName = (TextView) findViewById(R.id.course_name);
		mTextViewCourseCount = (TextView) findViewById(R.id.course_count_number);
		mLinearLayoutMain = (LinearLayout) findViewById(R.id.weight_information_date_lin);
		mTextViewEndDate = (TextView) findViewById(R.id.user_schedule_carried_end_date);
		mTextViewTargetDate = (TextView) findViewById(R.id.user_schedule_carried_update_day);
		mLinearLayoutDetailAll = (LinearLayout) findViewById(R.id.user_schedule_carried_detail_all_lin);
		mRelativeLayoutNoDetail = (RelativeLayout) findViewById(R.id.carried_no_detail_all);
		mLinearLayoutStart = (LinearLayout) findViewById(R.id.carried_no_detail_start);
		mLinearLayoutUpdate = (LinearLayout) findViewById(R.id.update_button);
	}
	private void initData() {
		// Read again on every initData call, so the update button repeats the same request.
		mOrderId = getIntent().getStringExtra("oid");
		Log.i("peldatra", "mOrderId:" + mOrderId);
		mUserEntry = UserManager.get(this).query();
		if (mUserEntry != null) {
			// The two branches differ only in whether "oid" is added to the parameters.
			if (TextUtils.isEmpty(mOrderId)) {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("api_key", mUserEntry.getUserToken());
				getUserScheduleData(mHashMap);
			} else {
				HashMap<String, String> mHashMap = new HashMap<String, String>();
				mHashMap.put("api_key", mUserEntry.getUserToken());
				mHashMap.put("oid", mOrderId);
				getUserScheduleData(mHashMap);
			}

		}
	}

	/**
	 * Shows the loading dialog before the background task. Any exception from the API call goes to
	 * failFilter, which dismisses it again.
	 */
	private void getUserScheduleData(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successData(PeldatraApi.getInstance(ActivityUserScheduleCarried.this).UserScheduleData(mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	/**
	 * 获取实体类的数据
	 * */
	private void successData(final RequestUserScheduleEntry userScheduleData) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// A null or empty data list takes the else branch and shows the "no detail" layout
				// with its start button.
				mListData = userScheduleData.getData();
				if (mListData != null && mListData.size() > 0) {
					mRelativeLayoutNoDetail.setVisibility(View.GONE);
					mLinearLayoutDetailAll.setVisibility(View.VISIBLE);
					mTextViewCourseName.setText(mListData.get(0).getCourse_name());
					// Run count and finish days come from the first entry and are concatenated as
					// they are, without formatting.
					mTextViewWeekDay.setText("建议每周运动" + mListData.get(0).getRun_count() + "次  " + mListData.get(0).getFinish_date() + "天內完成");
					mTextViewCourseNumber.setText(mListData.get(0).getCourse_count());
					mTextViewCourseCount.setText(mListData.get(0).getComplete_count());
					mTextViewShengYuNumber.setText(mListData.get(0).getRemain_count());
					mTextVIewAllNumber.setText("目标减" + mListData.get(0).getTarget_weight() + "kg");
					mTextViewSubNumber.setText("已减" + mListData.get(0).getSub_weight() + "kg");
					mTextViewEndDate.setText("距建议完成日  " + mListData.get(0).getEnd_date());
					// 获取到体重记录
					mRecordsEntries = mListData.get(0).getList();
					// Weight records feed Util.SetItem to draw the record rows. Without records,
					// the records area, both answer buttons and the end date are hidden. INVISIBLE
					// still keeps their space.
					if (mRecordsEntries != null && mRecordsEntries.size() > 0) {
						mLinearLayoutMain.setVisibility(View.VISIBLE);
						mLinearLayoutWeightOk.setVisibility(View.VISIBLE);
						mLinearLayoutWeightNo.setVisibility(View.VISIBLE);
						mTextViewEndDate.setVisibility(View.VISIBLE);
						Util.SetItem(mLinearLayoutMain, mRecordsEntries, ActivityUserScheduleCarried.this);
					} else {
						mLinearLayoutMain.setVisibility(View.INVISIBLE);
						mLinearLayoutWeightOk.setVisibility(View.INVISIBLE);
						mLinearLayoutWeightNo.setVisibility(View.INVISIBLE);
						mTextViewEndDate.setVisibility(View.INVISIBLE);
					}
					// The reached-target line is hidden only when both the weight and the time are
					// empty; if either is present, the line is shown.
					if (TextUtils.isEmpty(mListData.get(0).getOk_weight()) && TextUtils.isEmpty(mListData.get(0).getOk_time())) {
						mTextViewTargetDate.setVisibility(View.INVISIBLE);
					} else {
						mTextViewTargetDate.setVisibility(View.VISIBLE);
						mTextViewTargetDate.setText("您在" + mListData.get(0).getOk_time() + " 测得已到达标体重" + mListData.get(0).getOk_weight() + "kg");
					}
					// Requires a positive target weight, so the width calculation below never
					// divides by zero.
					if (!TextUtils.isEmpty(mListData.get(0).getSub_weight()) && !TextUtils.isEmpty(mListData.get(0).getTarget_weight()) && Double.parseDouble(mListData.get(0).getTarget_weight()) > 0) {
						// 获取view的宽度
						ViewTreeObserver vto = mFrameLayoutSubstract.getViewTreeObserver();
						// The frame has not been measured yet when data arrives, so the width is
						// read just before the next draw.
						vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								// Removed first so the layout change below happens once; otherwise
								// each pre-draw would reapply it.
								mFrameLayoutSubstract.getViewTreeObserver().removeOnPreDrawListener(this);
								mFrameLayoutWith = mFrameLayoutSubstract.getMeasuredWidth();
								mFrameLayoutHeight = mFrameLayoutSubstract.getMeasuredHeight();
								// Bar width is frame width divided by target, times weight lost.
								// For example, 600 px, target 10 and lost 4 gives 240 px, with the
								// frame's height.
								FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams((int) ((mFrameLayoutWith / (Double.parseDouble(mListData.get(0).getTarget_weight()))) * (Double.parseDouble(mListData.get(0).getSub_weight()))), mFrameLayoutHeight);
								mLinearLayoutSubtract.setLayoutParams(mLayoutParams);
								// Returning true lets the pending draw proceed.
								return true;
							}
						});
					}
				} else {
					mRelativeLayoutNoDetail.setVisibility(View.VISIBLE);
					mLinearLayoutDetailAll.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Shared by the schedule load and the weight post, so a failed post also switches the screen
	 * to the "no detail" layout.
	 */
	private void failFilter() {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(ActivityUserScheduleCarried.this, getString(R.string.resmsg_default_error));
				mRelativeLayoutNoDetail.setVisibility(View.VISIBLE);
				mLinearLayoutDetailAll.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The title logo opens FirstActivity without finishing this activity.
	 */
	private void registerLisenter() {
		mLinearLayoutWeightOk.setOnClickListener(this);
		mLinearLayoutShared.setOnClickListener(this);
		mLinearLayoutWeightNo.setOnClickListener(this);
		mLinearLayoutStart.setOnClickListener(this);
		mLinearLayoutUpdate.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityUserScheduleCarried.this, FirstActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_schedule_carried_ok_lin:
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("state", mStateOk);
			// Both answers report against the record id of the first schedule entry; they differ
			// only in the state value.
			mHashMap.put("record_id", mListData.get(0).getRecord_id());
			putUserWeight(mHashMap);
			break;
		case R.id.user_schedule_carried_no_lin:
			HashMap<String, String> mHashMapNo = new HashMap<String, String>();
			mHashMapNo.put("api_key", mUserEntry.getUserToken());
			mHashMapNo.put("state", mStateNo);
			mHashMapNo.put("record_id", mListData.get(0).getRecord_id());
			putUserWeight(mHashMapNo);
			break;
		case R.id.user_schedule_carried_shared:
			// Sharing needs loaded data because the link is built from the first entry's uu_id.
			if (mListData != null && mListData.size() > 0) {
				mShardPopup = new ShardPopup(ActivityUserScheduleCarried.this, mOnItemClickListener);
				mShardPopup.showAtLocation(findViewById(R.id.user_schedule_carried_main), Gravity.BOTTOM, 0, 0);
			}

			break;
		case R.id.carried_no_detail_start:
			Intent mIntentDemand = new Intent(this, UserDemandActivity.class);
			startActivity(mIntentDemand);
			// Finishing here means Back from the demand screen does not return to this empty
			// schedule.
			finish();
			break;
		case R.id.update_button:
			// Reload reuses initData, which shows the loading dialog and replaces mListData.
			initData();
			break;
		}
	}

	/**
	 * Mirrors getUserScheduleData. The raw response string goes to successWeight, and exceptions
	 * go to failFilter.
	 */
	private void putUserWeight(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successWeight(PeldatraApi.getInstance(ActivityUserScheduleCarried.this).UserWeight(mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void successWeight(final String userWeight) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				try {
					JSONObject mJsonObject = new JSONObject(userWeight);
					// On code 200, the message text alone picks the outcome: one exact string
					// opens the not-reached screen, another opens the coupon dialog, and anything
					// else is toasted and followed by a reload.
					if (200 == mJsonObject.getInt("code")) {
						Log.i("peldatra", "mJsonObject:" + mJsonObject.toString());
						if (TextUtils.equals("未达标", mJsonObject.getString("message"))) {
							Intent mIntentRefound = new Intent(ActivityUserScheduleCarried.this, ActivityUserEndNoStandard.class);
							// Passes the entry's id, not record_id, under the "oid" key expected
							// by ActivityUserEndNoStandard.
							mIntentRefound.putExtra("oid", mListData.get(0).getId());
							startActivity(mIntentRefound);
							Log.i("peldatra", "未达标");
						} else if (TextUtils.equals("已达标", mJsonObject.getString("message"))) {
							Log.i("peldatra", "已达标");
							cocponDialog = new CocponDialog(ActivityUserScheduleCarried.this, R.style.ShareDialog, mClickListener);
							cocponDialog.show();
						} else {
							MyToast.ShowToast(ActivityUserScheduleCarried.this, mJsonObject.getString("message"));
							initData();
						}
					} else {
						// A non-200 code only shows the server message. The screen is not
						// reloaded.
						MyToast.ShowToast(ActivityUserScheduleCarried.this, mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handed to CocponDialog. The confirm button opens the coupon list before dismissing; the
	 * other button only dismisses.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.coupon_dialog_queren:
				startActivity(new Intent(ActivityUserScheduleCarried.this, ActivityUserCouponMain.class));
				cocponDialog.dismiss();
				break;
			case R.id.coupon_dialog_clean:
				cocponDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * 分享
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 shares through Util.SharedPerson and any other position through
			// Util.Shared. Both register the same app id and build the same link from uu_id and
			// Util.getTime().
			if (position == 0) {
				IWXAPI api = WXAPIFactory.createWXAPI(ActivityUserScheduleCarried.this, null);
				api.registerApp("YOUR_WECHAT_APP_ID");
				String mString = "http://share.example/run/shareRunRecord/" + mListData.get(0).getUu_id() + "-" + Util.getTime();
				Util.SharedPerson(api, ActivityUserScheduleCarried.this, "peldatra", "peldatra", mString);
			} else {
				IWXAPI api = WXAPIFactory.createWXAPI(ActivityUserScheduleCarried.this, null);
				api.registerApp("YOUR_WECHAT_APP_ID");
				String mString = "http://share.example/run/shareRunRecord/" + mListData.get(0).getUu_id() + "-" + Util.getTime();
				Util.Shared(api, ActivityUserScheduleCarried.this, ("Cdoing分享最新"), "peldatra", mString);
			}
		}
	};
	/**
	 * 达标了之后的优惠券的引导
	 * */
	public void dialogConpoun(Context context, String message) {
		// Builds a fixed-text alert on the given context. Both buttons have empty handlers, so a
		// click only closes the dialog, which AlertDialog does by default.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("恭喜您已成功达标\n已达目标按肉免单\n请至优惠券栏查阅");
		builder.setPositiveButton("领取", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("收取", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// 创建出对象
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
