/*
 * Covers the pay flow from PayBeforeActivity through ActivityChoosePay to the success, failed or
 * error screens. It checks balance payment, with the pay password set on first use and then
 * entered in a dialog. It also checks orders sent to the Alipay and WeChat SDK classes, whose
 * static lastOrderInfo, lastRequest and result status are reset or read around each test.
 * awaitStart polls for the next started activity without consuming it, so follow or nextStarted
 * can still take that intent. Balances, coupons and schemes are then read back from the server to
 * confirm the money moved.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.peldatra.activity.pay.ActivityChoosePay;
import com.peldatra.activity.pay.ActivityPayError;
import com.peldatra.activity.pay.ActivityPayFailed;
import com.peldatra.activity.pay.ActivityPaySuccess;
import com.peldatra.activity.pay.PayBeforeActivity;
import com.peldatra.activity.pay.SettingPassword;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.api.RequestUtils;
import com.peldatra.entry.PayEntry;
import com.peldatra.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayTest extends AppTestBase {

	@Test
	public void balancePaymentSetsPayPasswordThenTakesPriceLessCoupon() throws Exception {
		String token = signIn(newPhone()); // no pay password yet
		topUp(token, "1000");
		CouponTest.reachTarget(token, "1", 3); // a 90.00 coupon

		PayBeforeActivity before = start(PayBeforeActivity.class,
				new Intent(app, PayBeforeActivity.class).putExtra("id", new PayEntry("2", "塑形进阶课", "599.00")));
		assertEquals("塑形进阶课", text(before, R.id.pay_before_course_name));
		assertEquals("599.00", text(before, R.id.pay_before_course_money));
		click(before, R.id.pay_before_next);
		ActivityChoosePay pay = follow(before, ActivityChoosePay.class);
		assertEquals("599.00", text(pay, R.id.choose_pay_course_money));
		CouponTest.chooseFirstCoupon(pay);
		// 599.00 less the 90.00 coupon is 509, and the price field shows it as "509.0".
		assertEquals("509.0", text(pay, R.id.choose_pay_course_money));
		click(pay, R.id.choose_pay_ye_rl);

		// With no pay password stored yet, tapping pay opens SettingPassword instead of the
		// password dialog.
		click(pay, R.id.choose_pay_lin);
		SettingPassword setting = follow(pay, SettingPassword.class);
		type(setting, R.id.setting_password_edit, "12345");
		type(setting, R.id.setting_password_again, "12345");
		click(setting, R.id.setting_password_submit);
		// Five digits fail the length check before the two entries are compared.
		assertEquals("请输入6位数字密码", toast());
		type(setting, R.id.setting_password_edit, "123456");
		type(setting, R.id.setting_password_again, "123465");
		click(setting, R.id.setting_password_submit);
		assertEquals("两次输入的密码不一致", toast());
		type(setting, R.id.setting_password_again, "123456");
		click(setting, R.id.setting_password_submit);
		waitFor(setting::isFinishing);
		assertEquals("设置成功", toast());
		// Setting the password stores the local flag as 1, so the next tap opens the password
		// dialog.
		assertEquals(1, SharedPreferencesUtil.LoadPassWord(app));

		click(pay, R.id.choose_pay_lin);
		enterPayPassword("123456");
		follow(awaitStart(pay, ActivityPaySuccess.class), ActivityPaySuccess.class);
		assertEquals("购买成功", toast());
		// The balance was 1000.00; paying 509 leaves 491.00.
		assertEquals("491.00", balance(token));
		// The coupon used for this payment is gone from the user's cards.
		assertEquals(0, CouponTest.myCards(token).getJSONArray("data").length());
		assertEquals("塑形进阶课", openScheme(token).getString("course_name"));
	}

	@Test
	public void wrongPasswordOrShortBalanceOpensPayFailedWhoseGoOnPaysAgain() throws Exception {
		String token = richUser("100");
		ActivityChoosePay pay = CouponTest.choosePay("1", "轻体入门课", "300.00");
		click(pay, R.id.choose_pay_ye_rl);

		click(pay, R.id.choose_pay_lin);
		enterPayPassword("000000");
		awaitStart(pay, ActivityPayFailed.class);
		assertEquals("密码错误", toast());
		// Consuming the first failed start lets the next awaitStart see only the second attempt.
		nextStarted(pay);

		click(pay, R.id.choose_pay_lin);
		enterPayPassword("123456");
		ActivityPayFailed failed = follow(awaitStart(pay, ActivityPayFailed.class), ActivityPayFailed.class);
		assertEquals("余额不足", toast());
		// The shortfall takes no money and creates no scheme.
		assertEquals("100.00", balance(token));
		assertEquals(0, schemes(token).length());

		// The balance becomes 350; paying 300 from the failed screen leaves 50.00.
		topUp(token, "250");
		click(failed, R.id.pay_failed_go_on_pay);
		enterPayPassword("123456");
		awaitStart(failed, ActivityPaySuccess.class);
		assertEquals("50.00", balance(token));
		assertEquals("轻体入门课", openScheme(token).getString("course_name"));
	}

	@Test
	public void alipayAndWechatOrdersGoToTheSdkStandInsAndStayUnpaid() throws Exception {
		String token = signIn(newPhone());
		CouponTest.reachTarget(token, "1", 3); // a 90.00 coupon
		// The static fields recorded by the SDK classes are cleared so the waits below detect only
		// this test's requests.
		PayTask.lastOrderInfo = null;
		WXAPIFactory.lastRequest = null;
		PayBeforeActivity before = start(PayBeforeActivity.class,
				new Intent(app, PayBeforeActivity.class).putExtra("id", new PayEntry("1", "轻体入门课", "300.00")));
		click(before, R.id.pay_before_next);
		ActivityChoosePay pay = follow(before, ActivityChoosePay.class);
		CouponTest.chooseFirstCoupon(pay);

		click(pay, R.id.choose_pay_wx_rl);
		click(pay, R.id.choose_pay_lin);
		waitFor(() -> WXAPIFactory.lastRequest != null);
		PayReq req = (PayReq) WXAPIFactory.lastRequest;
		assertEquals("wx0000000000000001", req.appId);
		assertEquals("1900000001", req.partnerId);
		assertTrue(req.prepayId.startsWith("wx"));
		assertEquals("Sign=WXPay", req.packageValue);
		// The WeChat path hands the request to the SDK and starts no screen itself.
		assertNull(nextStarted(pay));

		click(pay, R.id.choose_pay_alipay_rl);
		click(pay, R.id.choose_pay_lin);
		ActivityPayError error = follow(awaitStart(pay, ActivityPayError.class), ActivityPayError.class);
		String first = PayTask.lastOrderInfo;
		// 300.00 less the 90.00 coupon gives total_amount 210.00.
		assertTrue(first, first.contains("&total_amount=210.00&subject=轻体入门课&sign="));

		click(error, R.id.pay_error_go_on_pay);
		// Paying again from the error screen builds a fresh order, detected when the recorded
		// order info changes.
		waitFor(() -> !first.equals(PayTask.lastOrderInfo));
		awaitStart(error, ActivityPayError.class);
		String again = PayTask.lastOrderInfo;
		assertTrue(again, again.contains("&total_amount=210.00&subject=轻体入门课&sign=")); // the coupon too
		// Each retry carries a new order id, but the same amount, so the coupon still applies.
		assertFalse(orderId(first).equals(orderId(again)));

		// nothing was paid: no scheme, no money taken
		assertEquals(0, schemes(token).length());
		// This user was never topped up, so the balance stays 0.00.
		assertEquals("0.00", balance(token));
	}

	@Test
	public void alipayAnswerPaidOrBeingConfirmedDecidesTheScreen() throws Exception {
		signIn(newPhone());
		ActivityChoosePay pay = start(ActivityChoosePay.class,
				new Intent(app, ActivityChoosePay.class).putExtra("id", new PayEntry("1", "轻体入门课", "300.00")));
		// The finally block restores status "6001" even when an assert fails, so the shared static
		// status never carries into later tests.
		try {
			PayTask.setResultStatus("9000");
			click(pay, R.id.choose_pay_lin);
			awaitStart(pay, ActivityPaySuccess.class);
			// The success start is consumed here, so the assertNull below checks only the "8000"
			// attempt.
			nextStarted(pay);
			PayTask.setResultStatus("8000");
			click(pay, R.id.choose_pay_lin);
			waitFor(() -> "支付结果确认中".equals(toast()));
			assertNull(nextStarted(pay));
		} finally {
			PayTask.setResultStatus("6001");
		}
	}

	@Test
	public void paySuccessOpensTheScheduleAndSharesToWechat() throws Exception {
		String token = richUser("999");
		// Course 3 is bought directly over HTTP, giving the schedule screen a scheme to load.
		call("wechat/balanceOrder", "api_key", token, "course_id", "3", "password", "123456", "card_receiver_id", "");
		WXAPIFactory.lastRequest = null;
		ActivityPaySuccess success = start(ActivityPaySuccess.class, null);

		click(success, R.id.pay_success_next);
		ActivityUserScheduleCarried schedule = follow(success, ActivityUserScheduleCarried.class);
		waitFor(() -> text(schedule, R.id.course_name).equals("燃脂强化课"));
		assertEquals("目标减8kg", text(schedule, R.id.user_schedule_carried_all_number));

		// Grid item 0 shares to a WeChat chat and item 1 to the timeline; the titles differ but
		// the page URL is the same.
		for (int position = 0; position < 2; position++) {
			click(success, R.id.pay_success_shared);
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			GridView grid = popup.getContentView().findViewById(R.id.popup_shared_grid);
			assertEquals(2, grid.getAdapter().getCount());
			grid.performItemClick(grid.getChildAt(position), position, position);
			assertFalse(popup.isShowing());
			SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline,
					share.scene);
			assertEquals(position == 0 ? "peldatra" : "Cdoing分享最新", share.message.title);
			assertEquals("m.courses.example", share.message.mediaObject.webpageUrl);
		}
	}

	/** Types into the PayPasswordView of the DialogWidget just shown and confirms. */
	static void enterPayPassword(String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.pay_password_edit)).setText(password);
		assertTrue(dialog.findViewById(R.id.pay_password_sure).performClick());
		// Confirming must close the dialog before any request result arrives.
		assertFalse(dialog.isShowing());
	}

	/** Waits until the given activity has been started (the app starts it after a request); returns the starter. */
	static <T extends Activity> T awaitStart(T from, Class<?> cls) {
		waitFor(() -> {
			// peekNextStartedActivity leaves the intent queued, so follow can take it afterwards.
			// The starter is returned so calls can be chained.
			Intent next = shadowOf(from).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(cls.getName());
		});
		return from;
	}

	private static org.json.JSONArray schemes(String token) throws Exception {
		return new JSONObject(RequestUtils.get("user/mySportGo?api_key=" + token)).getJSONArray("data");
	}

	private static JSONObject openScheme(String token) throws Exception {
		// These tests create at most one scheme per user, so the first entry is that scheme.
		return schemes(token).getJSONObject(0);
	}
}
