/*
 * Checks the user's coupon screens and how a coupon lowers the price on the payment screen. Each
 * test signs in a fresh phone, and reachTarget earns a coupon through direct server calls. It pays
 * for a course, has the coach enter two weights and confirms both. choosePay opens
 * ActivityChoosePay with a PayEntry, and chooseFirstCoupon builds the chooser by hand and feeds
 * its result back, because Robolectric records started activities without running them.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.peldatra.activity.pay.ActivityChoosePay;
import com.peldatra.activity.user.Coupon.ActivityCouponDetail;
import com.peldatra.activity.user.Coupon.ActivityUserChooseCoupon;
import com.peldatra.activity.user.Coupon.ActivityUserCouponMain;
import com.peldatra.api.RequestUtils;
import com.peldatra.entry.PayEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class CouponTest extends AppTestBase {

	@Test
	public void couponsListedWithBalanceOpenDetailAndLowerThePrice() throws Exception {
		String token = signIn(newPhone());
		topUp(token, "500");
		reachTarget(token, "1", 3); // 轻体入门课 returns 90.00

		ActivityUserCouponMain main = start(ActivityUserCouponMain.class, null);
		ListView list = main.findViewById(R.id.activity_user_coupon_main_list);
		// The list fills asynchronously; exactly one row is expected, the coupon reachTarget
		// produced.
		waitFor(() -> list.getChildCount() == 1);
		// The balance shows the 500 topped up, with two decimals.
		assertEquals("500.00", text(main, R.id.user_coupon_main_money));
		View row = list.getChildAt(0);
		assertEquals("轻体入门课达标返现券", ((TextView) row.findViewById(R.id.item_user_coupon_name)).getText().toString());
		assertEquals("90.00", ((TextView) row.findViewById(R.id.item_user_coupon_money)).getText().toString());

		list.performItemClick(row, 0, 0);
		ActivityCouponDetail detail = follow(main, ActivityCouponDetail.class);
		assertEquals("轻体入门课达标返现券", text(detail, R.id.coupon_detail_name));
		assertEquals("可消费金额90.00元", text(detail, R.id.coupon_detail_money));
		// Only the Q prefix of the coupon number is fixed by this test.
		assertTrue(text(detail, R.id.coupon_detail_number).startsWith("Q"));

		// Course 2 costs 599.00, and its coupon line stays hidden until a coupon is chosen.
		ActivityChoosePay pay = choosePay("2", "塑形进阶课", "599.00");
		assertFalse(shown(pay, R.id.choose_pay_course_coupon));
		chooseFirstCoupon(pay);
		// 599.00 minus the 90.00 coupon gives 509, shown with one decimal as 509.0, unlike the
		// two-decimal coupon text.
		assertEquals("509.0", text(pay, R.id.choose_pay_course_money));
		assertTrue(shown(pay, R.id.choose_pay_course_coupon));
		assertEquals("优惠券已抵扣90.00元", text(pay, R.id.choose_pay_course_coupon));
	}

	@Test
	public void couponWorthMoreThanTheCourseIsRefused() throws Exception {
		String token = signIn(newPhone());
		reachTarget(token, "4", 12); // 蜕变私教课 returns 800.00
		// Cleared first, so a non-null value afterwards could only come from this attempt to pay.
		PayTask.lastOrderInfo = null;

		ActivityChoosePay pay = choosePay("1", "轻体入门课", "300.00");
		chooseFirstCoupon(pay);
		// An 800.00 coupon against a 300.00 course must be refused with a toast before anything is
		// started.
		click(pay, R.id.choose_pay_lin);
		assertEquals("优惠劵价格不能超过课程金额！", toast());
		assertNull(nextStarted(pay));
		assertNull(PayTask.lastOrderInfo);
		// The user still holds exactly one card, so the refused coupon was not spent.
		assertEquals(1, myCards(token).getJSONArray("data").length());
	}

	@Test
	public void noCouponYetShowsBalanceOnlyAndNothingToChoose() throws Exception {
		signIn(newPhone());
		ActivityUserCouponMain main = start(ActivityUserCouponMain.class, null);
		// A new user starts at a 0.00 balance, and with no coupons the list never gets an adapter.
		waitFor(() -> text(main, R.id.user_coupon_main_money).equals("0.00"));
		assertNull(((ListView) main.findViewById(R.id.activity_user_coupon_main_list)).getAdapter());

		ActivityChoosePay pay = choosePay("1", "轻体入门课", "300.00");
		// The chooser is built by hand from the for-result intent; with nothing to offer, it shows
		// its empty message instead of a list.
		click(pay, R.id.choose_pay_coupon_tv);
		ShadowActivity.IntentForResult forResult = shadowOf(pay).getNextStartedActivityForResult();
		ActivityUserChooseCoupon chooser = Robolectric.buildActivity(ActivityUserChooseCoupon.class, forResult.intent)
				.setup().get();
		waitFor(() -> text(chooser, R.id.choose_coupon_name).equals("您暂无优惠券可供使用"));
	}

	/** ActivityChoosePay as PayBeforeActivity starts it for the given course. */
	static ActivityChoosePay choosePay(String id, String name, String money) {
		return start(ActivityChoosePay.class, new Intent(RuntimeEnvironment.getApplication(), ActivityChoosePay.class)
				.putExtra("id", new PayEntry(id, name, money)));
	}

	/** Taps "choose coupon", the first coupon of ActivityUserChooseCoupon, and hands its result back. */
	static void chooseFirstCoupon(ActivityChoosePay pay) {
		// The chooser is launched for a result, and the intent is checked to target
		// ActivityUserChooseCoupon before it is built.
		click(pay, R.id.choose_pay_coupon_tv);
		ShadowActivity.IntentForResult forResult = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(ActivityUserChooseCoupon.class.getName(), forResult.intent.getComponent().getClassName());
		// Robolectric also records a for-result launch in the ordinary started-activity queue;
		// popping it here means a later check of that queue does not see the chooser.
		shadowOf(pay).getNextStartedActivity();
		ActivityUserChooseCoupon chooser = Robolectric.buildActivity(ActivityUserChooseCoupon.class, forResult.intent)
				.setup().get();
		ListView list = chooser.findViewById(R.id.activity_user_choose_coupon_list);
		// Coupons load asynchronously into the chooser, so the test waits for a first row before
		// clicking it.
		waitFor(() -> list.getChildCount() > 0);
		assertEquals("各种券", text(chooser, R.id.choose_coupon_name));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Picking a row must set a result and finish the chooser. Its code and intent then go back
		// through receiveResult, which calls the payment screen's onActivityResult.
		assertTrue(chooser.isFinishing());
		shadowOf(pay).receiveResult(forResult.intent, shadowOf(chooser).getResultCode(),
				shadowOf(chooser).getResultIntent());
	}

	/**
	 * Buys the course through a paid Alipay order, then the coach records two weights the given kilos apart
	 * and the user confirms both: the target is reached and the server gives the user a coupon.
	 */
	static void reachTarget(String token, String courseId, int kilos) throws Exception {
		// The order is placed with an empty card_receiver_id and then marked paid through
		// stub/paid, whose data holds the scheme the purchase created.
		String order = raw("alipay/unifiedOrder", "api_key", token, "course_id", courseId, "card_receiver_id", "");
		String scheme = call("stub/paid", "order_id", orderId(order))
				.getJSONObject("data").getString("scheme_id");
		// The coach logs in with an SMS code requested just before, and remember_token serves as
		// the coach's api_key for the weight calls.
		call("mobile/captcha", "mobile", COACH);
		String coach = call("login", "mobile", COACH, "password", smsCode(COACH)).getJSONObject("data")
				.getString("remember_token");
		// message keeps only the last confirmation's reply, which must be the target-reached
		// message.
		String message = "";
		// Weights 100 and 100 - kilos (for example 100 then 97 for kilos 3) make a loss of exactly
		// kilos. Each round enters a weight, reads record_id from index 0 of the user's mySportGo
		// data and confirms it with state 2 before the next weight.
		for (int weight : new int[] {100, 100 - kilos}) {
			call("teacher/firstWeight", "api_key", coach, "weight", weight + "", "scheme_id", scheme);
			String record = new JSONObject(RequestUtils.get("user/mySportGo?api_key=" + token + "&oid=" + scheme))
					.getJSONArray("data").getJSONObject(0).getString("record_id");
			message = call("user/myWeight", "api_key", token, "state", "2", "record_id", record).getString("message");
		}
		assertEquals("已达标", message);
	}

	/**
	 * Fetches the user's card list as raw JSON; callers count its data array.
	 */
	static JSONObject myCards(String token) throws Exception {
		return new JSONObject(RequestUtils.get("card/myCards?api_key=" + token));
	}
}
