/*
 * Logs the user in with a phone number and an SMS code. The send-code button checks the phone
 * number and the network, starts a 60-second countdown on the handler and runs CaptchaAsyncTask.
 * The login area needs a code and a ticked agreement box, then posts the phone and code on the
 * background executor. On success it stores a UserEntry and the second-state flag, sets result 1
 * and finishes. The agreement link opens ActivityAgreement.
 */
package com.peldatra.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatra.R;
import com.peldatra.api.CaptchaAsyncTask;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.api.Result;
import com.peldatra.base.BaseActivity;
import com.peldatra.db.UserManager;
import com.peldatra.entry.RequestLoginEntry;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.ConfigUntil;
import com.peldatra.utils.NetWorkUtils;
import com.peldatra.utils.SharedPreferencesUtil;
import com.peldatra.utils.ValidateUtil;
import com.peldatra.view.MyLoadingDialog;
import com.peldatra.view.MyToast;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;

public class ActivityLogin extends BaseActivity implements View.OnClickListener {
	private Button mButtonMessage;
	private LinearLayout mLinearLayoutLogin;
	private EditText mEditTextPhone;
	private EditText mEditTextPassWord;
	private String mStringPhone;
	private String mStringMessage;
	/**
	 * Message code for one countdown tick.
	 */
	private final static int SENDVERIFY = 0;
	/**
	 * Seconds passed in the current countdown, from 0 to 60; it goes back to 0 when the countdown
	 * ends.
	 */
	private int Time = 0;
	private TextView mTextViewAgreement;

	private CheckBox mCheckBoxAgreement;

	private MyLoadingDialog myLoadingDialog;

	private int mItemWidth;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SENDVERIFY:
				// Each tick adds one and queues the next tick 1000 ms later. The first tick turns
				// Time 0 into 1 and shows 59. The tick after Time reaches 60 resets it and turns
				// the button back on, so the button stays off for about 60 seconds.
				if (Time < 60) {
					Time++;
					sendEmptyMessageDelayed(SENDVERIFY, 1000);
					mButtonMessage.setEnabled(false);
					mButtonMessage.setText("重新获取(" + (60 - Time) + ")");
				} else {
					Time = 0;
					mButtonMessage.setEnabled(true);
					mButtonMessage.setText("重新获取");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mItemWidth = ConfigUntil.getDeviceDisplayMetrics(this).widthPixels;
		myLoadingDialog = new MyLoadingDialog(this, "", mItemWidth / 3, mItemWidth / 4 - 50);
		initView();
		// Underlines the agreement text so it reads as a link.
		mTextViewAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTextViewAgreement.getPaint().setAntiAlias(true);
		initData();
		registerListener();
	}

	private void registerListener() {
		mLinearLayoutLogin.setOnClickListener(this);
		mButtonMessage.setOnClickListener(this);
		mTextViewAgreement.setOnClickListener(this);
	}

	private void initView() {
		mButtonMessage = (Button) findViewById(R.id.login_message_btn);
		mLinearLayoutLogin = (LinearLayout) findViewById(R.id.login_next);
		mEditTextPhone = (EditText) findViewById(R.id.lgoin_phone_edit);
		mEditTextPassWord = (EditText) findViewById(R.id.lgoin_password_edit);
		mTextViewAgreement = (TextView) findViewById(R.id.login_check_tv);
		mCheckBoxAgreement = (CheckBox) findViewById(R.id.login_check_agreement);
	}

	public void StartShakeAanim(View mView) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		mView.startAnimation(shake);
	}

	private void initData() {

	}

	@Override
	public void contentView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_message_btn:
			// The phone is saved only here, so login sends the number from the last send-code
			// click, not the field's current text.
			mStringPhone = mEditTextPhone.getText().toString();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when the input method reports itself active.
			boolean isOpen = imm.isActive();
			if (isOpen) {
				// 隐藏键盘
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if (TextUtils.isEmpty(mStringPhone)) {
				StartShakeAanim(mEditTextPhone);
				Toast.makeText(ActivityLogin.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				if (ValidateUtil.isMobileNum(mStringPhone)) {
					if (NetWorkUtils.checkNetworkConnection(this)) {
						// The countdown starts at the same moment the code request is launched.
						handler.sendEmptyMessage(SENDVERIFY);
						CaptchaAsyncTask captchaAsyncTask = new CaptchaAsyncTask(
								mStringPhone, this);
						captchaAsyncTask.execute();
					} else {
						MyToast.ShowToast(this, "请打开网络！");
					}
				} else {
					MyToast.ShowToast(this, "请输入正确的手机号码！");
				}
			}
			break;
		case R.id.login_next:
			// The code is read from the password field.
			mStringMessage = mEditTextPassWord.getText().toString();
			if (TextUtils.isEmpty(mStringMessage)) {
				MyToast.ShowToast(this, "请输入验证码！");
			} else {
				if (mCheckBoxAgreement.isChecked()) {
					final HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("mobile", mStringPhone);
					// The SMS code is sent under the "password" key.
					mHashMap.put("password", mStringMessage);
					postLogin(mHashMap);
				} else {
					MyToast.ShowToast(this, "请阅读协议！");
				}
			}
			break;
		case R.id.login_check_tv:
			startActivity(new Intent(this,ActivityAgreement.class));
			break;
		default:
			break;
		}
	}

	private void postLogin(final HashMap<String, String> mHashMap) {
		myLoadingDialog.ShowLoading();
		executeRequest(new BackgroundExecutor.Task("", 0, "") {
					@Override
					public void execute() {
						try {
							successLogin(PeldatraApi.getInstance(
									getApplicationContext()).Login(mHashMap));
						} catch (PeldatraException e) {
							failFilter(e.getResult());
						}
					}
				});
	}

	private void successLogin(final RequestLoginEntry login) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				// A null response shows a failure toast. A non-null response is assumed to carry
				// non-null data.
				if (login != null) {
					// Saves the phone, token, user type and state (the last two as strings), plus
					// 1L.
					UserEntry mEntry = new UserEntry(login.getData()
							.getTelphone(), login.getData()
							.getRemember_token(), login.getData().getUser_type()
							+ "", login.getData().getState() + "", 1L);
					UserManager.get(ActivityLogin.this).save(mEntry);
					// A second_state of 1 saves 1 and any other value saves 0.
					if (1 == login.getData().getSecond_state()) {
						SharedPreferencesUtil.SavePassWord(ActivityLogin.this, 1);
					} else{
						SharedPreferencesUtil.SavePassWord(ActivityLogin.this, 0);
					}

					// Result code 1 tells the caller that login succeeded.
					setResult(1);
					finish();
				} else {
					MyToast.ShowToast(ActivityLogin.this, "登录失败!请重新登录!");
				}
			}
		});
	}

	private void failFilter(final Result result) {
		ui(new Runnable() {
			@Override
			public void run() {
				myLoadingDialog.DismissLoading();
				MyToast.ShowToast(ActivityLogin.this, result.getMsg(ActivityLogin.this));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the handler does not update the button after the activity is
		// destroyed.
		handler.removeMessages(SENDVERIFY);
		super.onDestroy();
	}

}
