/*
 * Acts as the home screen: it binds PostService on create and on restart, and unbinds on destroy.
 * Of the three icons, the demand icon always opens UserDemandActivity. The other two read the
 * stored user from UserManager and open ActivityLogin for a result when there is none. With a
 * user, the user icon shows UserPopupChoose for type "2" and CoachPopupChoose otherwise, each with
 * its own listener. Both menus can log out by deleting the stored user and clearing mUserEntry.
 */
package com.peldatra.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.peldatra.R;
import com.peldatra.activity.Demand.UserDemandActivity;
import com.peldatra.activity.coach.ActivityCoachStudentManager;
import com.peldatra.activity.login.ActivityLogin;
import com.peldatra.activity.user.ActivityUserRecordMain;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.activity.user.Coupon.ActivityUserCouponMain;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.service.PostService;
import com.peldatra.utils.SharedPreferencesUtil;
import com.peldatra.view.CoachPopupChoose;
import com.peldatra.view.UserPopupChoose;

public class FirstActivity extends Activity implements View.OnClickListener {
	private ImageView mImageView;
	private ImageView mImageViewUser;// 个人中心
	private ImageView mImageViewXuQiu;// 需求
	private ImageView mImageViewJin;// 进行中
	private CoachPopupChoose mPopupChoose;
	private UserPopupChoose mUserPopupChoose;
	/**
	 * Re-read from UserManager on each icon click and when the login result comes back; null means
	 * no one is logged in.
	 */
	private UserEntry mUserEntry;// 存储当前登录用户

	/**
	 * Null until onServiceConnected runs.
	 */
	private PostService.DownloadBinder binder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first);
		initView();
		registerLisenter();
		startPostService();
	}

	private void startPostService() {
		Intent it = new Intent(this, PostService.class);
		// BIND_AUTO_CREATE starts PostService if needed; the binder arrives later, asynchronously,
		// in conn.onServiceConnected.
		bindService(it, conn, Context.BIND_AUTO_CREATE);
	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast expects PostService to return its DownloadBinder from onBind; start() is
			// called on every connection.
			binder = (PostService.DownloadBinder) service;
			binder.start();
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
		// Binds again each time the activity returns from the stopped state.
		startPostService();
	}
	@Override
	protected void onDestroy() {
		// Releases the binding before the activity is torn down.
		unbindService(conn);
		super.onDestroy();
	}
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.activity_first_img);
		mImageViewUser = (ImageView) findViewById(R.id.activity_first_user_icon);
		mImageViewXuQiu = (ImageView) findViewById(R.id.activity_first_user_xuqiu);
		mImageViewJin = (ImageView) findViewById(R.id.activity_first_user_jinc);
	}

	private void registerLisenter() {
		mImageViewUser.setOnClickListener(this);
		mImageViewXuQiu.setOnClickListener(this);
		mImageViewJin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_first_user_icon:
			mUserEntry = UserManager.get(this).query();
			if (mUserEntry == null) {
				// Request code 1; onActivityResult checks only the result code.
				startActivityForResult(new Intent(this, ActivityLogin.class), 1);
			} else {
				// Compares the type as a string: "2" selects the user menu, and any other value,
				// including null, selects the coach menu.
				if (TextUtils.equals("2", mUserEntry.getUserType())) {
					mUserPopupChoose = new UserPopupChoose(this, mUserClick,
							mUserEntry.getUserPhone());
					mUserPopupChoose.showAtLocation(
							findViewById(R.id.activity_first_main),
							Gravity.CENTER_HORIZONTAL | Gravity.RIGHT, 0, 100);
				} else {
					mPopupChoose = new CoachPopupChoose(this, mPupopClick,
							mUserEntry.getUserPhone());
					mPopupChoose.showAtLocation(
							findViewById(R.id.activity_first_main),
							Gravity.CENTER_HORIZONTAL | Gravity.RIGHT, 0, 100);
				}
			}
			break;
		case R.id.activity_first_user_xuqiu:
			Intent mIntentDemand = new Intent(this, UserDemandActivity.class);
			startActivity(mIntentDemand);
			break;
		case R.id.activity_first_user_jinc:
			mUserEntry = UserManager.get(this).query();
			if (mUserEntry == null) {
				startActivityForResult(new Intent(this, ActivityLogin.class), 1);
			} else {
				startActivity(new Intent(this, ActivityUserScheduleCarried.class));
			}
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result code 1, re-reads the stored user from UserManager; any other result leaves
		// mUserEntry as it was.
		switch (resultCode) {
		case 1:
			mUserEntry = UserManager.get(this).query();
			if (mUserEntry == null) {
				mUserEntry = UserManager.get(FirstActivity.this).query();
			}
			break;
		default:
			break;
		}
	};

	/**
	 * Handles coach menu clicks through mPopupChoose, which is assigned before that menu is shown.
	 */
	private View.OnClickListener mPupopClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.coach_choose_manager:
				startActivity(new Intent(FirstActivity.this,
						ActivityCoachStudentManager.class));// 学员管理
				if (mPopupChoose.isShowing())
					mPopupChoose.dismiss();
				break;
			case R.id.coach_choose_out:
				// Logout needs a loaded user. It deletes that user's row by id, clears the field
				// so the next click sees no login, and calls SavePassWord with 0.
				if (mUserEntry != null) {
					UserManager.get(FirstActivity.this)
							.delete(mUserEntry.getId());
					mUserEntry = null;
					SharedPreferencesUtil.SavePassWord(FirstActivity.this, 0);
					if (mPopupChoose.isShowing())
						mPopupChoose.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Three entries open a screen and then dismiss the menu; the fourth logs out the same way the
	 * coach menu does.
	 */
	private View.OnClickListener mUserClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_choose_schedule:// 预约成功
				startActivity(new Intent(FirstActivity.this,
						ActivityUserScheduleCarried.class));
				if (mUserPopupChoose.isShowing())
					mUserPopupChoose.dismiss();
				break;
			case R.id.user_choose_record:
				startActivity(new Intent(FirstActivity.this,
						ActivityUserRecordMain.class));
				if (mUserPopupChoose.isShowing())
					mUserPopupChoose.dismiss();
				break;
			case R.id.user_choose_coupon:// 我的优惠张
				startActivity(new Intent(FirstActivity.this,
						ActivityUserCouponMain.class));
				if (mUserPopupChoose.isShowing())
					mUserPopupChoose.dismiss();
				break;
			case R.id.user_choose_out:// 退出
				if (mUserEntry != null) {
					UserManager.get(FirstActivity.this)
							.delete(mUserEntry.getId());
					mUserEntry = null;
					SharedPreferencesUtil.SavePassWord(FirstActivity.this, 0);
					if (mUserPopupChoose.isShowing())
						mUserPopupChoose.dismiss();
				}

				break;
			default:
				break;
			}
		}
	};

}
