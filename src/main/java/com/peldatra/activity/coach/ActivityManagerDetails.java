/*
 * Loads and shows one student's plan detail for a coach, and lets the coach enter a first weight
 * when the plan has no weight records yet. The scheme id comes from the "order_id" intent extra
 * and is sent with the stored user token. Each request runs through executeRequest on a background
 * task, and its result comes back to the UI thread through ui(). The detail response fills the
 * header texts, a weight-progress bar and one of two panels: the record history or the
 * first-weight form. A successful weight submission opens ActivityCoachWaitUpdate.
 */
package com.peldatra.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.CoachManagerDetail;
import com.peldatra.entry.RequestCoachManagerDetail;
import com.peldatra.entry.UserEntry;
import com.peldatra.entry.recordsEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.Util;
import com.peldatra.utils.ValidateUtil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 管理详情界面
 */
public class ActivityManagerDetails extends BaseActivity implements View.OnClickListener{
	private TextView mTextViewPhone,mTextViewCourseName,mTextViewWeekNumber,mTextViewAllWeight;
	private TextView mTextViewFirstName,mTextViewFirstWeekNumber,mTextViewFirstWeight;
	private TextView mTextViewFirstEdit;
	private TextView mTextViewCourseNumnerAll,mTextViewCourseCount,mTextViewShengYuNumber,mTextViewSubNumber;
	private LinearLayout mLinearLayoutUpdate,mLinearLayoutTell,mLinearLayoutFirst,mLinearLayoutSubtract;
	private LinearLayout mLinearLayoutFirstMain,mLinearLayoutSecondMain,mLinearLayoutSubmit,mLinearLayoutUpdateButton;
	private FrameLayout mFrameLayoutSubstract;
	/**
	 * Screen width in pixels, used only to size the loading dialog.
	 */
	private int mItemWidth;
	/**
	 * Measured width and height of the progress frame, captured inside the pre-draw listener once
	 * layout has run.
	 */
	private int mFrameLayoutWith;
	private int mFrameLayoutHeight;
	/**
	 * Holds the detail response list; only element 0 is ever read, so the screen shows the first
	 * entry alone.
	 */
	private List<CoachManagerDetail> mListData = new ArrayList<CoachManagerDetail>();
	private MyLoadingDialog myLoadingDialog;
	private UserEntry mUserEntry;
	private List<recordsEntry> mRecords;
	/**
	 * Scheme id from the intent, sent as "scheme_id" in the detail request and passed on to the
	 * update screen.
	 */
	private String mOrderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(R.layout.activity_manager_details);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		// The dialog is sized from the screen width; for example, 1080 px gives a dialog 360 wide
		// and 220 high.
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		initData();
		registerListener();
	}
	
	@Override
	public void contentView() {
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches each time the stopped activity comes back, so data edited on screens opened
		// from here is reloaded.
		initData();
	}
	
	private void initView(){
		mTextViewPhone = (TextView) findViewById(R.id.manager_details_phone);
		mTextViewCourseName = (TextView) findViewById(R.id.course_name);
		mTextViewWeekNumber = (TextView) findViewById(R.id.week_day);
		mTextViewAllWeight = (TextView) findViewById(R.id.manager_details_course_all_weight);
		mLinearLayoutUpdate = (LinearLayout) findViewById(R.id.manager_details_course_update);
		mLinearLayoutTell = (LinearLayout) findViewById(R.id.manager_details_coach_tell);
		
		mTextViewCourseNumnerAll = (TextView) findViewById(R.id.course_number);
		mTextViewCourseCount = (TextView) findViewById(R.id.course_count_number);
		mTextViewShengYuNumber = (TextView) findViewById(R.id.course_shengyu_number);
		mFrameLayoutSubstract = (FrameLayout) findViewById(R.id.subtracted_frame_all);
		mLinearLayoutSubtract = (LinearLayout) findViewById(R.id.subtracted_lin);
		mTextViewSubNumber = (TextView) findViewById(R.id.subtracted_number);
		mLinearLayoutFirst = (LinearLayout) findViewById(R.id.weight_information_date_lin);
		mLinearLayoutSecondMain = (LinearLayout) findViewById(R.id.manager_details_second_main);
		//第一页
		mLinearLayoutFirstMain = (LinearLayout) findViewById(R.id.include_coach_first_weight_main);
		mTextViewFirstName = (TextView) findViewById(R.id.include_coach_first_weight_course_name);
		mTextViewFirstWeekNumber = (TextView) findViewById(R.id.include_coach_first_weight_week_day);
		mTextViewFirstEdit = (TextView) findViewById(R.id.iclude_coach_first_weight_edit);
		mTextViewFirstWeight = (TextView) findViewById(R.id.iclude_coach_first_weight);
		mLinearLayoutSubmit = (LinearLayout) findViewById(R.id.include_coach_first_weight_submit);
		mLinearLayoutUpdateButton = (LinearLayout) findViewById(R.id.update_button);
	}
	private void initData(){
		// The extra is read again on every call, and a request is sent only when the id is
		// non-empty and a stored user exists; otherwise nothing is fetched and the views keep
		// their layout defaults.
		mOrderId = getIntent().getStringExtra("order_id");
		mUserEntry = UserManager.get(this).query();
		if ( (mOrderId!=null&&!TextUtils.isEmpty(mOrderId)) && mUserEntry!=null) {
			final HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("scheme_id", mOrderId);
			postData(mHashMap);
		}
	}
	private void postData(final HashMap<String, String> mHashMap){
		// The dialog stays up until successData or failFilter dismisses it; any exception from the
		// API call goes to failFilter.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
               try {
            	   // This call resolves to the successData overload that takes
            	   // RequestCoachManagerDetail, not the String one.
            	   successData(PeldatraApi.getInstance(ActivityManagerDetails.this).UserManageDetail(mHashMap));
				} catch (Exception e) {
					failFilter();
				}
            	
            }
        });
	}
	private void successData(final RequestCoachManagerDetail userManageDetail){
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				mListData = userManageDetail.getData();
				// A null or empty list leaves every view unchanged apart from hiding the dialog.
				if (mListData!=null&&mListData.size()>0) {
					mTextViewPhone.setText("ID:"+mListData.get(0).getUser_telphone());
					mTextViewCourseName.setText(mListData.get(0).getCourse_name());
					mTextViewWeekNumber.setText("建议每周运动"+mListData.get(0).getRun_count()+"次  "+mListData.get(0).getFinish_date()+"天内完成");
					mTextViewCourseNumnerAll.setText(mListData.get(0).getCourse_count());
					mTextViewCourseCount.setText(mListData.get(0).getComplete_count());
					mTextViewShengYuNumber.setText(mListData.get(0).getRemain_count());
					mTextViewAllWeight.setText("目标减"+mListData.get(0).getTarget_weight()+"kg");
					mTextViewSubNumber.setText("已减"+mListData.get(0).getSub_weight()+"kg");
					mRecords = mListData.get(0).getRecords();
					// The two panels are mutually exclusive: with records, the history list and
					// second panel show and Util.SetItem fills the list, while the first-weight
					// form is hidden.
					if (mRecords!=null&&mRecords.size()>0) {
						mLinearLayoutFirst.setVisibility(View.VISIBLE);
						mLinearLayoutSecondMain.setVisibility(View.VISIBLE);
						mLinearLayoutFirstMain.setVisibility(View.GONE);
						Util.SetItem(mLinearLayoutFirst,mRecords,ActivityManagerDetails.this);
					}else {//没有体重数据
						
						// Without records, the first-weight form replaces the history, repeating
						// the course name, schedule and target so the coach can enter a starting
						// weight.
						mLinearLayoutSecondMain.setVisibility(View.GONE);
						mLinearLayoutFirstMain.setVisibility(View.VISIBLE);
						mLinearLayoutFirst.setVisibility(View.GONE);
						mTextViewFirstWeekNumber.setText("建议每周运动"+mListData.get(0).getRun_count()+"次  "+mListData.get(0).getFinish_date()+"天内完成");
						mTextViewFirstName.setText(mListData.get(0).getCourse_name());
						mTextViewFirstWeight.setText("减"+mListData.get(0).getTarget_weight()+"kg");
					}
					// The bar is sized only when both weights are present and the target is above
					// zero, which keeps the division in k away from zero.
					if ( !TextUtils.isEmpty(mListData.get(0).getSub_weight()) && !TextUtils.isEmpty(mListData.get(0).getTarget_weight()) && Double.parseDouble(mListData.get(0).getTarget_weight()) > 0 ) {
						ViewTreeObserver vto     =  mFrameLayoutSubstract.getViewTreeObserver();  
						 // The frame's measured size is not known until layout, so the work waits
						 // for the next pre-draw and the listener removes itself to run once per
						 // registration.
						 vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
					           public   boolean   onPreDraw()  
					            {  //这一步很重要，在oncreate里面无法准确得到view的宽和高，只能在这个方法里面得到  
					               mFrameLayoutSubstract.getViewTreeObserver().removeOnPreDrawListener(this);
					               mFrameLayoutWith = mFrameLayoutSubstract.getMeasuredWidth();  
					               mFrameLayoutHeight = mFrameLayoutSubstract.getMeasuredHeight();
					               // k is pixels per kilogram; for example, a 600 px frame with
					               // target "10" and sub "4" gives k = 60 and m = 240, so the
					               // filled bar is 240 px wide at the frame's full height.
					               double k = mFrameLayoutWith/ Double.parseDouble(mListData.get(0).getTarget_weight());
					               int m = (int) (k* Double.parseDouble(mListData.get(0).getSub_weight()));
					               int n = mFrameLayoutHeight;
					               FrameLayout.LayoutParams   mLayoutParams=new FrameLayout.LayoutParams(m, n);
					               mLinearLayoutSubtract.setLayoutParams(mLayoutParams);
					               // Returning true lets the pending draw go ahead with the new
					               // bar size.
					               return true;
					            }  
					     });  
					}
				}
			}
		});
	}
	/**
	 * Shared failure path for both requests: it hides the dialog and shows the default error
	 * string on the UI thread.
	 */
	private void failFilter(){
		ui(new Runnable() {
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(ActivityManagerDetails.this, getString(R.string.resmsg_default_error));
			}
		});
	}
	private void registerListener(){
		mLinearLayoutUpdate.setOnClickListener(this);
		mLinearLayoutTell.setOnClickListener(this);
		mLinearLayoutSubmit.setOnClickListener(this);
		mLinearLayoutUpdateButton.setOnClickListener(this);
		// The title logo goes back to FirstActivity.
		findViewById(R.id.layout_title_logo_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityManagerDetails.this, FirstActivity.class));
			}
		});
	}
	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.update_button:
			// Manual refresh reruns the same detail fetch with the current intent extra.
			initData();
			break;
		case R.id.manager_details_course_update:
			mIntent = new Intent(this, ActivityCoachUpdateStudent.class);
			mIntent.putExtra("order_id", mOrderId);
			startActivity(mIntent);
			break;
		case R.id.manager_details_coach_tell:
			// Calling works only after data has loaded, and dials the first entry's phone number.
			if (mListData!=null&&mListData.size()>0) {
				ValidateUtil.userCallPhone(this,mListData.get(0).getUser_telphone());
			}
			break;
		case R.id.include_coach_first_weight_submit:
			// An empty entry is rejected with a toast and nothing is sent.
			if ( TextUtils.isEmpty(mTextViewFirstEdit.getText().toString())) {
				MyToast.ShowToast(this, "请输入首次体重!");
			}else {
				if (mUserEntry!=null&&mListData!=null&&mListData.size()>0) {
					HashMap<String, String> mHashMapPost = new HashMap<String, String>();
					mHashMapPost.put("api_key", mUserEntry.getUserToken());
					mHashMapPost.put("weight", mTextViewFirstEdit.getText().toString());
					// Here the scheme id comes from the loaded entry's id rather than from
					// mOrderId.
					mHashMapPost.put("scheme_id", mListData.get(0).getId());
					postWeight(mHashMapPost);
				}
			}
			break;
		}
	}
	private void postWeight(final HashMap<String, String> mHashMapPost){
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
               try {
            	   // The weight call resolves to the String overload of successData below.
            	   successData(PeldatraApi.getInstance(ActivityManagerDetails.this).CoachPsotWeight(mHashMapPost));
				} catch (Exception e) {
					failFilter();
				}
            	
            }
        });
	}
	/**
	 * Parses the raw reply: code 200 opens the waiting screen, any other code shows the server's
	 * "message", and unparsable JSON or a missing key falls through to the default error toast.
	 */
	private void successData(final String mResult){
		ui(new Runnable() {
			@Override
			public void run() {
				try {
					myLoadingDialog.DismissLoading();
					JSONObject mJsonObject = new JSONObject(mResult);
					if ( 200 == mJsonObject.getInt("code") ) {
						startActivity(new Intent(ActivityManagerDetails.this, ActivityCoachWaitUpdate.class));
					}else {
						MyToast.ShowToast(ActivityManagerDetails.this, mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.ShowToast(ActivityManagerDetails.this, getString(R.string.resmsg_default_error));
				}
			}
		});
	}
}
