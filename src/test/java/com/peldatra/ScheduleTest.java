/*
 * Covers the schedule screen for the user's open scheme. Started with no intent, the screen finds
 * the open scheme itself. The coach's weights come from enter or weighIn over HTTP, and the user
 * confirms or disputes the latest one on screen. The tests check the counts after each
 * confirmation, the coupon offered when the target is met, the unreached screen after the last
 * weigh-in falls short, and the refusal when no record is waiting.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.peldatra.activity.Demand.UserDemandActivity;
import com.peldatra.activity.user.ActivityUserEndNoStandard;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.activity.user.Coupon.ActivityUserCouponMain;
import com.peldatra.view.CocponDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The scheme in progress, confirming or disputing the weights the coach entered. */
public class ScheduleTest extends SchemeTestBase {

	@Test
	public void confirmingWeighInReloadsAndReachingTargetLeadsToCoupons() throws Exception {
		String user = richUser("300");
		String scheme = buy(user);
		enter(scheme, "80");
		ActivityUserScheduleCarried s = start(ActivityUserScheduleCarried.class, null);
		waitFor(() -> weights(s).equals("80kg"));
		assertEquals("轻体入门课", text(s, R.id.course_name));
		assertEquals("6", text(s, R.id.course_number));
		// Nothing has been confirmed yet, so the completed count is 0.
		assertEquals("0", text(s, R.id.course_count_number));
		assertEquals("目标减3kg", text(s, R.id.user_schedule_carried_all_number));

		click(s, R.id.user_schedule_carried_ok_lin);
		// The screen reloads after the confirmation: one of six done, five left.
		waitFor(() -> "1".equals(text(s, R.id.course_count_number)));
		assertEquals("确认成功", toast());
		assertEquals("5", text(s, R.id.course_shengyu_number));

		enter(scheme, "77");
		// The refresh button loads the 77 kg record entered after the screen opened.
		click(s, R.id.update_button);
		waitFor(() -> weights(s).equals("80kg 77kg"));
		click(s, R.id.user_schedule_carried_ok_lin);
		// 80 to 77 meets the 3 kg target, so confirming shows the coupon dialog, whose confirm
		// button opens the coupon list.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CocponDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.findViewById(R.id.coupon_dialog_queren).performClick());
		assertFalse(dialog.isShowing());
		ListView coupons = follow(s, ActivityUserCouponMain.class).findViewById(R.id.activity_user_coupon_main_list);
		waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
		assertEquals("轻体入门课达标返现券", text(row(coupons, 0), R.id.item_user_coupon_name));
		assertEquals("90.00", text(row(coupons, 0), R.id.item_user_coupon_money));
	}

	@Test
	public void withoutOpenSchemeStartPanelLeadsToDemand() throws Exception {
		signIn(newPhone());
		ActivityUserScheduleCarried s = start(ActivityUserScheduleCarried.class, null);
		// Without an open scheme only the empty panel shows, and the detail panel stays hidden.
		waitFor(() -> shown(s, R.id.carried_no_detail_all));
		assertFalse(shown(s, R.id.user_schedule_carried_detail_all_lin));
		click(s, R.id.carried_no_detail_start);
		assertEquals(UserDemandActivity.class.getName(), nextStarted(s).getComponent().getClassName());
		// The start button opens the demand screen and closes this one.
		assertTrue(s.isFinishing());
	}

	@Test
	public void confirmingLastWeighInShortOfTargetOpensThatSchemeUnreached() throws Exception {
		String user = richUser("300");
		String scheme = buy(user);
		// Five confirmed weigh-ins; the 78.5 kg entry below is the sixth and last.
		for (String kg : new String[] {"80", "80", "79.5", "79", "79"}) {
			weighIn(user, scheme, kg);
		}
		enter(scheme, "78.5");
		ActivityUserScheduleCarried s = start(ActivityUserScheduleCarried.class, null);
		waitFor(() -> weights(s).endsWith("78.5kg"));
		click(s, R.id.user_schedule_carried_ok_lin);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		ActivityUserEndNoStandard end = follow(s, ActivityUserEndNoStandard.class);
		assertEquals(scheme, end.getIntent().getStringExtra("oid"));
		waitFor(() -> text(end, R.id.course_name).length() > 0);
		assertEquals("轻体入门课", text(end, R.id.course_name));
		// 80 minus 78.5 is 1.5 kg lost.
		assertEquals("已减1.5kg", text(end, R.id.subtracted_number));
		int frame = end.findViewById(R.id.subtracted_frame_all).getWidth();
		// The progress bar fills 1.5/3 of its frame, within one pixel.
		assertEquals(frame * 1.5 / 3, end.findViewById(R.id.subtracted_lin).getWidth(), 1);
		assertEquals("目标减3kg", text(end, R.id.end_no_standard_target));
		assertEquals("0", text(end, R.id.course_shengyu_number));
	}

	@Test
	public void disputeReachesCoachAndConfirmingWithNothingWaitingIsRefused() throws Exception {
		String user = richUser("300");
		String scheme = buy(user);
		enter(scheme, "80");
		ActivityUserScheduleCarried s = start(ActivityUserScheduleCarried.class, null);
		waitFor(() -> weights(s).equals("80kg"));
		click(s, R.id.user_schedule_carried_no_lin);
		waitFor(() -> "已提交异议".equals(toast()));
		// After the dispute, the coach's order detail reports record_state "3".
		assertEquals("3", call("teacher/orderDetail", "api_key", coach, "scheme_id", scheme).getJSONArray("data")
				.getJSONObject(0).getString("record_state"));

		click(s, R.id.user_schedule_carried_ok_lin);
		waitFor(() -> "没有待确认的体重记录".equals(toast()));
		// Confirming with no record waiting changes nothing, and the completed count stays 0.
		assertEquals("0", scheme(user, scheme).getString("complete_count"));
	}
}
