/*
 * Checks the home screen's icons and the popup menu the user icon shows, for a signed-out visitor,
 * a signed-in user and a signed-in coach. Each tap is followed by a check of the next started
 * activity. menu requires the latest popup to be showing, and clickIn taps an item and idles the
 * main looper so dismissal and starts have run. Logout must clear the stored account and reset the
 * pay password flag, which the tests set to 1 beforehand.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldatra.activity.Demand.UserDemandActivity;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.coach.ActivityCoachStudentManager;
import com.peldatra.activity.login.ActivityLogin;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.activity.user.Coupon.ActivityUserCouponMain;
import com.peldatra.db.UserManager;
import com.peldatra.utils.SharedPreferencesUtil;

import org.junit.Test;

/** The home screen's icons, the user and coach menus, logout. */
public class HomeTest extends AppTestBase {

	/**
	 * Pops the next started intent and fails unless it exists and targets cls.
	 */
	private static void assertOpens(FirstActivity home, Class<?> cls) {
		Intent next = nextStarted(home);
		assertTrue("nothing started", next != null);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	/**
	 * Takes the application's latest popup window; a null or dismissed popup fails the test.
	 */
	private PopupWindow menu() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue("no menu shown", popup != null && popup.isShowing());
		return popup;
	}

	/**
	 * performClick must find a listener, and idling the main looper runs what the click posted, so
	 * the next assertion sees the dismissal and any start.
	 */
	private static void clickIn(PopupWindow popup, int id) {
		assertTrue(popup.getContentView().findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void signedOutIconsOpenLoginAndDemandIconOpensTheForm() {
		FirstActivity home = start(FirstActivity.class, null);
		click(home, R.id.activity_first_user_icon);
		assertOpens(home, ActivityLogin.class);
		// Signed out, the user icon goes straight to login and never shows a popup.
		assertNull(shadowOf(app).getLatestPopupWindow());
		click(home, R.id.activity_first_user_jinc);
		assertOpens(home, ActivityLogin.class);
		// The demand icon opens the form even when signed out.
		click(home, R.id.activity_first_user_xuqiu);
		assertOpens(home, UserDemandActivity.class);
	}

	@Test
	public void signedInUserGetsUserMenuAndLogoutForgetsUserAndPayPasswordFlag() throws Exception {
		String phone = newPhone();
		signIn(phone);
		// Set to 1 so that the later check for 0 shows logout reset the flag, not that it was
		// never set.
		SharedPreferencesUtil.SavePassWord(app, 1);
		FirstActivity home = start(FirstActivity.class, null);
		click(home, R.id.activity_first_user_jinc);
		assertOpens(home, ActivityUserScheduleCarried.class);

		click(home, R.id.activity_first_user_icon);
		PopupWindow popup = menu();
		assertEquals(phone, ((TextView) popup.getContentView().findViewById(R.id.user_choose_phone)).getText().toString());
		// The user's menu has no coach manager item, so findViewById on its content returns null.
		assertNull(popup.getContentView().findViewById(R.id.coach_choose_manager));
		clickIn(popup, R.id.user_choose_coupon);
		assertOpens(home, ActivityUserCouponMain.class);
		assertFalse(popup.isShowing());

		click(home, R.id.activity_first_user_icon);
		popup = menu();
		// Logout dismisses the popup, clears the stored user so query returns null, resets the
		// flag to 0, and afterwards the icon leads to login.
		clickIn(popup, R.id.user_choose_out);
		assertFalse(popup.isShowing());
		assertNull(UserManager.get(app).query());
		assertEquals(0, SharedPreferencesUtil.LoadPassWord(app));
		click(home, R.id.activity_first_user_icon);
		assertOpens(home, ActivityLogin.class);
	}

	@Test
	public void signedInCoachGetsCoachMenuAndLogoutForgetsCoach() throws Exception {
		signIn(COACH);
		SharedPreferencesUtil.SavePassWord(app, 1);
		FirstActivity home = start(FirstActivity.class, null);
		click(home, R.id.activity_first_user_icon);
		PopupWindow popup = menu();
		View content = popup.getContentView();
		// The coach's menu shows the coach's phone and lacks the user's coupon item.
		assertEquals(COACH, ((TextView) content.findViewById(R.id.coach_choose_phone)).getText().toString());
		assertNull(content.findViewById(R.id.user_choose_coupon));
		clickIn(popup, R.id.coach_choose_manager);
		assertOpens(home, ActivityCoachStudentManager.class);
		assertFalse(popup.isShowing());

		click(home, R.id.activity_first_user_icon);
		popup = menu();
		clickIn(popup, R.id.coach_choose_out);
		assertFalse(popup.isShowing());
		assertNull(UserManager.get(app).query());
		assertEquals(0, SharedPreferencesUtil.LoadPassWord(app));
	}
}
