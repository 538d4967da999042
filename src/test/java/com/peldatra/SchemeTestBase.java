package com.peldatra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;

/** Setup shared by the scheme tests: a bought course, the coach's weights over HTTP. */
public abstract class SchemeTestBase extends AppTestBase {

	/**
	 * The coach's token, signed in before each test.
	 */
	protected String coach;

	@Before
	public void signInCoachFirst() throws Exception {
		// Runs before each test so the test's own sign-in comes after it.
		coach = signIn(COACH); // the user signed in last is the one the app keeps
	}

	/** Buys course 1 (轻体入门课: 300 yuan, lose 3 kg in 6 weigh-ins, 90 yuan back) by balance; the scheme id. */
	protected static String buy(String user) throws Exception {
		return call("wechat/balanceOrder", "api_key", user, "course_id", "1", "password", "123456", "card_receiver_id", "")
				.getJSONObject("data").getString("scheme_id");
	}

	protected static JSONObject scheme(String user, String scheme) throws Exception {
		return call("user/mySportGo", "api_key", user, "oid", scheme).getJSONArray("data").getJSONObject(0);
	}

	/** The coach enters a weight, which waits for the user. */
	protected void enter(String scheme, String kg) throws Exception {
		// Each entry must be accepted with code 200, or the later steps test nothing.
		assertEquals(200, call("teacher/firstWeight", "api_key", coach, "weight", kg, "scheme_id", scheme).getInt("code"));
	}

	protected static void answer(String user, String scheme, String state) throws Exception {
		// Answers the record the scheme holds now, which is the weight entered last.
		String record = scheme(user, scheme).getString("record_id");
		// State 2 confirms the weight and state 3 disputes it.
		assertEquals(200, call("user/myWeight", "api_key", user, "state", state, "record_id", record).getInt("code"));
	}

	/** A weigh-in the user confirms. */
	protected void weighIn(String user, String scheme, String kg) throws Exception {
		enter(scheme, kg);
		answer(user, scheme, "2");
	}

	/** The list on a tab of a pager of fragments, once the pager has made that page. */
	protected static ListView list(FragmentActivity a, int pager, int page, int list) {
		// This is the tag FragmentPagerAdapter gives its pages. The fragment exists only once the
		// pager has made that page.
		String tag = "android:switcher:" + pager + ":" + page;
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(list);
	}

	protected static View row(ListView list, int position) {
		// A null convertView builds a fresh row, so the ListView need not have laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The weights of the records a schedule or detail screen lists, in order. */
	protected static String weights(Activity a) {
		ViewGroup rows = a.findViewById(R.id.weight_information_date_lin);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The second child of each row holds the weight. The weights are joined with single
			// spaces, for example "80kg 77kg".
			s.append(' ').append(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getText());
		}
		return s.toString().trim();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
