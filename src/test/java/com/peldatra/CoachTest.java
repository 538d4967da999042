/*
 * Exercises the coach's screens end to end. Helper calls have a user buy courses and get weighed,
 * then the test signs in as the coach and checks the student tabs, renaming, the details screen,
 * first and repeat weigh-ins and the progress bar. Each test switches roles with signIn before it
 * starts the activities that role uses. Rows are always located by scheme id, so students from
 * other tests on the shared coach account do not matter. The private helpers at the end rename a
 * student through the row's dialog, fetch a tab's ListView and find a scheme's row.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.peldatra.activity.coach.ActivityCoachStudentManager;
import com.peldatra.activity.coach.ActivityCoachUpdateFail;
import com.peldatra.activity.coach.ActivityCoachUpdateStudent;
import com.peldatra.activity.coach.ActivityCoachWaitUpdate;
import com.peldatra.activity.coach.ActivityManagerDetails;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserManagerList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The coach's students and the coach's weigh-in. */
public class CoachTest extends SchemeTestBase {

	@Test
	public void studentTabsListStudentsRenameReachesServerAndTapOpensDetails() throws Exception {
		// Three schemes for one user cover the tab cases: open is never weighed, reached drops
		// from 80 to 77 (three kilos), and unreached is weighed at 80 six times without losing
		// anything.
		String user = richUser("900");
		String phone = UserManager.get(app).query().getUserPhone();
		String open = buy(user);
		String reached = buy(user);
		weighIn(user, reached, "80");
		weighIn(user, reached, "77");
		String unreached = buy(user);
		// After six unchanged weigh-ins the test expects this scheme in the ended tab, and
		// position throws if it is not listed there.
		for (int i = 0; i < 6; i++) {
			weighIn(user, unreached, "80");
		}
		signIn(COACH);
		ActivityCoachStudentManager manager = start(ActivityCoachStudentManager.class, null);
		// Page 0 of the pager is the in-progress list and page 1 the ended list; both load
		// asynchronously, so both adapters are awaited before any row is read.
		ListView conduct = tab(manager, 0), ended = tab(manager, 1);
		waitFor(() -> conduct.getAdapter() != null && ended.getAdapter() != null);
		// Rows are found by scheme id rather than by a fixed index, so other schemes on the
		// coach's account cannot shift the checked row.
		int pos = position(conduct, open);
		View row = row(conduct, pos);
		assertEquals(phone, text(row, R.id.item_student_namager_number));
		assertEquals("轻体入门课", text(row, R.id.item_student_namager_name));
		assertEquals("进行中", text(row, R.id.item_student_namager_user_status));
		assertEquals("已达标", text(row(ended, position(ended, reached)), R.id.item_student_namager_user_status));
		// The unreached row is passed as the convert view for the reached item, so the GONE check
		// shows the adapter sets that view for each row rather than inheriting what the converted
		// row left in it.
		View recycled = ended.getAdapter().getView(position(ended, reached), row(ended, position(ended, unreached)), ended);
		assertEquals(View.GONE, recycled.findViewById(R.id.item_user_recode_status_weight).getVisibility());

		// An empty name must produce the empty-input toast; the second rename then supplies a real
		// name.
		rename(row, "");
		waitFor(() -> "输入文字不能为空!".equals(toast()));
		rename(row, "小周"); // the tab reloads from the server once it has the name
		waitFor(() -> "小周".equals(((UserManagerList) conduct.getAdapter().getItem(position(conduct, open))).getUser_name()));

		// A fresh row at pos is passed because the reload after renaming may have rebuilt the
		// visible child views; the id argument just repeats the position.
		conduct.performItemClick(row(conduct, pos), pos, pos);
		ActivityManagerDetails details = follow(manager, ActivityManagerDetails.class);
		// The details screen fills in after it opens, so the ID:-prefixed phone label is polled
		// rather than read once.
		waitFor(() -> text(details, R.id.manager_details_phone).equals("ID:" + phone));

		rename(row(ended, position(ended, reached)), "小林"); // the ended tab likewise
		waitFor(() -> "小林".equals(((UserManagerList) ended.getAdapter().getItem(position(ended, reached))).getUser_name()));
		// The position is looked up again after the reload, so the click lands on the reached
		// scheme whatever order the reloaded list has.
		int end = position(ended, reached);
		ended.performItemClick(row(ended, end), end, end);
		// The ended tab hands the scheme id to the details screen under order_id, the same extra
		// the tests below put in by hand.
		assertEquals(reached, follow(manager, ActivityManagerDetails.class).getIntent().getStringExtra("order_id"));
	}

	@Test
	public void disputedStudentIsMarkedAndOpensReEntry() throws Exception {
		String user = richUser("300");
		String phone = UserManager.get(app).query().getUserPhone();
		String scheme = buy(user);
		enter(scheme, "80");
		// The user answers with state 3 rather than the state 2 that reachTarget uses to confirm;
		// the test name treats this as a dispute.
		answer(user, scheme, "3");
		signIn(COACH);
		ActivityCoachStudentManager manager = start(ActivityCoachStudentManager.class, null);
		ListView conduct = tab(manager, 0);
		waitFor(() -> conduct.getAdapter() != null);
		int pos = position(conduct, scheme);
		// A disputed scheme shows the red marker on its row in the in-progress tab.
		assertEquals(View.VISIBLE, row(conduct, pos).findViewById(R.id.item_student_namager_red).getVisibility());
		// A disputed row opens the failure screen instead of ActivityManagerDetails, and its
		// update button leads on to re-entry for the same order_id.
		conduct.performItemClick(row(conduct, pos), pos, pos);
		ActivityCoachUpdateFail fail = follow(manager, ActivityCoachUpdateFail.class);
		assertEquals(phone, text(fail, R.id.coach_update_fail_phone));
		assertEquals("轻体入门课", text(fail, R.id.coach_update_fail_course));
		click(fail, R.id.coach_update_fail_update);
		assertEquals(scheme, follow(fail, ActivityCoachUpdateStudent.class).getIntent().getStringExtra("order_id"));
	}

	@Test
	public void firstWeightReachesTheUserToConfirm() throws Exception {
		// No weight has been entered for this scheme yet, so the details screen is expected to
		// show its first-weight panel with the course name and its 3 kg target.
		String scheme = buy(richUser("300"));
		String phone = UserManager.get(app).query().getUserPhone();
		signIn(COACH);
		ActivityManagerDetails details = start(ActivityManagerDetails.class,
				new Intent(app, ActivityManagerDetails.class).putExtra("order_id", scheme));
		waitFor(() -> shown(details, R.id.include_coach_first_weight_main));
		assertEquals("轻体入门课", text(details, R.id.include_coach_first_weight_course_name));
		assertEquals("减3kg", text(details, R.id.iclude_coach_first_weight));
		// Submitting with an empty field is refused locally: a toast appears and no activity
		// starts.
		click(details, R.id.include_coach_first_weight_submit);
		assertEquals("请输入首次体重!", toast());
		assertNull(nextStarted(details));

		type(details, R.id.iclude_coach_first_weight_edit, "80");
		click(details, R.id.include_coach_first_weight_submit);
		// The submit result arrives asynchronously, so the test polls for a started activity
		// before following it to the waiting screen.
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		follow(details, ActivityCoachWaitUpdate.class);

		// Under the user's account the schedule shows the same 80kg weight with the
		// user_schedule_carried_ok_lin panel visible.
		signIn(phone);
		ActivityUserScheduleCarried schedule = start(ActivityUserScheduleCarried.class, null);
		waitFor(() -> weights(schedule).equals("80kg"));
		assertTrue(shown(schedule, R.id.user_schedule_carried_ok_lin));
	}

	@Test
	public void reEntryIsRefusedWhileTheUserHasNotConfirmedThenWaits() throws Exception {
		String user = richUser("300");
		String scheme = buy(user);
		enter(scheme, "80");
		signIn(COACH);
		ActivityManagerDetails details = start(ActivityManagerDetails.class,
				new Intent(app, ActivityManagerDetails.class).putExtra("order_id", scheme));
		// Waiting for 80kg makes sure the first weight has loaded before the update button is
		// used.
		waitFor(() -> weights(details).equals("80kg"));
		click(details, R.id.manager_details_course_update);
		ActivityCoachUpdateStudent update = follow(details, ActivityCoachUpdateStudent.class);
		// An empty weight is refused locally with a toast.
		click(update, R.id.coach_update_student_submit);
		assertEquals("请输入体重!", toast());

		type(update, R.id.coach_update_student_weight, "79");
		click(update, R.id.coach_update_student_submit);
		// While the 80 kg entry is unanswered, the 79 entry is refused with a toast that arrives
		// asynchronously, and the screen stays open.
		waitFor(() -> "上一次体重尚待学员确认".equals(toast()));
		// After the user answers the pending entry with state 2, the same typed weight is
		// resubmitted, and this time the screen finishes and opens the waiting screen.
		answer(user, scheme, "2");
		click(update, R.id.coach_update_student_submit);
		waitFor(update::isFinishing);
		follow(update, ActivityCoachWaitUpdate.class);
		// The coach's own order detail is read straight from the server to check what was stored:
		// the second record, at index 1, must hold 79 with state 1.
		JSONArray records = call("teacher/orderDetail", "api_key", coach, "scheme_id", scheme).getJSONArray("data")
				.getJSONObject(0).getJSONArray("records");
		assertEquals("79", records.getJSONObject(1).getString("weight"));
		assertEquals("1", records.getJSONObject(1).getString("state"));
	}

	@Test
	public void detailsThatFailedToLoadPlaceNoCall() throws Exception {
		signIn(COACH);
		offline();
		ActivityManagerDetails details = start(ActivityManagerDetails.class,
				new Intent(app, ActivityManagerDetails.class).putExtra("order_id", "1"));
		// Waiting for the network-error toast shows the load has failed before the call button is
		// tried.
		waitFor(() -> "网络异常，请稍后重试".equals(toast()));
		// Tapping the call button on a screen whose details never loaded must start no activity.
		click(details, R.id.manager_details_coach_tell);
		assertNull(nextStarted(details));
	}

	@Test
	public void progressBarShowsTheFractionOfTheTargetLost() throws Exception {
		String user = richUser("300");
		String scheme = buy(user);
		weighIn(user, scheme, "80");
		weighIn(user, scheme, "78.5"); // 1.5 of the 3 kg target
		signIn(COACH);
		ActivityManagerDetails details = start(ActivityManagerDetails.class,
				new Intent(app, ActivityManagerDetails.class).putExtra("order_id", scheme));
		// The bar's width is set in code after the details load, so the test waits for a positive
		// layout width.
		View bar = details.findViewById(R.id.subtracted_lin);
		waitFor(() -> bar.getLayoutParams().width > 0);
		// Losing 1.5 of the 3 kg target is half, so the bar must be half the frame width with
		// integer division: a 601 px frame gives 300.
		assertEquals(details.findViewById(R.id.subtracted_frame_all).getWidth() / 2, bar.getLayoutParams().width);
	}

	/**
	 * Opens the name dialog from the row's name field, types the name and presses the positive
	 * button. performClick returns true only when a click listener ran, so the assertion fails if
	 * the field has none. The dialog is taken as the latest AlertDialog Robolectric has recorded.
	 */
	private static void rename(View row, String name) {
		assertTrue(row.findViewById(R.id.item_student_namager_user_tv).performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_user_name_edittext)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Returns the ListView on the given pager page; the tests use page 0 as the in-progress tab
	 * and 1 as the ended tab.
	 */
	private static ListView tab(ActivityCoachStudentManager manager, int page) {
		return list(manager, R.id.coach_student_manager_viewpager, page, R.id.fragment_namager_listview);
	}

	/**
	 * Linear search for the first adapter item whose oid, turned into a string by + "", equals the
	 * scheme id. An absent scheme throws AssertionError with the id in the message, so callers
	 * never get -1.
	 */
	private static int position(ListView list, String scheme) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (scheme.equals(((UserManagerList) list.getAdapter().getItem(i)).getOid() + "")) {
				return i;
			}
		}
		throw new AssertionError("scheme " + scheme + " not listed");
	}
}
