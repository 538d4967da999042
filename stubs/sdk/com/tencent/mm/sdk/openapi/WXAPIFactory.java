// Stand-in for the WeChat SDK (not served by any registry). WeChat is not installed on these machines:
// registerApp and sendReq answer false and no pay or share result ever comes back (an unpaid answer).
// sendReq keeps the last request it was handed, so a test can read what the app sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static volatile BaseReq lastRequest;

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastRequest = req;
				return false;
			}
		};
	}
}
