/*
 * Walks the demand form from the home icon through the physical condition screen to the
 * recommended-course screen, and checks the course detail screen. Expected values come from direct
 * calls to the area, circle, recommendation and course-detail endpoints, so the UI is compared
 * with live responses rather than fixed data. Private helpers pick grid items once they have
 * loaded, fill the body fields and step to each next screen. opened checks that a tap started a
 * given activity and returns its intent for extras. Other tests cover the form's validation order,
 * the signed-out and coach paths, a target no course covers, and the cover-flow adapters read by
 * reflection.
 */
package com.peldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.peldatra.activity.Demand.ActivityPhysicalCondition;
import com.peldatra.activity.Demand.ActivityUserScheme;
import com.peldatra.activity.Demand.UserDemandActivity;
import com.peldatra.activity.FirstActivity;
import com.peldatra.activity.login.ActivityLogin;
import com.peldatra.activity.pay.PayBeforeActivity;
import com.peldatra.activity.user.ActivityCourseDetail;
import com.peldatra.api.RequestUtils;
import com.peldatra.coverflow.CoverFlowAdapter;
import com.peldatra.coverflow.CoverFlowView;
import com.peldatra.entry.PayEntry;
import com.peldatra.entry.PostCourseData;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The demand form → recommended course, and the course detail. */
public class DemandTest extends AppTestBase {

	/**
	 * Pops the next started intent and fails unless it exists and names cls; returning the intent
	 * lets callers read its extras.
	 */
	private static Intent opened(Activity from, Class<?> cls) {
		Intent next = nextStarted(from);
		assertTrue("nothing started", next != null);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the laid-out item of a choice grid. */
	private static void pick(GridView grid, int position) {
		// If the child at position is not laid out yet, the main looper is advanced once by 100
		// ms. The idle after the click runs work the click posted, for instance the circle grid
		// filling after a region pick.
		if (grid.getChildCount() <= position) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(grid.getChildAt(position).findViewById(R.id.item_madam_type_check).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the grid has an adapter whose count equals the server's count, so callers can
	 * index it in server order.
	 */
	private static GridView loaded(Activity a, int id, int count) {
		GridView grid = a.findViewById(id);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
		return grid;
	}

	/**
	 * Selects the first area, then the first circle of that area; the circle count is fetched for
	 * area 0 so loaded waits for that area's circles.
	 */
	private static void pickRegionAndCircle(UserDemandActivity demand) throws Exception {
		JSONArray areas = call("utility/getAreaSH").getJSONArray("data");
		pick(loaded(demand, R.id.user_demand_region_grid, areas.length()), 0);
		int circles = call("utility/getCircleFromArea", "area_id", areas.getJSONObject(0).getString("id"))
				.getJSONArray("data").length();
		pick(loaded(demand, R.id.user_demand_circle_grid, circles), 0);
	}

	/** Fills the body fields, goes on to the physical condition screen and returns it. */
	private static ActivityPhysicalCondition next(UserDemandActivity demand, String weight, String target) {
		((CheckBox) demand.findViewById(R.id.user_demand_sex_woman)).setChecked(true);
		// Height is fixed at 165 and sex at woman; only the two weights vary between tests, and
		// they decide the target the recommendation sees.
		type(demand, R.id.user_demand_height, "165");
		type(demand, R.id.user_demand_weight, weight);
		type(demand, R.id.user_demand_target_weight, target);
		click(demand, R.id.user_demand_next);
		return follow(demand, ActivityPhysicalCondition.class);
	}

	/**
	 * Taps next on the physical condition screen and follows it to the scheme screen.
	 */
	private static ActivityUserScheme scheme(ActivityPhysicalCondition body) {
		click(body, R.id.popup_physical_next);
		return follow(body, ActivityUserScheme.class);
	}

	@Test
	public void demandFormLeadsToTheCourseTheServerRecommendsAndItsButtons() throws Exception {
		String token = signIn(newPhone());
		FirstActivity home = start(FirstActivity.class, null);
		click(home, R.id.activity_first_user_xuqiu);
		UserDemandActivity demand = follow(home, UserDemandActivity.class);

		JSONArray areas = call("utility/getAreaSH").getJSONArray("data");
		GridView regions = loaded(demand, R.id.user_demand_region_grid, areas.length());
		// Each grid item must equal the area name at the same index of the server's list.
		for (int i = 0; i < areas.length(); i++) {
			assertEquals(areas.getJSONObject(i).getString("areaname"), regions.getAdapter().getItem(i));
		}
		// Picking region 1 must reload the circle grid with that area's circles, which are then
		// checked by name in order.
		pick(regions, 1);
		JSONArray circles = call("utility/getCircleFromArea", "area_id", areas.getJSONObject(1).getString("id"))
				.getJSONArray("data");
		GridView circleGrid = loaded(demand, R.id.user_demand_circle_grid, circles.length());
		for (int i = 0; i < circles.length(); i++) {
			assertEquals(circles.getJSONObject(i).getString("name"), circleGrid.getAdapter().getItem(i));
		}
		// The last circle is picked, so the tap reaches the far end of the laid-out grid.
		pick(circleGrid, circles.length() - 1);
		GridView fat = demand.findViewById(R.id.user_demand_fat_grid);
		// The first fat item is checked, then item 1 is rendered into that child as the convert
		// view. Its unchecked box shows the adapter resets the check state instead of carrying it
		// over.
		fat.getChildAt(0).findViewById(R.id.item_madam_type_check).performClick();
		View recycled = fat.getAdapter().getView(1, fat.getChildAt(0), fat);
		assertFalse(((CheckBox) recycled.findViewById(R.id.item_madam_type_check)).isChecked());

		// 70 to 66 is a 4 kg target, and the chosen fat item travels inside the PostCourseData
		// under entry.
		ActivityPhysicalCondition body = next(demand, "70", "66");
		assertEquals(fat.getAdapter().getItem(0),
				((PostCourseData) body.getIntent().getSerializableExtra("entry")).getFat_site_custom());
		ActivityUserScheme scheme = scheme(body);
		// The server is asked for a recommendation with the same weights, and its first course is
		// the expected one.
		JSONObject best = call("courses/recommend", "api_key", token, "param_json",
				"{\"weight\":\"70\",\"target_weight\":\"66\"}").getJSONArray("data").getJSONObject(0);
		assertEquals("塑形进阶课", best.getString("name")); // the closest course covering 4 kg
		waitFor(() -> text(scheme, R.id.user_scheme_course_name).length() > 0);
		// The course name gets a >> suffix; every other field is shown as the server sends it.
		assertEquals(best.getString("name") + " >>", text(scheme, R.id.user_scheme_course_name));
		assertEquals(best.getString("total_count"), text(scheme, R.id.user_scheme_course_number));
		assertEquals(best.getString("week_count"), text(scheme, R.id.user_scheme_sport_number));
		assertEquals(best.getString("one_of_minute"), text(scheme, R.id.user_scheme_sport_min));
		assertEquals(best.getString("total_days"), text(scheme, R.id.user_scheme_sport_day));
		assertEquals(best.getString("target_kg"), text(scheme, R.id.user_scheme_sport_weight));
		assertEquals(best.getString("return_price"), text(scheme, R.id.user_scheme_refound_money));
		assertEquals(best.getString("total_money"), text(scheme, R.id.user_scheme_all_money));
		assertTrue(shown(scheme, R.id.user_scheme_course_detail_all));
		assertFalse(shown(scheme, R.id.recommend_fail_all));

		// The three buttons are tapped in turn, and opened pops each intent so the next check sees
		// only the following start.
		click(scheme, R.id.user_scheme_course_detail_lin);
		assertEquals(best.getString("id"), opened(scheme, ActivityCourseDetail.class).getStringExtra("id"));
		click(scheme, R.id.user_scheme_next);
		// The PayEntry travels under the extra named id and carries the course id, name and total
		// money.
		PayEntry pay = (PayEntry) opened(scheme, PayBeforeActivity.class).getSerializableExtra("id");
		assertEquals(best.getString("id"), pay.getId());
		assertEquals(best.getString("name"), pay.getName());
		assertEquals(best.getString("total_money"), pay.getTotal_money());
		click(scheme, R.id.user_scheme_reset);
		opened(scheme, UserDemandActivity.class);
	}

	@Test
	public void demandFormAsksForEachMissingFieldInTurn() throws Exception {
		UserDemandActivity demand = start(UserDemandActivity.class, null);
		CheckBox man = demand.findViewById(R.id.user_demand_sex_man);
		CheckBox woman = demand.findViewById(R.id.user_demand_sex_woman);
		// Each tap on next with one field missing shows that field's toast, in this order: sex,
		// height, weight, target weight, region, circle.
		click(demand, R.id.user_demand_next);
		assertEquals("请选择性别", toast());
		// Checking man after woman unchecks woman, so the two boxes act as a single choice.
		woman.setChecked(true);
		man.setChecked(true);
		assertFalse(woman.isChecked());
		click(demand, R.id.user_demand_next);
		assertEquals("请输入身高", toast());
		type(demand, R.id.user_demand_height, "180");
		click(demand, R.id.user_demand_next);
		assertEquals("请输入体重", toast());
		type(demand, R.id.user_demand_weight, "90");
		click(demand, R.id.user_demand_next);
		assertEquals("请输入目标体重", toast());
		type(demand, R.id.user_demand_target_weight, "80");
		click(demand, R.id.user_demand_next);
		assertEquals("请选择区域", toast());
		JSONArray areas = call("utility/getAreaSH").getJSONArray("data");
		pick(loaded(demand, R.id.user_demand_region_grid, areas.length()), 0);
		click(demand, R.id.user_demand_next);
		assertEquals("请选择商圈", toast());
		// pickRegionAndCircle selects area 0 and its first circle, which completes every required
		// field.
		pickRegionAndCircle(demand);
		// A lone dot passes the empty checks but is not a number, so the format toast comes last
		// and nothing is started.
		type(demand, R.id.user_demand_height, ".");
		click(demand, R.id.user_demand_next);
		assertEquals("请输入正确的身高和体重", toast());
		assertNull(nextStarted(demand));
	}

	@Test
	public void signedOutIsSentToLoginThenACoachSeesTheFailPanel() throws Exception {
		// No one is signed in for the first half of this test.
		UserDemandActivity demand = start(UserDemandActivity.class, null);
		pickRegionAndCircle(demand);
		ActivityPhysicalCondition body = next(demand, "70", "66");
		// Without a session, next on the physical screen opens login instead of the scheme screen.
		click(body, R.id.popup_physical_next);
		opened(body, ActivityLogin.class);

		// After signing in as the coach, the same screen's next opens the scheme screen, which
		// shows the fail panel for a coach.
		signIn(COACH);
		ActivityUserScheme scheme = scheme(body);
		assertTrue(shown(scheme, R.id.recommend_fail_all));
		assertFalse(shown(scheme, R.id.user_scheme_course_detail_all));
		// For a coach, the fail panel's update button and the scheme's next start nothing; only
		// recommend_fail_next returns to the form.
		click(scheme, R.id.recommend_fail_update);
		assertNull(nextStarted(scheme));
		click(scheme, R.id.user_scheme_next);
		assertNull(nextStarted(scheme));
		click(scheme, R.id.recommend_fail_next);
		opened(scheme, UserDemandActivity.class);
	}

	@Test
	public void targetNoCourseCoversShowsTheFailPanel() throws Exception {
		signIn(newPhone());
		UserDemandActivity demand = start(UserDemandActivity.class, null);
		pickRegionAndCircle(demand);
		// 95 to 70 is a 25 kg target, which the test expects no course to cover.
		ActivityUserScheme scheme = scheme(next(demand, "95", "70"));
		waitFor(() -> shown(scheme, R.id.recommend_fail_all));
		assertFalse(shown(scheme, R.id.user_scheme_course_detail_all));
		// For a user the update button starts a dial intent, unlike for a coach, while the detail
		// link starts nothing as long as the fail panel shows.
		click(scheme, R.id.recommend_fail_update);
		Intent dial = nextStarted(scheme);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		click(scheme, R.id.user_scheme_course_detail_lin);
		assertNull(nextStarted(scheme));
		click(scheme, R.id.recommend_fail_next);
		opened(scheme, UserDemandActivity.class);
	}

	/**
	 * Reads CoverFlowView's private mAdapter by reflection and returns null while none is set.
	 * Reflection failures become AssertionError, so the waitFor lambdas need not handle checked
	 * exceptions.
	 */
	private static CoverFlowAdapter cover(Activity a, int id) {
		try {
			Field f = CoverFlowView.class.getDeclaredField("mAdapter");
			f.setAccessible(true);
			return (CoverFlowAdapter) f.get(a.findViewById(id));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void courseDetailShowsTheCoursesFieldsAndPhotosInBothCoverFlows() throws Exception {
		String token = signIn(newPhone());
		ActivityCourseDetail detail = start(ActivityCourseDetail.class,
				new Intent(app, ActivityCourseDetail.class).putExtra("id", "3"));
		// The expected values for course 3 are fetched directly with the same token.
		JSONObject c = new JSONObject(RequestUtils.get("courses/detail?api_key=" + token + "&course_id=3"))
				.getJSONArray("data").getJSONObject(0);
		waitFor(() -> text(detail, R.id.course_detail_course_name).length() > 0);
		assertEquals(c.getString("name"), text(detail, R.id.course_detail_course_name));
		assertEquals(c.getString("total_count"), text(detail, R.id.course_detail_course_number));
		assertEquals(c.getString("total_days"), text(detail, R.id.course_detail_course_day));
		// Several labels wrap server values in fixed text, so week_count, one_of_minute and the
		// percentages are checked inside their surrounding words.
		assertEquals("建议每周运动" + c.getString("week_count") + "次", text(detail, R.id.course_detail_week_number));
		assertEquals("每次" + c.getString("one_of_minute") + "分钟", text(detail, R.id.course_detail_sport_time));
		assertEquals(c.getString("love_value") + "%", text(detail, R.id.hot_number_number));
		assertEquals(c.getString("enable_value") + "%", text(detail, R.id.youxiao_number));
		assertEquals("指教经验:" + c.getString("teacher_experience"), text(detail, R.id.course_detail_coach_context));
		assertEquals(c.getString("course_desc"), text(detail, R.id.course_detail_course_context));
		assertEquals(c.getString("target_kg"), text(detail, R.id.course_detail_weight));
		assertEquals("你会在" + c.getString("total_days") + "天内减" + c.getString("target_kg") + "kg",
				text(detail, R.id.course_detail_course_submit_tv));

		// img1_part holds the coach photos and img2_part the venue photos; both must be non-empty
		// for the count checks and getImage(0) to mean anything.
		int coach = c.getJSONArray("img1_part").length(), venue = c.getJSONArray("img2_part").length();
		assertTrue(coach > 0 && venue > 0);
		// The adapters appear only after loading, so both are polled until non-null.
		waitFor(() -> cover(detail, R.id.course_detail_coach_imgs) != null
				&& cover(detail, R.id.course_detail_home_imgs) != null);
		assertEquals(coach, cover(detail, R.id.course_detail_coach_imgs).getCount());
		assertEquals(venue, cover(detail, R.id.course_detail_home_imgs).getCount());
		assertNotNull(cover(detail, R.id.course_detail_coach_imgs).getImage(0));
		assertNotNull(cover(detail, R.id.course_detail_home_imgs).getImage(0));

		// The submit button opens PayBeforeActivity with a PayEntry whose id is the course shown.
		click(detail, R.id.course_detail_course_submit);
		assertEquals("3", ((PayEntry) opened(detail, PayBeforeActivity.class).getSerializableExtra("id")).getId());
	}
}
