/*
 * Fetches the signed-in user's new messages from the server and posts each one as a system
 * notification. A bound client calls DownloadBinder.start, which reads the stored user on the
 * calling thread and then sends the request on a background executor. Each returned message goes
 * through showNotification. That method picks the screen to open from the message's user type and
 * numbers notifications from a counter held by the service.
 */
package com.peldatra.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.peldatra.R;
import com.peldatra.activity.coach.ActivityManagerDetails;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.api.PeldatraApi;
import com.peldatra.api.PeldatraException;
import com.peldatra.db.UserManager;
import com.peldatra.entry.MyMessage;
import com.peldatra.entry.RequestMyMessage;
import com.peldatra.entry.UserEntry;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 获取新消息并以通知显示
 */
public class PostService extends Service {

	private DownloadBinder mBinder = new DownloadBinder();
	/**
	 * Shared by all runs of start. Each notification takes the next value, starting at 1, so ids
	 * don't repeat while the service lives.
	 */
	private int mNotifyId;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class DownloadBinder extends Binder {

		public void start() {
			// read the signed-in user here: UserManager closes the shared database after each use
			final UserEntry mUserEntry = UserManager.get(PostService.this).query();
			BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
				@Override
				public void execute() {
					// With no stored user, no request is made and no notification appears.
					if (mUserEntry != null) {
						HashMap<String, String> mHashMap = new HashMap<String, String>();
						mHashMap.put("api_key", mUserEntry.getUserToken());
						try {
							RequestMyMessage mMessage = PeldatraApi.getInstance(PostService.this).MyNewMessage(mHashMap);
							if (mMessage != null && mMessage.getData() != null) {
								for (MyMessage message : mMessage.getData()) {
									showNotification(message);
								}
							}
						} catch (PeldatraException e) {
							// A failed request is only logged and nothing retries it, so those
							// messages wait for the next call to start.
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * Synchronized so that background runs that overlap never give two notifications the same id
	 * from ++mNotifyId.
	 */
	private synchronized void showNotification(MyMessage message) {
		int id = ++mNotifyId;
		Intent mIntent;
		// A user type of 1 opens the coach's detail screen, passing the scheme id as "order_id".
		// Any other value opens the user's schedule screen, passing it as "oid".
		if (message.getUser_type() == 1) {
			mIntent = new Intent(this, ActivityManagerDetails.class);
			mIntent.putExtra("order_id", message.getRun_scheme_id());
		} else {
			mIntent = new Intent(this, ActivityUserScheduleCarried.class);
			mIntent.putExtra("oid", message.getRun_scheme_id());
		}
		// NEW_TASK is needed because the Intent is started from the service's context rather than
		// from an Activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The notification id is used as the request code so that each message gets its own
		// PendingIntent. With one shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
		// earlier notifications with the latest scheme id.
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification mNotification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message.getMessage())
				.setContentIntent(mPendingIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, mNotification);
	}
}
