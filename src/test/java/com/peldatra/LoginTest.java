/*
 * Drives the sign-in screen, reached from the home screen's user icon, against a live server. It
 * requests an SMS code, reads that code back from the server with smsCode, and submits it with the
 * agreement ticked or unticked. The helpers run in order: openLogin, then getCode, then submit.
 * Each test then checks the toast, whether the screen finishes, and what UserManager and
 * SharedPreferencesUtil hold. offline() is used to test network failure, and the agreement
 * screen's text is compared with the server's own reply.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Html;
import android.widget.Button;
import android.widget.CheckBox;

import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.login.ActivityAgreement;
import com.peldatra.activity.login.ActivityLogin;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in by SMS code, and the agreement. */
public class LoginTest extends AppTestBase {

	private ActivityLogin openLogin() {
		FirstActivity home = start(FirstActivity.class, null);
		click(home, R.id.activity_first_user_icon);
		return follow(home, ActivityLogin.class);
	}

	/**
	 * Any exception from smsCode becomes null, so this can be polled inside waitFor. Null means no
	 * code is held yet, or the lookup failed.
	 */
	private static String codeOf(String phone) {
		try {
			return smsCode(phone);
		} catch (Exception e) {
			return null;
		}
	}

	/** Types the phone and asks for a code; returns the code the server's SMS stand-in holds. */
	private static String getCode(ActivityLogin login, String phone) {
		type(login, R.id.lgoin_phone_edit, phone);
		click(login, R.id.login_message_btn);
		// The request is asynchronous, so this waits for both the server-side code and the toast.
		// After that the button is disabled and shows a countdown starting at 59.
		waitFor(() -> codeOf(phone) != null && "发送成功".equals(toast()));
		Button button = login.findViewById(R.id.login_message_btn);
		assertFalse(button.isEnabled());
		assertEquals("重新获取(59)", button.getText().toString());
		return codeOf(phone);
	}

	/** Types the code, ticks the agreement as given, taps sign in and waits for the request to end. */
	private static void submit(ActivityLogin login, String code, boolean agreed) {
		type(login, R.id.lgoin_password_edit, code);
		((CheckBox) login.findViewById(R.id.login_check_agreement)).setChecked(agreed);
		click(login, R.id.login_next);
		// The loading dialog is taken right after the tap. It is null when none was shown, for
		// example when a local check rejected the input, and then the wait ends at once.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> loading == null || !loading.isShowing());
	}

	@Test
	public void smsCodeSignsInSavesUserAndPayPasswordFlagAndReturnsOne() throws Exception {
		String phone = newPhone();
		// The pay-password flag is set to 1 first, so the later check for 0 proves that sign-in
		// overwrote it.
		SharedPreferencesUtil.SavePassWord(app, 1); // left over from an earlier user
		ActivityLogin login = openLogin();
		String code = getCode(login, phone);

		// This picks a code that always differs from the real one: "111111" when the real code is
		// "000000", otherwise "000000".
		submit(login, code.equals("000000") ? "111111" : "000000", true);
		assertEquals("验证码错误", toast()); // the server's 1001, not a parse error
		assertFalse(login.isFinishing());
		// A rejected code must leave no user stored.
		assertNull(UserManager.get(app).query());

		submit(login, code, true);
		waitFor(login::isFinishing);
		// On success the login screen finishes with result code 1 for its caller.
		assertEquals(1, shadowOf(login).getResultCode());
		UserEntry user = UserManager.get(app).query();
		assertEquals(phone, user.getUserPhone());
		assertEquals("2", user.getUserType());
		// A user who has no pay password on the server has the local flag reset to 0.
		assertEquals(0, SharedPreferencesUtil.LoadPassWord(app));
		// the saved token is the server's key for this user
		assertEquals(200, call("card/myCards", "api_key", user.getUserToken()).getInt("code"));
	}

	@Test
	public void emptyOrBadPhoneEmptyCodeAndUntickedAgreementShowToastsAndSendNothing() throws Exception {
		ActivityLogin login = openLogin();
		Button button = login.findViewById(R.id.login_message_btn);
		String idle = button.getText().toString();

		click(login, R.id.login_message_btn);
		assertEquals("请输入手机号码", toast());
		type(login, R.id.lgoin_phone_edit, "1234567890");
		click(login, R.id.login_message_btn);
		assertEquals("请输入正确的手机号码！", toast());
		// The ten-digit phone is rejected before any request, so the countdown never starts and
		// the button keeps its idle state.
		assertTrue(button.isEnabled());
		assertEquals(idle, button.getText().toString());

		String phone = newPhone();
		String code = getCode(login, phone);
		// The code field is cleared so the empty-code check fires, even though a valid code is in
		// hand.
		type(login, R.id.lgoin_password_edit, "");
		click(login, R.id.login_next);
		assertEquals("请输入验证码！", toast());

		submit(login, code, false);
		assertEquals("请阅读协议！", toast());
		assertFalse(login.isFinishing());
		assertNull(UserManager.get(app).query());
		// The server still holds the same code, which shows that no sign-in request reached it.
		assertEquals(code, codeOf(phone)); // a sign-in would have used the code up
	}

	@Test
	public void networkFailureOnCodeSignInAndAgreementIsShown() throws Exception {
		ActivityLogin login = openLogin();
		// From here on every request fails, so both the code request and the sign-in end in the
		// network toast.
		offline();
		type(login, R.id.lgoin_phone_edit, newPhone());
		click(login, R.id.login_message_btn);
		waitFor(() -> "网络异常，请稍后重试".equals(toast()));

		// Clearing earlier toasts makes toast() reflect only the next action.
		ShadowToast.reset();
		submit(login, "123456", true);
		assertEquals("网络异常，请稍后重试", toast());
		assertNull(UserManager.get(app).query());

		ShadowToast.reset();
		click(login, R.id.login_check_tv);
		ActivityAgreement agreement = follow(login, ActivityAgreement.class);
		waitFor(() -> "网络异常，请稍后重试".equals(toast()));
		// When the agreement request fails, its content view stays empty.
		assertEquals("", text(agreement, R.id.activity_agreement_content));
	}

	@Test
	public void agreementLinkShowsTheServersAgreementText() throws Exception {
		ActivityLogin login = openLogin();
		click(login, R.id.login_check_tv);
		ActivityAgreement agreement = follow(login, ActivityAgreement.class);
		JSONObject reply = call("utility/getEC2");
		// The server sends HTML; Html.fromHtml followed by toString gives the plain text the
		// TextView is expected to show.
		String expected = Html.fromHtml(reply.getJSONArray("data").getJSONObject(0).getString("content")).toString();
		assertTrue(expected.contains("用户协议"));
		waitFor(() -> text(agreement, R.id.activity_agreement_content).length() > 0);
		assertEquals(expected, text(agreement, R.id.activity_agreement_content));
	}
}
