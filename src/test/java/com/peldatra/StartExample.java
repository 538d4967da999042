/*
 * Walks from the launcher screen to FirstActivity and then to UserDemandActivity by tapping, as a
 * user would. After each screen it prints that screen's visible texts to standard output. The
 * demand screen is printed only after its region grid has items, because that grid is filled by a
 * request.
 */
package com.peldatra;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.peldatra.activity.ClickActivity;
import com.peldatra.activity.Demand.UserDemandActivity;
import com.peldatra.activity.FirstActivity;

import org.junit.Test;

/**
 * The README's start: the app in its host from the launcher, doing the host's part (start, taps) and printing
 * each screen's visible texts. Run it alone: see README.md.
 */
public class StartExample extends AppTestBase {

	@Test
	public void start() {
		ClickActivity click = start(ClickActivity.class, null);
		print(click);
		click(click, R.id.main_backgroud);
		FirstActivity first = follow(click, FirstActivity.class);
		print(first);
		click(first, R.id.activity_first_user_xuqiu);
		UserDemandActivity demand = follow(first, UserDemandActivity.class);
		// The region grid is filled only after its request returns, so printing earlier would miss
		// its items.
		waitFor(() -> ((GridView) demand.findViewById(R.id.user_demand_region_grid)).getChildCount() > 0);
		print(demand);
	}

	private static void print(Activity a) {
		// Each line starts with the screen's class name, followed by every visible text in
		// brackets.
		StringBuilder out = new StringBuilder("== " + a.getClass().getSimpleName() + ":");
		texts(a.getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void texts(View v, StringBuilder out) {
		// A view that is not shown hides its whole subtree, so the walk stops there.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Empty text falls back to the hint; a missing hint is appended as "null".
			out.append(" [").append(t.length() > 0 ? t : ((TextView) v).getHint()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
