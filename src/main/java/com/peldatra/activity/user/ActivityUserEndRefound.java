/*
 * Shows the refund detail for a plan. It reads the "oid" extra, sends it with the stored user's
 * token as scheme_id, and fills eight text views from the first entry of the reply. onCreate sets
 * the window, builds the loading dialog and looks up the views before intiData starts the request,
 * so both exist when results come back. The request runs in a BackgroundExecutor task. successData
 * fills the views and failFilter shows the error message, and both close the loading dialog
 * through ui.
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.api.Result;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RefoundDetailEntry;
import com.peldatra.entry.RequestRefoundDetalsEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 退款详情
 * */
public class ActivityUserEndRefound extends BaseActivity{
	/**
	 * 学习的线路
	 */
	private TextView mTextViewCourseName;
	/**
	 * 活动时间
	 */
	private TextView mTextViewWeekDay;
	/**
	 *手机号
	 */
	private TextView mTextViewPhone;
	/**
	 *课程金额
	 */
	private TextView mTextViewAllMoney;
	/**
	 *课程完成时间
	 */
	private TextView mTextViewEndTime;
	/**
	 *未达标重量
	 */
	private TextView mTextViewNoStandardWeight;
	/**
	 *未达标金额
	 */
	private TextView mTextViewNoStandardMoney;
	/**
	 *退款金额
	 */
	private TextView mTextViewRefoundMoney;
	/**
	 * 数据集合
	 */
	private List<RefoundDetailEntry> mEntries=new ArrayList<RefoundDetailEntry>();
	/**订单号*/
	private String mOrderId;
	/**用户数据*/
	private UserEntry mUserEntry;
	/**加载提示框*/
	private MyLoadingDialog myLoadingDialog;
	/**屏幕的宽度*/
	private int mItemWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, since a window feature cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_end_refound);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		// Same sizing as the result screen: a third of the screen width by a quarter minus 50, so
		// 360 by 220 on a 1080 px screen.
		myLoadingDialog=new MyLoadingDialog(ActivityUserEndRefound.this, "", mItemWidth/3, mItemWidth/4-50);
		initView();
		intiData();
		registerLisenter();
	}
	private void registerLisenter() {
		//点击图标回到首页
		findViewById(R.id.layout_title_logo_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityUserEndRefound.this,FirstActivity.class));
			}
		});
	}
	private void initView() {
		// 学习线路
		 mTextViewCourseName=(TextView)findViewById(R.id.refound_detail_name);
		 //课程天数
		 mTextViewWeekDay=(TextView)findViewById(R.id.refound_detail_week_day);
		 //手机号
		 mTextViewPhone=(TextView)findViewById(R.id.refound_detail_phone);
		 //课程金额
		 mTextViewAllMoney=(TextView)findViewById(R.id.refound_detail_course_all_money);
		 //完成课程时间
		 mTextViewEndTime=(TextView)findViewById(R.id.refound_detail_course_end_time);
		 //未达标体重
		 mTextViewNoStandardWeight=(TextView)findViewById(R.id.refound_detail_no_standard_weight);
		 //未达标金额
		 mTextViewNoStandardMoney=(TextView)findViewById(R.id.refound_detail_no_standard_money);
		 //退款金额
		 mTextViewRefoundMoney=(TextView)findViewById(R.id.refound_detail_refound_money);
	}
	/**
	 * No request is made when the id is empty or no user is stored, so the dialog stays hidden and
	 * the views keep their layout texts.
	 */
	private void intiData() {
		//传入的订单id
		mOrderId=getIntent().getStringExtra("oid");
		//用户数据
		mUserEntry=UserManager.get(ActivityUserEndRefound.this).query();
		if(!TextUtils.isEmpty(mOrderId)&&mUserEntry!=null){
			HashMap<String, String>mHashMap=new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			// The incoming "oid" value travels under the key scheme_id for this call.
			mHashMap.put("scheme_id", mOrderId);
			getCourseData(mHashMap);
			}
	}
	private void getCourseData(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		 // The call runs off the calling thread. The reply goes to successData, and a
		 // PeldatraException sends its Result to failFilter.
		 executeRequest(new BackgroundExecutor.Task("", 0, "") {
				@Override
				public void execute() {
					try {
						RequestRefoundDetalsEntry userRefundDetail = PeldatraApi.getInstance(getApplicationContext()).UserRefundDetail(mHashMap);
						successData(userRefundDetail);
					} catch (PeldatraException e) {
						failFilter(e.getResult());
					}
				}
			});
	}
	/**
	 * Displays only the first refund entry; a null or empty list leaves the views untouched.
	 */
	private void successData(final RequestRefoundDetalsEntry userRefundDetail) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				mEntries=userRefundDetail.getData();
						if(mEntries!=null&&mEntries.size()>0){
							//学习的线路
							mTextViewCourseName.setText(mEntries.get(0).getCourse_name());
							//课程天数
							mTextViewWeekDay.setText("建议每周运动"+mEntries.get(0).getRun_count()+"次  "
									+mEntries.get(0).getFinish_date()+"天内完成");
							//手机号
							mTextViewPhone.setText(mEntries.get(0).getUser_telphone());
							//课程总金额
							mTextViewAllMoney.setText(mEntries.get(0).getCourse_total_price());
							//完成课程时间
							mTextViewEndTime.setText("完毕于"+mEntries.get(0).getOp_time());
							//未达标重量
							mTextViewNoStandardWeight.setText("未达标"+mEntries.get(0).getRefund_weight_count()+"kg");
							//未达标金额
							mTextViewNoStandardMoney.setText("已退差量金额"+mEntries.get(0).getRefund_weight_count()+"kg x "
									+mEntries.get(0).getRefund_unit_price()+"元/kg");
							//退款金额
							mTextViewRefoundMoney.setText(mEntries.get(0).getRefund_total_price());
						}
			}
		});
	}
	private void failFilter(final Result result){
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// The message text is resolved from the error's Result against this activity.
				MyToast.ShowToast(ActivityUserEndRefound.this, result.getMsg(ActivityUserEndRefound.this));
			}
		});
	}
	@Override
	public void contentView() {
		
	}

}
