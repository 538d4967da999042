/*
 * Lets a coach post a new weight for one order: the order id arrives as the "order_id" string
 * extra and the API token comes from the locally stored user. Submit posts api_key, weight and
 * scheme_id through PeldatraApi in a background task, and the JSON reply's code decides between
 * moving on to ActivityCoachWaitUpdate and showing the server's message.
 */
package com.peldatra.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatra.R;
import com.peldatra.activity.FirstActivity;
import com.peldatra.api.PeldatraApi;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 教练重新录入学员体重
 */
public class ActivityCoachUpdateStudent extends BaseActivity implements
		OnClickListener {
	private EditText mEditTextWeight;
	private TextView mTextViewSubmit;
	private MyLoadingDialog myLoadingDialog;
	private int mItemWidth;
	private UserEntry mUserEntry;
	/**
	 * Sent as scheme_id; null if the starting intent carried no "order_id" string.
	 */
	private String mOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coach_update_student);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3,
				mItemWidth / 4 - 50);
		initView();
		initData();
		registerListener();
	}

	@Override
	public void contentView() {

	}

	private void initView() {
		mEditTextWeight = (EditText) findViewById(R.id.coach_update_student_weight);
		mTextViewSubmit = (TextView) findViewById(R.id.coach_update_student_submit);
	}

	private void initData() {
		mOrderId = getIntent().getStringExtra("order_id");
		// Read once here; if no user is stored it stays null and submit then does nothing at all,
		// without a message.
		mUserEntry = UserManager.get(this).query();
	}

	private void registerListener() {
		mTextViewSubmit.setOnClickListener(this);
		findViewById(R.id.layout_title_logo_img).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ActivityCoachUpdateStudent.this,
								FirstActivity.class));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_update_student_submit:
			// Only emptiness is checked; the weight goes to the server as typed, e.g. "65.5".
			if (TextUtils.isEmpty(mEditTextWeight.getText().toString())) {
				MyToast.ShowToast(this, "请输入体重!");
			} else {
				if (mUserEntry != null) {
					HashMap<String, String> mHashMapPost = new HashMap<String, String>();
					mHashMapPost.put("api_key", mUserEntry.getUserToken());
					mHashMapPost.put("weight", mEditTextWeight.getText().toString());
					mHashMapPost.put("scheme_id", mOrderId);
					postWeight(mHashMapPost);
				}
			}
			break;
		default:
			break;
		}
	}

	private void postWeight(final HashMap<String, String> mHashMapPost) {
		// The dialog opened here is closed in successData or failFilter, whichever path the
		// request takes.
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					successData(PeldatraApi.getInstance(
							ActivityCoachUpdateStudent.this).CoachPsotWeight(mHashMapPost));
				} catch (Exception e) {
					failFilter();
				}
			}
		});
	}

	/**
	 * Parses inside ui(...); code 200 opens the waiting screen, any other code shows the reply's
	 * "message", and a reply that is not valid JSON or lacks these keys shows the default error.
	 */
	private void successData(final String mResult) {
		ui(new Runnable() {
			@Override
			public void run() {
				try {
					myLoadingDialog.DismissLoading();
					JSONObject mJsonObject = new JSONObject(mResult);
					if (200 == mJsonObject.getInt("code")) {
						startActivity(new Intent(ActivityCoachUpdateStudent.this,
								ActivityCoachWaitUpdate.class));
						// Finishing removes this form from the back stack, so going back from the
						// waiting screen skips it.
						finish();
					} else {
						MyToast.ShowToast(ActivityCoachUpdateStudent.this,
								mJsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.ShowToast(ActivityCoachUpdateStudent.this, getString(R.string.resmsg_default_error));
				}
			}
		});
	}

	private void failFilter() {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(ActivityCoachUpdateStudent.this, getString(R.string.resmsg_default_error));
			}
		});
	}
}
