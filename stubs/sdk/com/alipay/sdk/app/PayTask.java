// Stand-in for the Alipay SDK (not served by any registry). Alipay is a billing service: every payment
// answers unpaid (6001, cancelled). Only a test's own call to setResultStatus may set another status.
// pay keeps the last order string it was handed, so a test can read what the app sent.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String resultStatus = "6001";
	public static volatile String lastOrderInfo;

	/**
	 * The activity is ignored in this stub; Alipay's PayTask uses it to open its payment page.
	 */
	public PayTask(Activity activity) {
	}

	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	public String pay(String orderInfo, boolean showLoading) {
		lastOrderInfo = orderInfo;
		return "resultStatus={" + resultStatus + "};memo={" + ("6001".equals(resultStatus) ? "用户中途取消" : "")
				+ "};result={}";
	}
}
