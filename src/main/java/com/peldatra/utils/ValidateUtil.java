/*
 * Checks whether a string is a mobile number and opens the phone dialer with a number.
 */
package com.peldatra.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ValidateUtil {

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNum(String mobile) {
		// Needs exactly 11 digits, starting with 1 and with a second digit from 3 to 9.
		// "13800000000" passes, but "12800000000" and 10-digit strings fail; null gives false.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 拨打电话（拨号界面）
	 */
	public static void userCallPhone(Context context, String phone) {
		// ACTION_DIAL only fills the dialer with the number; the user still has to press call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}
}
