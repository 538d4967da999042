/*
 * Keeps small app state in one private preferences file: a pay-password flag and the last paid
 * course. Every write uses commit, so the data reaches disk before the method returns.
 */
package com.peldatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldatra.entry.CourseIdEntry;

public class SharedPreferencesUtil {

	private static final String NAME = "peldatra";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 支付密码是否已设置（1：已设置，0：未设置）
	 */
	public static void SavePassWord(Context context, int state) {
		get(context).edit().putInt("pass_word", state).commit();
	}

	/**
	 * Returns 0 when nothing was saved, which reads the same as "not set".
	 */
	public static int LoadPassWord(Context context) {
		return get(context).getInt("pass_word", 0);
	}

	/**
	 * 保存最近一次支付的课程
	 */
	public static void SaveCourseId(Context context, CourseIdEntry entry) {
		get(context).edit()
				.putBoolean("course_saved", true)
				.putString("course_id", entry.getCourseId())
				.putString("order_id", entry.getOrderId())
				.putInt("choose_type", entry.getmChooseType())
				.putString("coupon_id", entry.getmCouponId())
				.commit();
	}

	public static CourseIdEntry LoadCourseId(Context context) {
		SharedPreferences sp = get(context);
		// The flag is written together with the course keys, so it tells a saved course apart from
		// an empty file. Without the flag, null is returned.
		if (!sp.getBoolean("course_saved", false)) {
			return null;
		}
		// Strings that are missing read back as null, and a missing choose type reads back as 0.
		return new CourseIdEntry(sp.getString("course_id", null), sp.getString("order_id", null),
				sp.getInt("choose_type", 0), sp.getString("coupon_id", null));
	}
}
