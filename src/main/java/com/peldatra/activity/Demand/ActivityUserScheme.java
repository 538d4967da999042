/*
 * Shows the course recommended for the request JSON built on the previous screen, or a failure
 * panel when there is none. initData reads "post_json" and the stored user: a user whose type is
 * "1" gets the failure panel at once, otherwise a logged-in user with non-empty JSON triggers a
 * background call to UserCourseRecommend. The response list lands in mEntry, and only its first
 * element is displayed; the buy and detail buttons also act on that first element. A
 * PeldatraException, or a null or empty data list, switches to the failure panel, whose buttons
 * lead back to UserDemandActivity or to a phone call.
 */
package com.peldatra.activity.Demand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.pay.PayBeforeActivity;
import com.peldatra.activity.user.ActivityCourseDetail;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.CouserRecommendEntry;
import com.peldatra.entry.PayEntry;
import com.peldatra.entry.RequestCouserRecommendEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.ValidateUtil;
import com.peldatra.view.MyLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 锻炼计划
 */
public class ActivityUserScheme extends BaseActivity implements OnClickListener {
	// 控件
	private LinearLayout mLinearLayoutReset;// 重选课程
	private LinearLayout mLinearLayoutNext;// 立即购买
	private LinearLayout mLinearLayoutCourseDetail;// 课程详情
	/**
	 * One of these two panels is made visible by whichever outcome is reached. If initData neither
	 * shows the failure panel nor sends a request, both keep the visibility set in the layout.
	 */
	private LinearLayout mLinearLayoutFailAll;//匹配失败
	private LinearLayout mLinearLayoutDetailAll;//匹配成功

	private LinearLayout mLinearLayoutFailReset;
	private LinearLayout mLinearLayoutFailRecord;

	private TextView mTextViewCourseName;// 课程名
	private TextView mTextViewCourseNumber;// 课程频率
	private TextView mTextViewSportNumber;// 每周次数
	private TextView mTextViewSportMin;// 每次运动分钟
	private TextView mTextViewSportDay;// 总运动天数
	private TextView mTextViewSportWeight;// 计划减重
	private TextView mTextViewRefoundMoney;// 返现金额
	private TextView mTextViewAllMoney;// 总金额
	

	// 数据
	private MyLoadingDialog myLoadingDialog;
	private int mItemWidth;
	/**
	 * Starts empty so the button handlers find no entry before a response arrives. successData
	 * replaces it with the response list, which may be null, so every reader checks for both null
	 * and empty.
	 */
	private List<CouserRecommendEntry> mEntry = new ArrayList<CouserRecommendEntry>();
	private String mStringJson;
	private UserEntry mUserEntry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_scheme);
		// The dialog size comes from the screen width with integer division: a 1080-pixel-wide
		// screen gives 360 and 220 (1080/4 − 50).
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				(mItemWidth / 4)-50);
		initView();
		initData();
		registerListener();
	}

	/**
	 * Views
	 * 
	 * */
	private void initView() {
		mLinearLayoutReset = (LinearLayout) findViewById(R.id.user_scheme_reset);
		mLinearLayoutNext = (LinearLayout) findViewById(R.id.user_scheme_next);
		mTextViewCourseName = (TextView) findViewById(R.id.user_scheme_course_name);
		mTextViewCourseNumber = (TextView) findViewById(R.id.user_scheme_course_number);
		mTextViewSportNumber = (TextView) findViewById(R.id.user_scheme_sport_number);
		mTextViewSportMin = (TextView) findViewById(R.id.user_scheme_sport_min);
		mTextViewSportDay = (TextView) findViewById(R.id.user_scheme_sport_day);
		mTextViewSportWeight = (TextView) findViewById(R.id.user_scheme_sport_weight);
		mTextViewRefoundMoney = (TextView) findViewById(R.id.user_scheme_refound_money);
		mTextViewAllMoney = (TextView) findViewById(R.id.user_scheme_all_money);
		mLinearLayoutCourseDetail = (LinearLayout) findViewById(R.id.user_scheme_course_detail_lin);
		mLinearLayoutFailAll = (LinearLayout) findViewById(R.id.recommend_fail_all);
		mLinearLayoutDetailAll = (LinearLayout) findViewById(R.id.user_scheme_course_detail_all);
		mLinearLayoutFailReset = (LinearLayout) findViewById(R.id.recommend_fail_update);
		mLinearLayoutFailRecord = (LinearLayout) findViewById(R.id.recommend_fail_next);

	}

	/**
	 * Data
	 * 
	 * */
	private void initData() {
		mStringJson = getIntent().getStringExtra("post_json");
		Log.i("peldatra", "initData--mStringJson:" + mStringJson);
		mUserEntry=UserManager.get(this).query();
		//当状态为1时显示匹配失败页面
		if(mUserEntry != null && TextUtils.equals("1", mUserEntry.getUserType())){
			mLinearLayoutDetailAll.setVisibility(View.GONE);
			mLinearLayoutFailAll.setVisibility(View.VISIBLE);
		}else{
		if (TextUtils.isEmpty(mStringJson)) {
			Log.i("peldatra", "mStringJson为空!");
		} else {
			// Nothing is requested without a stored user, because the request needs that user's
			// token as api_key.
			if (mUserEntry != null) {
				 postCourseRecommend();
			}

		}
		}
	}

	/**
	 * Post
	 * 
	 * */
	private void postCourseRecommend() {
		// The request carries two form values: the user's token as api_key and the JSON from the
		// previous screen, unchanged, as param_json.
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("api_key", mUserEntry.getUserToken());
		mHashMap.put("param_json", mStringJson);
		postRecommend(mHashMap);
	}

	/**
	 * 课程推荐数据
	 * 
	 * */
	private void postRecommend(final HashMap<String, String> mHashMap) {
		// The loading dialog is shown here and dismissed in both successData and failFilter, the
		// two paths out of the task.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					// This call runs inside the BackgroundExecutor task given to executeRequest.
					// Its result goes to successData and a PeldatraException goes to failFilter;
					// both hand their view changes to ui(...).
					RequestCouserRecommendEntry mEntry = PeldatraApi
							.getInstance(getApplicationContext())
							.UserCourseRecommend(mHashMap);
					successData(mEntry);
				} catch (PeldatraException e) {
					failFilter();
				}
			}
		});
	}

	private void successData(final RequestCouserRecommendEntry courseDetail) {

		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// Only the first recommended course is shown. Each field is set as text exactly as
				// its getter returns it.
				mEntry = courseDetail.getData();
				if (mEntry != null && mEntry.size() > 0) {
					mLinearLayoutDetailAll.setVisibility(View.VISIBLE);
					mLinearLayoutFailAll.setVisibility(View.GONE);
					// The course name gets " >>" appended, marking the row that opens the course
					// detail.
					mTextViewCourseName.setText(mEntry.get(0).getName()+" >>");
					mTextViewCourseNumber.setText(mEntry.get(0).getTotal_count());
					mTextViewSportNumber.setText(mEntry.get(0).getWeek_count());
					mTextViewSportMin.setText(mEntry.get(0).getOne_of_minute());
					mTextViewSportDay.setText(mEntry.get(0).getTotal_days());
					mTextViewSportWeight.setText(mEntry.get(0).getTarget_kg());
					mTextViewRefoundMoney.setText(mEntry.get(0).getReturn_price());
					mTextViewAllMoney.setText(mEntry.get(0).getTotal_money());
				}else{
					mLinearLayoutDetailAll.setVisibility(View.GONE);
					mLinearLayoutFailAll.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 失败页面
	 * 
	 * */
	private void failFilter() {

		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				mLinearLayoutDetailAll.setVisibility(View.GONE);
				mLinearLayoutFailAll.setVisibility(View.VISIBLE);

			}
		});

	}

	/**
	 * Listener
	 * 
	 * */
	private void registerListener() {
		mLinearLayoutNext.setOnClickListener(this);
		mLinearLayoutReset.setOnClickListener(this);
		mLinearLayoutCourseDetail.setOnClickListener(this);
		mLinearLayoutFailReset.setOnClickListener(this);
		mLinearLayoutFailRecord.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
					startActivity(new Intent(ActivityUserScheme.this, FirstActivity.class));
					}
				});
	}

	/**
	 * 加载布局
	 * 
	 * */
	@Override
	public void contentView() {

	}

	/**
	 * Click
	 * 
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_scheme_reset:
			// 重选课程
			if (mUserEntry != null) {
				Intent mIntentDetail = new Intent(this,
						UserDemandActivity.class);
				startActivity(mIntentDetail);
			}
			break;
		case R.id.user_scheme_next:
			// 立即购买(默认第一条)
			if (mEntry != null && mEntry.size() > 0) {
				Intent mIntentNext=new Intent(this, PayBeforeActivity.class);
				PayEntry mPayEntry=new PayEntry(mEntry.get(0).getId(), mEntry.get(0).getName(), mEntry.get(0).getTotal_money());
				Bundle mBundle=new Bundle();
				mBundle.putSerializable("id", mPayEntry);
				mIntentNext.putExtras(mBundle);
				startActivity(mIntentNext);
			}
			break;

		case R.id.user_scheme_course_detail_lin:
			// 课程详情
			if (mEntry != null && mEntry.size() > 0) {
				Intent mIntentDetail = new Intent(this,
						ActivityCourseDetail.class);
				// The detail screen receives only the first entry's id, under the key "id".
				mIntentDetail.putExtra("id", mEntry.get(0).getId());
				startActivity(mIntentDetail);
			}
			break;
	
		case R.id.recommend_fail_update:
			// For a type "1" user this button only shows the failure panel again; for other users
			// it passes a fixed number to ValidateUtil.userCallPhone. It reads mUserEntry
			// directly, so it relies on a stored user being present.
			if(TextUtils.equals("1", mUserEntry.getUserType())){
				mLinearLayoutDetailAll.setVisibility(View.GONE);
				mLinearLayoutFailAll.setVisibility(View.VISIBLE);
				}else{
			ValidateUtil.userCallPhone(this,
					"4000000000");
				}
			break;
		case R.id.recommend_fail_next:
			// Opens UserDemandActivity without the login check that the reset button applies.
			Intent mIntentDemand=new Intent(this, UserDemandActivity.class);
			startActivity(mIntentDemand);
			
			break;
		default:
			break;
		}
	}
}
