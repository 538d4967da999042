/*
 * Requests a verification code for mPhone off the UI thread and reports the outcome as a toast.
 * The string that Captcha returns, either the success text or the server message, is shown in
 * onPostExecute. A PeldatraException is shown by posting its Result message to the main looper,
 * and it leaves the result null, so onPostExecute shows nothing.
 */
package com.peldatra.api;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.peldatra.view.MyToast;

import java.util.HashMap;

public class CaptchaAsyncTask extends AsyncTask<Void, Void, String> {

	public String mPhone;
	
	private Context mContext;
	public CaptchaAsyncTask(String phone, Context context) {
		super();
		this.mPhone = phone;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String mString = null;
			try {

				HashMap<String, String> mHashMap = new HashMap<>();
				mHashMap.put("mobile", mPhone);
				mString = PeldatraApi.getInstance(mContext).Captcha(mHashMap);
			} catch (PeldatraException e) {
				loginFail(e.getResult());
			}
        return mString;
	}

	private void loginFail(final Result result) {
		// Posted to the main looper because doInBackground runs on a worker thread, and the toast
		// has to be shown from the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				MyToast.ShowToast(mContext, result.getMsg(mContext));
			}
		});
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			MyToast.ShowToast(mContext, result);
		}
	}
}
