/*
 * Lets the user pick one of their coupons and returns it to the calling screen. On create it reads
 * the stored user, requests type "1" coupons with that user's token on a background task, and then
 * fills the list on the UI thread. Tapping a row sends that coupon back as the result and finishes
 * the screen. The loading dialog is shown before the request and dismissed on both the success and
 * the failure path.
 */
package com.peldatra.activity.user.Coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.adapter.CouponAdapter;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestUserCouponEntry;
import com.peldatra.entry.UserCouponEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public class ActivityUserChooseCoupon extends BaseActivity {
	/**
	 * Result code sent back with a chosen coupon. Its value of 1 differs from Activity.RESULT_OK,
	 * which is -1.
	 */
	public static final int CHOOSE_COUPON = 1;
	private TextView mTextView;
	private UserEntry mUserEntry;
	private List<UserCouponEntry> mEntries = new ArrayList<UserCouponEntry>();
	private int mItemWidth;
	private MyLoadingDialog myLoadingDialog;
	private ListView mListView;
	private CouponAdapter mCouponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_coupon);

		// The loading dialog is sized from the screen width. For example, a 1080-pixel-wide screen
		// gives a width of 360 and a height of 1080/4 - 50 = 220.
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		initData();
		registerLisenter();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.activity_user_choose_coupon_list);
		mTextView = (TextView) findViewById(R.id.choose_coupon_name);
	}

	@Override
	public void contentView() {

	}

	private void initData() {
		mUserEntry = UserManager.get(this).query();
		// With no stored user, no request is sent, the list stays empty and the loading dialog
		// never appears.
		if (mUserEntry != null) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("api_key", mUserEntry.getUserToken());
			mHashMap.put("type", "1");
			getUserCoupon(mHashMap);
		}
	}

	private void registerLisenter() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// position indexes mEntries, which successCoupon sets to the same list it hands to
				// the adapter, so rows and entries line up.
				mBundle.putSerializable("entry", mEntries.get(position));
				mIntent.putExtras(mBundle);
				setResult(CHOOSE_COUPON, mIntent);
				finish();
			}
		});

		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityUserChooseCoupon.this,
								FirstActivity.class));
					}
				});
	}

	private void getUserCoupon(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				// Any exception thrown by the request goes to failFilter instead of successCoupon,
				// so the dialog is still dismissed.
				try {
					successCoupon(PeldatraApi
							.getInstance(getApplicationContext()).UserCoupon(
									mHashMap));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	private void successCoupon(final RequestUserCouponEntry userCoupon) {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// This runs on the UI thread through ui(...). A null or empty data list leaves the
				// ListView without an adapter and shows the no-coupon message instead.
				mEntries = userCoupon.getData();
				if (mEntries != null && mEntries.size() > 0) {
					mCouponAdapter = new CouponAdapter(mEntries,
							ActivityUserChooseCoupon.this);
					mListView.setAdapter(mCouponAdapter);
					mTextView.setText("各种券");
				} else {
					mTextView.setText("您暂无优惠券可供使用");
				}
			}
		});
	}

	private void failFilter() {
		ui(new Runnable() {

			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(ActivityUserChooseCoupon.this,
						getString(R.string.resmsg_default_error));
			}
		});
	}
}
