/*
 * Screen helpers: render weight records into a LinearLayout, make a timestamp string, and share a
 * web page to WeChat friends or moments. Both share methods build the same webpage message through
 * send and differ only in the scene they target.
 */
package com.peldatra.utils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatra.entry.recordsEntry;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

	/**
	 * 体重记录：每条记录一行（日期、体重）
	 */
	public static void SetItem(LinearLayout layout, List<recordsEntry> list, Context context) {
		// Clearing first makes repeated calls replace the rows instead of adding more after them.
		layout.removeAllViews();
		for (recordsEntry entry : list) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			TextView date = new TextView(context);
			date.setText(entry.getDate());
			// Both cells have width 0 and weight 1, so each row splits into two equal columns
			// whatever the text lengths.
			row.addView(date, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView weight = new TextView(context);
			weight.setText(entry.getWeight() + "kg");
			row.addView(weight, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(row);
		}
	}

	/**
	 * 当前时间
	 */
	public static String getTime() {
		// Gives a 14-digit local timestamp, year down to second with no separators, so a later
		// time sorts after an earlier one as a string.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * 分享到朋友圈
	 */
	public static void Shared(IWXAPI api, Context context, String title, String description, String url) {
		send(api, title, description, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 分享给微信好友
	 */
	public static void SharedPerson(IWXAPI api, Context context, String title, String description, String url) {
		send(api, title, description, url, SendMessageToWX.Req.WXSceneSession);
	}

	private static void send(IWXAPI api, String title, String description, String url, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Tags each request with its own transaction string, built from the current millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
