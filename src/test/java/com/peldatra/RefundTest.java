/*
 * Checks the record screen's two tabs, the open and the ended schemes, against the server. It also
 * checks the refund of a scheme that ended short of its target. Each scheme is built over HTTP
 * with buy and weighIn: two weigh-ins that drop 3 kg reach course 1's target, and six that do not
 * leave the scheme unreached. Tapping a row must open a different screen for each status. A refund
 * must pay the missing kilos at a fixed rate exactly once, after which the record opens
 * ActivityUserEndRefound.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.peldatra.activity.user.ActivityRefoundWait;
import com.peldatra.activity.user.ActivityUserEndNoStandard;
import com.peldatra.activity.user.ActivityUserEndRefound;
import com.peldatra.activity.user.ActivityUserEndStandard;
import com.peldatra.activity.user.ActivityUserRecordMain;
import com.peldatra.activity.user.ActivityUserRefoundDetail;
import com.peldatra.activity.user.ActivityUserScheduleCarried;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The records, and the refund of an unreached scheme (its record then opens ActivityUserEndRefound). */
public class RefundTest extends SchemeTestBase {

	@Test
	public void recordsShowBalanceAndBothTabsAndOpenEachSchemeByStatus() throws Exception {
		String user = richUser("1000");
		String open = buy(user);
		String reached = buy(user);
		weighIn(user, reached, "80");
		// From 80 to 77 is a 3 kg loss, which meets the target and ends the scheme as reached.
		weighIn(user, reached, "77");
		String unreached = buy(user);
		// Six weigh-ins at 80 use up all six without any loss, so the scheme ends unreached.
		for (int i = 0; i < 6; i++) {
			weighIn(user, unreached, "80");
		}
		// The controller is kept so the lifecycle can be replayed at the end to reload the
		// records.
		ActivityController<ActivityUserRecordMain> controller = Robolectric.buildActivity(ActivityUserRecordMain.class).setup();
		ActivityUserRecordMain records = controller.get();
		ListView opened = tab(records, 0), ended = tab(records, 1);
		waitFor(() -> opened.getAdapter() != null && ended.getAdapter() != null);
		// Three courses at 300 each from 1000 leave 100.00.
		assertEquals("100.00元", text(records, R.id.user_recode_main_money));
		assertEquals(1, opened.getAdapter().getCount());
		assertEquals("轻体入门课6次", text(row(opened, 0), R.id.item_user_recode_course_name));
		assertEquals(View.VISIBLE, row(opened, 0).findViewById(R.id.item_user_recode_status_recode).getVisibility());
		assertEquals(open, tap(records, opened, 0, ActivityUserScheduleCarried.class).getStringExtra("oid"));

		click(records, R.id.user_recode_main_end_lin);
		assertEquals(2, ended.getAdapter().getCount());
		// The unreached scheme is row 0 and the reached one is row 1.
		View failed = row(ended, 0);
		assertEquals(View.VISIBLE, failed.findViewById(R.id.item_user_recode_status_no_standard).getVisibility());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.item_user_recode_status_refund).getVisibility());
		// The scheme lost nothing of its 3 kg target, so it is 3 kg short.
		assertEquals("3", text(failed, R.id.item_user_recode_status_tv_weight));
		assertEquals(View.VISIBLE, row(ended, 1).findViewById(R.id.item_user_recode_status_standard).getVisibility());
		// Row 0's view is passed in as convertView, to check that the adapter hides the markers
		// for an unreached scheme when the view is reused for a reached one.
		View recycled = ended.getAdapter().getView(1, row(ended, 0), ended);
		for (int id : new int[] {R.id.item_user_recode_status_no_standard, R.id.item_user_recode_status_refund,
				R.id.item_user_recode_status_weight}) {
			assertEquals(View.GONE, recycled.findViewById(id).getVisibility());
		}
		assertEquals(unreached, tap(records, ended, 0, ActivityUserEndNoStandard.class).getStringExtra("oid"));
		Intent standard = tap(records, ended, 1, ActivityUserEndStandard.class);
		assertEquals(reached, standard.getStringExtra("oid"));

		ActivityUserEndStandard end = start(ActivityUserEndStandard.class, standard);
		waitFor(() -> text(end, R.id.course_name).length() > 0);
		assertEquals("已减3kg", text(end, R.id.subtracted_number));
		assertEquals("测得已到达标体重77kg", text(end, R.id.end_standard_ok_weight));

		weighIn(user, open, "80");
		// Reaching the target here ends the open scheme. Replaying stop and restart makes the
		// record screen reload, so the open tab empties.
		weighIn(user, open, "77"); // the open scheme ends while its schedule is shown; back to the records
		controller.pause().stop().restart().start().resume();
		waitFor(() -> opened.getAdapter().getCount() == 0);
	}

	@Test
	public void refundPaysShortKilosTimesUnitPriceOnceAndRecordShowsIt() throws Exception {
		String user = richUser("300");
		String scheme = buy(user);
		// From 80 down to 79 loses 1 of the 3 kg target, which leaves 2 kg short.
		for (String kg : new String[] {"80", "79", "79", "79", "79", "79"}) {
			weighIn(user, scheme, kg);
		}
		ActivityUserEndNoStandard end = start(ActivityUserEndNoStandard.class,
				new Intent(app, ActivityUserEndNoStandard.class).putExtra("oid", scheme));
		waitFor(() -> text(end, R.id.course_name).length() > 0);
		click(end, R.id.end_no_standard_refound);
		ActivityUserRefoundDetail detail = follow(end, ActivityUserRefoundDetail.class);
		waitFor(() -> text(detail, R.id.user_refound_detail_money).length() > 0);
		assertEquals("2", text(detail, R.id.user_refound_detail_weight));
		// 2 kg × 30.00 gives the 60.00 below.
		assertEquals("2kg x 30.00元/kg =", text(detail, R.id.user_refound_detail_stcrt));
		assertEquals("60.00", text(detail, R.id.user_refound_detail_money));

		click(detail, R.id.user_refound_detail_submit);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		follow(detail, ActivityRefoundWait.class);
		assertEquals("退款申请成功", toast());
		// Starting from 300, the 300 course and the 60 refund leave 60.00.
		assertEquals("60.00", balance(user));
		// A second request is refused and the balance is unchanged, so the refund is paid only
		// once.
		click(detail, R.id.user_refound_detail_submit);
		waitFor(() -> "已申请过退款".equals(toast()));
		assertEquals("60.00", balance(user));

		ActivityUserRecordMain records = start(ActivityUserRecordMain.class, null);
		ListView ended = tab(records, 1);
		waitFor(() -> ended.getAdapter() != null);
		assertEquals(View.VISIBLE, row(ended, 0).findViewById(R.id.item_user_recode_status_refunded).getVisibility());
		// The intent produced by the tap is started directly to load the refund screen.
		ActivityUserEndRefound refund = start(ActivityUserEndRefound.class, tap(records, ended, 0, ActivityUserEndRefound.class));
		waitFor(() -> text(refund, R.id.refound_detail_refound_money).length() > 0);
		assertEquals("60.00", text(refund, R.id.refound_detail_refound_money));
		assertEquals("未达标2kg", text(refund, R.id.refound_detail_no_standard_weight));
		assertEquals("已退差量金额2kg x 30.00元/kg", text(refund, R.id.refound_detail_no_standard_money));
		assertEquals("300.00", text(refund, R.id.refound_detail_course_all_money));
	}

	private static ListView tab(ActivityUserRecordMain records, int page) {
		return list(records, R.id.user_recode_main_viewpager, page, R.id.user_recode_listview);
	}

	private static Intent tap(ActivityUserRecordMain records, ListView list, int position, Class<?> expected) {
		// The row view is built fresh by the adapter. nextStarted consumes the intent, so each tap
		// is checked on its own.
		list.performItemClick(row(list, position), position, position);
		Intent next = nextStarted(records);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}
}
