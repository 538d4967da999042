/*
 * Shows a screen with two tabs, each a fragment in a ViewPager, plus withdraw and recharge buttons
 * that sit behind a payment password. Tab taps and page swipes both go through ChooseItem, which
 * keeps the page, the tab colors and mStatue in step, and onRestart uses mStatue to refresh the
 * visible fragment. Each money button first checks for a stored payment password and opens
 * SettingPassword if there is none. Otherwise it shows a password dialog, sends the password on a
 * background task, and back on the UI thread opens either the recharge or the withdrawal screen,
 * chosen by IsRecharge.
 */
package com.peldatra.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.PayUI.DialogWidget;
import com.peldatra.PayUI.PayPasswordView;
import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.pay.SettingPassword;
import com.peldatra.adapter.MyFragmentPagerAdapter;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseFragmentActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.SharedPreferencesUtil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

/**
 * @ClassName: ActivityUserRecordMain
 * @Description: 充值收益单独页面
 */
public class ActivityUserRecordMain extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout mLinearLayoutRecode;
	private LinearLayout mLinearLayoutEnd;
	private LinearLayout mLinearLayoutWithdrawals;
	private LinearLayout mLinearLayoutRecharge;
	private TextView mTextViewRecode;
	private TextView mTextViewEnd;
	private ViewPager mViewPager;
	private ArrayList<Fragment> fragmentsList;
	private FragmentManager fragmentManager;
	private static final int RECODE = 0;
	private static final int END = 1;
	/**
	 * Holds RECODE or END for the tab chosen last; onRestart reads it so only that fragment is
	 * refreshed.
	 */
	private int mStatue;
	private FragmentUserRecode mFragmentUserRecode;
	private FragmentUserRecodeEnd mFragmentUserRecodeEnd;
	private MyLoadingDialog myLoadingDialog;
	private int mItemWidth;
	private TextView mTextViewMoney;
	private DialogWidget mDialogWidget;
	/**
	 * Both money buttons share one dialog and one validation path, so this flag is set before the
	 * dialog opens and read only after the server replies, to pick which screen to start.
	 */
	private boolean IsRecharge = false;// 判断是否为充值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recode_main);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		// Sizes the loading dialog from the screen width; for example, a width of 1080 gives 360
		// by 220.
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		// Must be set before InitViewPager, which hands it to the pager adapter.
		fragmentManager = getSupportFragmentManager();
		initData();
		registerListener();
		// Runs last because it calls ChooseItem, which needs the text views found in initView.
		InitViewPager();
	}

	@Override
	public void contentView() {
	}

	public void setMoney(String mMoney) {
		// Appends the yuan unit, so "12.50" shows as "12.50元".
		mTextViewMoney.setText(mMoney + "元");
	}

	private void registerListener() {
		mLinearLayoutRecode.setOnClickListener(this);
		mLinearLayoutEnd.setOnClickListener(this);
		mLinearLayoutWithdrawals.setOnClickListener(this);
		mLinearLayoutRecharge.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityUserRecordMain.this,
								FirstActivity.class));
					}
				});
	}

	private void initData() {

	}

	private void initView() {
		mLinearLayoutRecode = (LinearLayout) findViewById(R.id.user_recode_main_recode_lin);
		mLinearLayoutEnd = (LinearLayout) findViewById(R.id.user_recode_main_end_lin);
		mTextViewRecode = (TextView) findViewById(R.id.user_recode_main_recode_tv);
		mTextViewEnd = (TextView) findViewById(R.id.user_recode_main_end_tv);
		mViewPager = (ViewPager) findViewById(R.id.user_recode_main_viewpager);
		mLinearLayoutWithdrawals = (LinearLayout) findViewById(R.id.user_recode_main_withdrawals);
		mLinearLayoutRecharge = (LinearLayout) findViewById(R.id.user_recode_main_recharge);

		mTextViewMoney = (TextView) findViewById(R.id.user_recode_main_money);
	}

	private void InitViewPager() {
		fragmentsList = new ArrayList<Fragment>();
		mFragmentUserRecode = new FragmentUserRecode();
		mFragmentUserRecodeEnd = new FragmentUserRecodeEnd();
		fragmentsList.add(mFragmentUserRecode);
		fragmentsList.add(mFragmentUserRecodeEnd);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager,
				fragmentsList));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
		// ChooseItem is called directly so the tab colors and mStatue are set at start without
		// relying on a page-change callback.
		ChooseItem(0);
	}

	/**
	 * Positions 0 and 1 match both the tab constants and the order of fragmentsList; the chosen
	 * tab turns white and the other green. Any other value changes nothing.
	 */
	public void ChooseItem(int item) {
		switch (item) {
		case RECODE:
			mStatue = RECODE;
			mViewPager.setCurrentItem(0);
			mTextViewRecode.setTextColor(getResources().getColor(R.color.white));
			mTextViewEnd.setTextColor(getResources().getColor(
					R.color.btn_text_green));
			break;
		case END:
			mStatue = END;
			mViewPager.setCurrentItem(1);
			mTextViewRecode.setTextColor(getResources().getColor(
					R.color.btn_text_green));
			mTextViewEnd.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Maps the swiped-to page onto the same tab constants, so swiping keeps mStatue and
			// the colors in step with tapping.
			switch (arg0) {
			case RECODE:
				ChooseItem(RECODE);
				break;
			case END:
				ChooseItem(END);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_recode_main_recode_lin:
			ChooseItem(RECODE);
			break;
		case R.id.user_recode_main_end_lin:
			ChooseItem(END);
			break;
		case R.id.user_recode_main_withdrawals:
			// A stored value of 0 is taken to mean no payment password is set, so the user is sent
			// to set one instead of seeing the dialog.
			if (SharedPreferencesUtil.LoadPassWord(this) == 0) {
				startActivity(new Intent(this, SettingPassword.class));
			} else {
				// Set before the dialog is built so the later server reply opens the withdrawal
				// screen.
				IsRecharge = false;
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();

			}
			break;
		case R.id.user_recode_main_recharge:
			if (SharedPreferencesUtil.LoadPassWord(this) == 0) {
				startActivity(new Intent(this, SettingPassword.class));
			} else {
				IsRecharge = true;
				mDialogWidget = new DialogWidget(this, getDecorViewDialog());
				mDialogWidget.show();
			}
			break;
		default:
			break;
		}
	}

	// 获得支付Dialog的View
	protected View getDecorViewDialog() {
		PayPasswordView.OnPayListener listener = new PayPasswordView.OnPayListener() {

			@Override
			public void onSurePay(String password) {
				// The dialog is dismissed and released before the request; if no user is stored,
				// nothing is sent.
				mDialogWidget.dismiss();
				mDialogWidget = null;
				UserEntry mUserEntry = UserManager
						.get(ActivityUserRecordMain.this).query();
				if (mUserEntry != null) {
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("api_key", mUserEntry.getUserToken());
					mHashMap.put("password", password);
					postValidate(mHashMap);
				}
			}

			@Override
			public void onCancelPay() {
				mDialogWidget.dismiss();
				mDialogWidget = null;
			}
		};
		// The returned view is wrapped in a DialogWidget by the click handler.
		PayPasswordView mPasswordView = PayPasswordView.getInstance("",
				ActivityUserRecordMain.this, listener);
		return mPasswordView.getView();
	}

	private void postValidate(final HashMap<String, String> mHashMap) {
		// Shown here; hidden again on the UI thread by either successValidate or failFilter.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					// Runs off the UI thread; any exception goes to failFilter, which only hides
					// the loading dialog and shows no message.
					successValidate(PeldatraApi.getInstance(
							getApplicationContext()).PostPayPassWord(mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void successValidate(final String postPayPassWord) {
		ui(new Runnable() {

			@Override
			public void run() {
				try {
					// Loading is hidden first, so a JSONException below only logs and leaves no
					// dialog on screen.
					myLoadingDialog.DismissLoading();
					JSONObject mJsonObject = new JSONObject(postPayPassWord);
					final int code = mJsonObject.getInt("code");
					// Code 200 means the password was accepted; any other code shows the server's
					// message as a toast.
					if (200 == code) {
						if (IsRecharge) {
							startActivity(new Intent(
									ActivityUserRecordMain.this,
									ActivityUserRecharge.class));
						} else {
							startActivity(new Intent(
									ActivityUserRecordMain.this,
									ActivityUserWithdrawals.class));
						}
					} else {
						MyToast.ShowToast(ActivityUserRecordMain.this,
								mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
	protected void onRestart() {
		super.onRestart();
		// Refreshes the fragment of the current tab when the user comes back, for example from the
		// recharge screen.
		switch (mStatue) {
		case RECODE:
			mFragmentUserRecode.Update();
			break;
		case END:
			mFragmentUserRecodeEnd.Update();
			break;
		default:
			break;
		}
	}
}
