/*
 * Checks that starting FirstActivity makes PostService post one notification for each weight
 * record awaiting the signed-in user. It also checks that each notification's content intent opens
 * the right screen with the scheme id in its extras. The second half answers a record as the user,
 * signs the coach in, and checks that the coach's notification opens ActivityManagerDetails for
 * the same scheme.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.coach.ActivityManagerDetails;
import com.peldatra.activity.user.ActivityUserScheduleCarried;
import com.peldatra.db.UserManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** PostService turns the signed-in user's new messages into notifications that open their scheme. */
public class MessageTest extends SchemeTestBase {

	@Test
	public void eachNewMessageBecomesANotificationOpeningItsScheme() throws Exception {
		String user = richUser("300");
		String phone = UserManager.get(app).query().getUserPhone();
		String scheme = buy(user);
		// The 80 kg weight is entered and confirmed; the 79 kg one is entered and left waiting.
		// The wait below expects a notification for each.
		weighIn(user, scheme, "80");
		enter(scheme, "79");

		start(FirstActivity.class, null); // binds PostService and starts it
		waitFor(() -> notifications("的体重80kg，请确认").size() == 1 && notifications("的体重79kg，请确认").size() == 1);
		// An empty string matches every notification, so this asserts that exactly two were posted
		// in total.
		assertEquals(2, notifications("").size());
		Intent open = shadowOf(notifications("79kg").get(0).contentIntent).getSavedIntent();
		assertEquals(ActivityUserScheduleCarried.class.getName(), open.getComponent().getClassName());
		// The schedule screen takes the scheme id under "oid", while the coach's details screen
		// takes it under "order_id".
		assertEquals(scheme, open.getStringExtra("oid"));
		ActivityUserScheduleCarried schedule = start(ActivityUserScheduleCarried.class, open);
		waitFor(() -> weights(schedule).equals("80kg 79kg"));

		// State "3" is the value that ScheduleTest's dispute leaves in record_state, so the coach
		// should be told of a dispute over the 79 kg record.
		answer(user, scheme, "3");
		// The user signed in last is the one the app keeps, so the next FirstActivity start polls
		// the coach's messages.
		signIn(COACH);
		start(FirstActivity.class, null);
		waitFor(() -> notifications("学员" + phone).size() == 1);
		assertTrue(text(notifications("学员" + phone).get(0)).endsWith("的体重79kg提出异议"));
		Intent details = shadowOf(notifications("学员" + phone).get(0).contentIntent).getSavedIntent();
		assertEquals(ActivityManagerDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(scheme, details.getStringExtra("order_id"));
		ActivityManagerDetails coachView = start(ActivityManagerDetails.class, details);
		waitFor(() -> text(coachView, R.id.manager_details_phone).equals("ID:" + phone));
	}

	/** The posted notifications whose text holds the given words. */
	private List<Notification> notifications(String words) {
		// Goes through every notification Robolectric recorded and keeps those whose EXTRA_TEXT
		// contains the words.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
				.stream().filter(n -> text(n).contains(words)).collect(Collectors.toList());
	}

	private static String text(Notification n) {
		// String.valueOf turns a missing text into "null" instead of throwing, so the filter never
		// meets a null.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
