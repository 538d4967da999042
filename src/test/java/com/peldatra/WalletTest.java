/*
 * Drives the wallet screens from the records and coupon screens: each test seeds a user with
 * richUser, enters the pay password, follows to the next screen, fills fields and checks toasts
 * and the balance read back with the token. Withdrawals go through ActivityUserRecharge and take
 * money off the balance. Top-ups go through ActivityUserWithdrawals, whose orders reach the WeChat
 * and Alipay SDK classes and stay unpaid here, so the balance does not move.
 * WXAPIFactory.lastRequest is static, so each test that waits on it first resets it to null, and a
 * request from an earlier test cannot satisfy the wait.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.peldatra.activity.pay.ActivityPayError;
import com.peldatra.activity.user.ActivityUserRecharge;
import com.peldatra.activity.user.ActivityUserRecordMain;
import com.peldatra.activity.user.ActivityUserWithdrawals;
import com.peldatra.activity.user.Coupon.ActivityUserCouponMain;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

public class WalletTest extends AppTestBase {

	/**
	 * Kept in the order the top-up form checks its invoice fields; the toasts array in the last
	 * test is matched to these by index.
	 */
	private static final int[] INVOICE_FIELDS = {R.id.withdrawals_invoice_name_edit,
			R.id.withdrawals_invoice_context_edit, R.id.withdrawals_invoice_user_edit,
			R.id.withdrawals_invoice_phone_edit, R.id.withdrawals_invoice_address_edit,
			R.id.withdrawals_invoice_postcode_edit};

	@Test
	public void withdrawFromRecordsTakesTheAmountFromTheBalance() throws Exception {
		String token = richUser("200");
		ActivityUserRecordMain records = start(ActivityUserRecordMain.class, null);
		// Waits for the seeded 200 to appear with two decimals, so the later 150.00 check starts
		// from a known figure.
		waitFor(() -> text(records, R.id.user_recode_main_money).equals("200.00元"));

		click(records, R.id.user_recode_main_recharge);
		// "123456" is the pay password the later steps expect to pass; the second test uses
		// "000000" to get 密码错误.
		PayTest.enterPayPassword("123456");
		ActivityUserRecharge withdraw = follow(PayTest.awaitStart(records, ActivityUserRecharge.class),
				ActivityUserRecharge.class);
		type(withdraw, R.id.user_recharge_money_edit, "50");
		click(withdraw, R.id.user_recharge_submit);
		waitFor(withdraw::isFinishing);
		assertEquals("提现申请已提交", toast());
		// 200 − 50 leaves 150.00 on the server.
		assertEquals("150.00", balance(token));
	}

	@Test
	public void withdrawNeedsTheRightPasswordAndFilledFieldsAndNoMoreThanTheBalance() throws Exception {
		String token = richUser("200");
		ActivityUserCouponMain coupons = start(ActivityUserCouponMain.class, null);
		click(coupons, R.id.user_coupon_main_recharge);
		PayTest.enterPayPassword("000000");
		waitFor(() -> "密码错误".equals(toast()));
		// A wrong password must not open any further screen.
		assertNull(nextStarted(coupons));

		click(coupons, R.id.user_coupon_main_recharge);
		PayTest.enterPayPassword("123456");
		ActivityUserRecharge withdraw = follow(PayTest.awaitStart(coupons, ActivityUserRecharge.class),
				ActivityUserRecharge.class);
		click(withdraw, R.id.user_recharge_submit);
		assertEquals("请输入金额", toast());
		// 200.01 is one fen above the balance, so it passes the local checks and fails only at the
		// server.
		type(withdraw, R.id.user_recharge_money_edit, "200.01");
		assertFalse(shown(withdraw, R.id.user_recharge_alipay_detail));
		click(withdraw, R.id.user_recharge_alipay_rl);
		// The Alipay account and name fields only appear after their row is clicked; the following
		// toasts show they are checked after the amount and before the server is asked.
		assertTrue(shown(withdraw, R.id.user_recharge_alipay_detail));
		click(withdraw, R.id.user_recharge_submit);
		assertEquals("请输入支付宝账号", toast());
		type(withdraw, R.id.user_recharge_alipay_account, "user@example.com");
		click(withdraw, R.id.user_recharge_submit);
		assertEquals("请输入支付宝用户名", toast());
		type(withdraw, R.id.user_recharge_alipay_name, "张三");
		click(withdraw, R.id.user_recharge_submit);
		waitFor(() -> "余额不足".equals(toast()));
		assertFalse(withdraw.isFinishing());
		assertEquals("200.00", balance(token));
	}

	@Test
	public void topUpWithInvoiceHandsTheOrderToTheSdkStandInsUnpaid() throws Exception {
		String token = richUser("10");
		WXAPIFactory.lastRequest = null;
		ActivityUserRecordMain records = start(ActivityUserRecordMain.class, null);
		click(records, R.id.user_recode_main_withdrawals);
		PayTest.enterPayPassword("123456");
		ActivityUserWithdrawals topUp = follow(PayTest.awaitStart(records, ActivityUserWithdrawals.class),
				ActivityUserWithdrawals.class);
		assertTrue(shown(topUp, R.id.withdrawals_invoice_all));
		type(topUp, R.id.withdrawals_money_edit, "88.5");
		for (int id : INVOICE_FIELDS) {
			// "x" + id gives each field its own non-empty value.
			type(topUp, id, "x" + id);
		}

		click(topUp, R.id.withdrawals_invoice_submit);
		// With no payment row clicked, submitting sends a WeChat PayReq.
		waitFor(() -> WXAPIFactory.lastRequest != null);
		PayReq req = (PayReq) WXAPIFactory.lastRequest;
		assertEquals("wx0000000000000001", req.appId);
		assertTrue(req.prepayId.startsWith("wx"));

		// Clicking the Alipay row switches the submit to Alipay; PayTask answers 6001 unless
		// setResultStatus changed it, and the screen then opens ActivityPayError.
		click(topUp, R.id.withdrawals_alipay_rl);
		click(topUp, R.id.withdrawals_invoice_submit);
		follow(PayTest.awaitStart(topUp, ActivityPayError.class), ActivityPayError.class);
		// 88.5 is sent as 88.50 because the order string prints two decimals.
		assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains("&total_amount=88.50&subject=账户充值&sign="));
		// Neither order was paid, so the balance stays at 10.00.
		assertEquals("10.00", balance(token));
	}

	@Test
	public void topUpChecksAmountAndEachInvoiceFieldUnlessNoInvoice() throws Exception {
		richUser("10");
		WXAPIFactory.lastRequest = null;
		ActivityUserCouponMain coupons = start(ActivityUserCouponMain.class, null);
		click(coupons, R.id.user_coupon_main_withdrawals);
		PayTest.enterPayPassword("123456");
		ActivityUserWithdrawals topUp = follow(PayTest.awaitStart(coupons, ActivityUserWithdrawals.class),
				ActivityUserWithdrawals.class);
		click(topUp, R.id.withdrawals_invoice_submit);
		assertEquals("请输入充值金额!", toast());
		type(topUp, R.id.withdrawals_money_edit, "19.99");
		String[] toasts = {"请输入发票抬头!", "请输入发票内容!", "请输入收件人!", "请输入收件手机!", "请输入邮寄地址!", "请输入邮政编码!"};
		// Each submit names only the first empty field; filling it lets the next submit name the
		// next one.
		for (int i = 0; i < INVOICE_FIELDS.length; i++) {
			click(topUp, R.id.withdrawals_invoice_submit);
			assertEquals(toasts[i], toast());
			type(topUp, INVOICE_FIELDS[i], "x");
		}
		// Cleared so the next submit proves the hidden invoice fields are no longer checked.
		for (int id : INVOICE_FIELDS) {
			type(topUp, id, "");
		}
		click(topUp, R.id.withdrawals_invoice_rl);
		assertFalse(shown(topUp, R.id.withdrawals_invoice_all));
		// A lone "." is rejected the same way as an empty amount.
		type(topUp, R.id.withdrawals_money_edit, ".");
		click(topUp, R.id.withdrawals_invoice_submit);
		assertEquals("请输入充值金额!", toast());
		type(topUp, R.id.withdrawals_money_edit, "19.99");
		click(topUp, R.id.withdrawals_invoice_submit);
		waitFor(() -> WXAPIFactory.lastRequest instanceof PayReq);
		// WeChat takes fen: the order's sign covers the total_fee the app asked for
		PayReq req = (PayReq) WXAPIFactory.lastRequest;
		// Built in the server's key order; 19.99 yuan becomes total_fee=1999.
		String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp;
		StringBuilder sign = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest((signed + "&total_fee=1999").getBytes(StandardCharsets.UTF_8))) {
			sign.append(String.format("%02X", b));
		}
		// Upper-case hex cut to 32 characters matches the server's lower-case hex cut to 32 and
		// then upper-cased.
		assertEquals(sign.substring(0, 32), req.sign);
	}
}
