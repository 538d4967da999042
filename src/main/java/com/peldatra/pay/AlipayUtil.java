/*
 * Runs an Alipay payment off the main thread and turns its result into the next step: a success
 * screen, a "confirming" toast, or an error screen. StartPayAsync hands the blocking PayTask call
 * to a background executor. It then posts the result back to the Activity's UI thread. There,
 * getResultStatus extracts the status code that chooses the branch.
 */
package com.peldatra.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.peldatra.activity.pay.ActivityPayError;
import com.peldatra.activity.pay.ActivityPaySuccess;
import com.peldatra.view.MyToast;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 支付宝支付
 */
public class AlipayUtil {

	private static AlipayUtil instance;

	private AlipayUtil() {
	}

	public static AlipayUtil get(Context context) {
		if (instance == null) {
			instance = new AlipayUtil();
		}
		return instance;
	}

	/**
	 * 后台调用支付，结果回到UI线程处理
	 */
	public void StartPayAsync(final Activity activity, final String orderInfo) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				// PayTask.pay blocks until the payment flow ends, which is why it runs on the
				// background executor and not on the UI thread.
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String resultStatus = getResultStatus(result);
						// Only "9000" opens the success screen and only "8000" shows the toast;
						// any other status opens the error screen.
						if (TextUtils.equals(resultStatus, "9000")) {
							activity.startActivity(new Intent(activity, ActivityPaySuccess.class));
						} else if (TextUtils.equals(resultStatus, "8000")) {
							MyToast.ShowToast(activity, "支付结果确认中");
						} else {
							activity.startActivity(new Intent(activity, ActivityPayError.class));
						}
					}
				});
			}
		});
	}

	/**
	 * 解析 resultStatus={X};memo={..};result={..}
	 */
	private String getResultStatus(String result) {
		// Splits on ";" and returns the text between "resultStatus={" and the closing brace.
		// Example: "resultStatus={9000};memo={};result={}" gives "9000".
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				return part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
		// No matching part yields "", which the caller treats like any failed status and sends to
		// the error screen.
		return "";
	}
}
