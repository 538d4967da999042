/*
 * Shows the result screen for a finished plan whose weight goal was not met. It fetches the plan
 * schedule for the order id passed as the "oid" extra, fills the text views from the first
 * returned entry, and scales a bar to the share of the target weight already lost. onCreate builds
 * the views, then starts the request, then attaches click handlers. The request runs as a
 * BackgroundExecutor task and hands its reply or error to successData or failFilter, which both go
 * through ui and close the loading dialog. The entries list filled there is shared with onClick
 * and the share listener, and both act only once it holds at least one item.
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

public class ActivityUserEndNoStandard extends BaseActivity implements View.OnClickListener{
	/**
	 * 减重数据
	 */
	private LinearLayout mLinearLayoutSubtract;
	/**
	 * 减重数据
	 */
	private FrameLayout mFrameLayoutSubstract;
	/**
	 * 减重的数字
	 */
	private TextView mTextViewSubNumber;
	/**
	 * 学习的线路
	 */
	private TextView mTextViewCourseName;
	/**
	 * 活动时间
	 */
	private TextView mTextViewWeekDay;
	/**
	 *方案总天数
	 */
	private TextView mTextViewCourseNumber;
	/**
	 *完成次数
	 */
	private TextView mTextViewCourseCount;
	/**
	 *剩余次数
	 */
	private TextView mTextViewShengYuNumber;
	/**
	 *记录
	 */
	private LinearLayout mLinearLayoutFirst;
	/**
	 *目标
	 */
	private TextView mTextViewEndNoStand;
	/**
	 *详情
	 */
	private LinearLayout mLinearLayoutRefund;
	/**
	 *分享
	 */
	private LinearLayout mLinearLayoutShared;
	/**
	 *分享的对象
	 */
	private ShardPopup mShardPopup;
	/**
	 * 订单的id
	 */
	private String mOrderid;
	/**
	 * 用户数据
	 */
	private UserEntry mUserEntry;
	/**
	 * 主要记录的集合
	 */
	private List<recordsEntry> mEntries=new ArrayList<recordsEntry>();
	/**
	 * 一级数据集合
	 */
	private List<UserScheduleEntry> entries;
	/**加载提示框*/
	private MyLoadingDialog myLoadingDialog;
	/**屏幕的宽度*/
	private int mItemWidth;
	/**减重的宽高*/
	private int mFrameLayoutHeight,mFrameLayoutWith;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects a window feature request once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_end_no_standard);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		
		// The dialog is sized from the screen width, so a 1080 px screen gives 360 by 220. It is
		// built before initData because getCourseData shows it at once.
		myLoadingDialog=new MyLoadingDialog(ActivityUserEndNoStandard.this, "", mItemWidth/3, mItemWidth/4-50);
		
		// initView must run before registerLisenter, which sets listeners on the views looked up
		// here.
		initView();
		initData();
		registerLisenter();
	}
	private void registerLisenter() {
		//退款详情
		mLinearLayoutRefund.setOnClickListener(this);
		//分享成绩
		mLinearLayoutShared.setOnClickListener(this);
		//点击图标回到首页
		findViewById(R.id.layout_title_logo_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityUserEndNoStandard.this,FirstActivity.class));
			}
		});
	}
	private void initView() {
		// 减重数据
		mLinearLayoutSubtract=(LinearLayout)findViewById(R.id.subtracted_lin);
		mFrameLayoutSubstract=(FrameLayout)findViewById(R.id.subtracted_frame_all);
		mTextViewSubNumber=(TextView)findViewById(R.id.subtracted_number);
		mTextViewCourseName=(TextView)findViewById(R.id.course_name);
		mTextViewWeekDay=(TextView)findViewById(R.id.week_day);
		mTextViewCourseNumber=(TextView)findViewById(R.id.course_number);
		mTextViewCourseCount=(TextView)findViewById(R.id.course_count_number);
		mTextViewShengYuNumber=(TextView)findViewById(R.id.course_shengyu_number);
		//主要记录
		mLinearLayoutFirst=(LinearLayout)findViewById(R.id.weight_information_date_lin);
		//目标
		mTextViewEndNoStand=(TextView)findViewById(R.id.end_no_standard_target);
		//退款详情
		mLinearLayoutRefund=(LinearLayout)findViewById(R.id.end_no_standard_refound);
		//分享
		mLinearLayoutShared=(LinearLayout)findViewById(R.id.end_no_standard_shared);
	}
	/**
	 * Sends a request only when both the order id and a stored user exist. Otherwise the loading
	 * dialog is never shown and the layout keeps its default texts.
	 */
	private void initData() {
		//传入的订单id
		mOrderid=getIntent().getStringExtra("oid");
		//用户数据
		mUserEntry=UserManager.get(ActivityUserEndNoStandard.this).query();
		if(!TextUtils.isEmpty(mOrderid)&&mUserEntry!=null){
			HashMap<String, String>mHashMap=new HashMap<String, String>();
			// The stored user's token is sent as api_key alongside the order id.
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("oid", mOrderid);

			getCourseData(mHashMap);
			}
	}
	/**
	 * 加载数据
	 * @param mHashMap 请求参数
	 */
	private void getCourseData(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		 // The network call runs in a background task. A parsed reply goes to successData, and a
		 // PeldatraException passes its Result to failFilter.
		 executeRequest(new BackgroundExecutor.Task("", 0, "") {
				@Override
				public void execute() {
					try {
						RequestUserScheduleEntry userScheduleData = PeldatraApi.getInstance(getApplicationContext()).UserScheduleData(mHashMap);
						successData(userScheduleData);
					} catch (PeldatraException e) {
						failFilter(e.getResult());
					}
				}
			});
	}
	/**
	 * Only the first schedule entry is displayed. A null or empty list leaves every view as laid
	 * out, apart from closing the dialog.
	 */
	private void successData(final RequestUserScheduleEntry userScheduleData) {
		ui(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				entries = userScheduleData.getData();
				
				if(entries!=null&&entries.size()>0){
					mTextViewSubNumber.setText("已减"+entries.get(0).getSub_weight()+"kg");
					mTextViewCourseName.setText(entries.get(0).getCourse_name());
					mTextViewWeekDay.setText("建议每周运动"+entries.get(0).getRun_count()+"次  "
							+entries.get(0).getFinish_date()+"天內完成");
					mTextViewCourseNumber.setText(entries.get(0).getCourse_count());
					mTextViewCourseCount.setText(entries.get(0).getComplete_count());
					mTextViewShengYuNumber.setText(entries.get(0).getRemain_count());
					mTextViewEndNoStand.setText("目标减"+entries.get(0).getTarget_weight()+"kg");
					//主要记录
					mEntries=entries.get(0).getList();
					//显示主要记录
					if(mEntries!=null&&mEntries.size()>0){
						mLinearLayoutFirst.setVisibility(View.VISIBLE);
						Util.SetItem(mLinearLayoutFirst,mEntries,ActivityUserEndNoStandard.this);
					}else{
						mLinearLayoutFirst.setVisibility(View.GONE);
					}
					//按减重比例设置进度条的宽度
					if(!TextUtils.isEmpty(entries.get(0).getSub_weight())&&!TextUtils.isEmpty(entries.get(0).getTarget_weight())&&Double.parseDouble(entries.get(0).getTarget_weight())>0){
						// The size is read in a pre-draw listener because the frame has no
						// measured width until layout has run.
						ViewTreeObserver vto = mFrameLayoutSubstract.getViewTreeObserver(); 
						vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {                 
			            @Override
			            public boolean onPreDraw() { 
			            	 // The listener is removed first so the resize runs once; the new
			            	 // layout params start another layout pass that would call it again.
			            	 mFrameLayoutSubstract.getViewTreeObserver().removeOnPreDrawListener(this);
			            	 mFrameLayoutWith=mFrameLayoutSubstract.getMeasuredWidth(); 
			            	 mFrameLayoutHeight=mFrameLayoutSubstract.getMeasuredHeight(); 
			            	 // Pixels per kg times kg lost: a 600 px frame with a target of 10 and
			            	 // 4 lost gives 60 × 4 = 240 px, cast down to int.
			            	 double parseInt = mFrameLayoutWith/Double.parseDouble(entries.get(0).getTarget_weight());
			            	 double parseInt2 = Double.parseDouble(entries.get(0).getSub_weight());
			            	 int width =(int)(parseInt*parseInt2); 
		            	  	 int height =mFrameLayoutHeight;
		            	     FrameLayout.LayoutParams mLayoutParams=new  FrameLayout.LayoutParams(width,height);
		            	     mLinearLayoutSubtract.setLayoutParams(mLayoutParams);
			                // Returning true lets the current frame go on drawing.
			                return true; 
			            }                      
			        });    
					}
				}
			}
		});
	}
	private void failFilter(final Result result){
		ui(new Runnable() {
			
			@Override
			public void run() {
			myLoadingDialog.DismissLoading();
			// The toast text comes from the error's Result, resolved against this activity.
			MyToast.ShowToast(ActivityUserEndNoStandard.this, result.getMsg(ActivityUserEndNoStandard.this));
			}
		});
	}
	/**
	 * Left empty; the layout is set in onCreate.
	 */
	@Override
	public void contentView() {

	}
	@Override
	public void onClick(View v) {
		// Both actions need a loaded entry, so taps made before the data arrives do nothing.
		switch (v.getId()) {
		//退款详情
		case R.id.end_no_standard_refound:
			if(entries!=null&&entries.size()>0){
				Intent mIntent=new Intent(ActivityUserEndNoStandard.this,ActivityUserRefoundDetail.class);
				// Passes the first entry's own id as "oid", not the order id this screen received.
				mIntent.putExtra("oid", entries.get(0).getId());
				startActivity(mIntent);
			}
			break;
		//分享
		case R.id.end_no_standard_shared:
			if(entries!=null&&entries.size()>0){
				// 实例化分享弹窗
				mShardPopup = new ShardPopup(ActivityUserEndNoStandard.this, mOnItemClickListener);
				// 显示窗口
				mShardPopup.showAtLocation(findViewById(R.id.user_end_no_standard_main),
					Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}
	/**
	 * 分享信息监听*/
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position 0 shares to a single contact through Util.SharedPerson; any other position
			// goes to Util.Shared with a different title. Both links join the entry's uu_id and
			// Util.getTime() with a hyphen.
			if (position == 0) {// 分享好友
				final IWXAPI api = WXAPIFactory.createWXAPI(ActivityUserEndNoStandard.this, null);
				api.registerApp("YOUR_WECHAT_APP_ID");
				// entries is non-empty here, because the popup is created only after that check in
				// onClick.
				String mString="http://m.runshare.example/run/shareRunRecord/"+entries.get(0).getUu_id()+"-"+Util.getTime();
				Util.SharedPerson(api, ActivityUserEndNoStandard.this, "fitrun", "fitrun",mString);
			} else {// 分享朋友圈
				final IWXAPI api = WXAPIFactory.createWXAPI(ActivityUserEndNoStandard.this, null);
				api.registerApp("YOUR_WECHAT_APP_ID");
				//分享链接
				String mString="http://m.runshare.example/run/shareRunRecord/"+entries.get(0).getUu_id()+"-"+Util.getTime();
				Util.Shared(api, ActivityUserEndNoStandard.this, "Fitrun分享最新", "fitrun",mString);
			}
		}

	};

}
