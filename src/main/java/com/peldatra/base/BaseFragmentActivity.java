/*
 * Support-library variant of the activity base: onCreate calls the subclass's contentView, and
 * helpers cover view lookup, network state, background tasks, keyboard control, device and package
 * info and activity launching. The isActivityActive flag gates ui() and can also be read through
 * isActivityActive(). The static isAppOnForeground asks the system whether this package's process
 * currently has foreground importance.
 */
package com.peldatra.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public abstract class BaseFragmentActivity extends FragmentActivity {

    public static final String TAG = "BaseFragmentActivity";

    private Dialog mDialog;
    private boolean isActivityActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout setup is left to the subclass and runs on every creation, including re-creation
        // after a configuration change.
        contentView();
    }

    public abstract void contentView();

    @Override
    protected void onDestroy() {
        isActivityActive = false;
        super.onDestroy();
    }

    /**
     * 设置Activity 活动状态
     *
     * @param isActivityActive
     */
    public void setActivityActive(boolean isActivityActive) {
        this.isActivityActive = isActivityActive;
    }

    public <T extends View> T getView(int viewId) {
        return findViewById(viewId);
    }

    /**
     * 显示网页
     *
     * @param url
     */
    public void showWebPage(String title, String url) {
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // comes first.
        return info != null && info.isConnected();
    }

    public void success(String msg) {
    }

    public Dialog getLoading() {
        return mDialog;
    }

    public void fail(String msg) {
    }

    public void fail(int resId) {
    }

    /**
     * 异步任务处理
     *
     * @param task
     */
    public void executeRequest(BackgroundExecutor.Task task) {
        // Runs the task on the library's executor; its tag, if any, is what cancelTask matches.
        BackgroundExecutor.execute(task);
    }

    /**
     * 取消异步任务
     *
     * @param tag
     */
    public void cancelTask(String tag) {
        // true also interrupts tasks with this tag that are already running, not just pending
        // ones.
        BackgroundExecutor.cancelAll(tag, true);
    }

    /**
     * 处理UI界面
     *
     * @param runnable
     */
    public void ui(Runnable runnable) {
        if (isActivityActive) {
            // runOnUiThread runs the runnable at once when already on the main thread and
            // otherwise posts it there.
            runOnUiThread(runnable);
        }
    }

    public boolean isActivityActive() {
		return isActivityActive;
    }

    public String getDeviceResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel size of the default display joined by '*', e.g. 720 by 1280 gives "720*1280".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getVersionName() {
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Fallback after the package lookup fails and has been logged.
        return "";
    }

    /**
     * 隐藏输入键盘
     *
     * @param windownToken 父布局的 token
     */
    public void hideSoftInput(IBinder windownToken) {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 imposes no hide restriction, so a keyboard forced open by showSoftInput closes
        // too.
        input.hideSoftInputFromWindow(windownToken, 0);
    }

    /**
     * 显示输入键盘
     *
     * @param view
     */
    public void showSoftInput(View view) {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        input.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    protected void overridePendingTransition() {
    }

    public String string(int id) {
        return getString(id);
    }

    public void intent(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void intent(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void intentForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void intentForResult(Class<?> cls, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 判断应用是否处于前台
     *
     * @param context
     * @return
     */
	public static boolean isAppOnForeground(Context context) {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A process name defaults to the package name, so the main process is found by comparing
		// with it.
		String packageName = context.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// The system returns null when no processes are listed, which counts as not in the
		// foreground.
		if (appProcesses == null)
			return false;

		// Only a process whose name equals the package and whose importance is
		// IMPORTANCE_FOREGROUND counts; a visible but not focused process, or a separately named
		// ":remote" style process, does not.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		// Reached when no entry matches, e.g. when the app's process is only in the background or
		// cached.
		return false;
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void animToUp() {
    }

    public void animToDown() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
			super.onBackPressed();
    }
}
