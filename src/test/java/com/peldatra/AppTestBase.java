package com.peldatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatra.api.RequestUtils;
import com.peldatra.db.DBHelper;
import com.peldatra.db.UserManager;
import com.peldatra.entry.UserEntry;
import com.peldatra.service.PostService;
import com.peldatra.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared setup for the tests: the stand-in server over HTTP, the host's part, waiting for the UI. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String COACH = "13800000000";
	private static final Random RANDOM = new Random();
	/**
	 * Read once when the class loads. backOnline writes it back after every test because offline
	 * overwrites it.
	 */
	private static final String API = System.getProperty("peldatra.api");

	protected Application app;

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the app's singletons keep the Context of the first test's Application
		clearStatic(UserManager.class, "instance");
		clearStatic(DBHelper.class, "instance");
		// the host binds FirstActivity's PostService
		PostService service = Robolectric.buildService(PostService.class).create().get();
		// Hands the service's binder to any bindService call aimed at PostService.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PostService.class),
				service.onBind(new Intent(app, PostService.class)));
	}

	@After
	public void backOnline() {
		System.setProperty("peldatra.api", API);
	}

	/** A network failure: the app's requests go to a local port that nothing listens on, until the test ends. */
	protected static void offline() throws Exception {
		int port;
		// Port 0 picks a free port. Closing the socket right away leaves that port with no
		// listener, so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("peldatra.api", "http://127.0.0.1:" + port + "/");
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	protected static String newPhone() {
		// Always 11 digits starting 139, so it passes isMobileNum. For example, a draw of 42 gives
		// "13900000042".
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** One request to the stand-in server; params are name, value pairs. */
	protected static JSONObject call(String path, String... params) throws Exception {
		return new JSONObject(raw(path, params));
	}

	protected static String raw(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		// params alternate name and value, so an odd count throws on the last name. Only values
		// are URL-encoded; for example, ("a", "x y") becomes "a=x+y".
		for (int i = 0; i < params.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "utf-8"));
		}
		return RequestUtils.post(path, body.toString());
	}

	protected static String smsCode(String phone) throws Exception {
		return new JSONObject(RequestUtils.get("stub/sms?mobile=" + phone)).getString("data");
	}

	/** Signs in on the server and saves the user as the app's sign-in does; returns the api_key. */
	protected String signIn(String phone) throws Exception {
		// Asks for a captcha first so that the server has a code for smsCode to read back.
		call("mobile/captcha", "mobile", phone);
		JSONObject data = call("login", "mobile", phone, "password", smsCode(phone)).getJSONObject("data");
		String token = data.getString("remember_token");
		// user_type is saved as text, so 2 becomes "2". The state "1" and id 1 are fixed.
		UserManager.get(app).save(new UserEntry(phone, token, data.getInt("user_type") + "", "1", 1L));
		SharedPreferencesUtil.SavePassWord(app, data.getInt("second_state"));
		return token;
	}

	/** A user with a pay password and a paid top-up of the given yuan. */
	protected String richUser(String yuan) throws Exception {
		String token = signIn(newPhone());
		// Sets the pay password on the server, then marks it as set locally to match.
		call("secondKey", "api_key", token, "password", "123456");
		SharedPreferencesUtil.SavePassWord(app, 1);
		topUp(token, yuan);
		return token;
	}

	/** A top-up order paid through the stand-in's payment notice. */
	protected static void topUp(String token, String yuan) throws Exception {
		String order = raw("alipay/accountAlipay", "api_key", token, "in_amount", yuan, "need_invoice", "0");
		call("stub/paid", "order_id", orderId(order));
	}

	/** The order id in an Alipay order string. */
	protected static String orderId(String orderInfo) {
		// For example, "a=1&out_trade_no=X9&b=2" gives "X9". With no out_trade_no, the whole
		// string comes back unchanged.
		return orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1");
	}

	protected static String balance(String token) throws Exception {
		return new JSONObject(RequestUtils.get("card/myCards?api_key=" + token)).getString("amount");
	}

	/** Idles the main looper until the condition holds (background requests post back to it). */
	protected static void waitFor(BooleanSupplier condition) {
		// Waits up to 15 seconds, idling the looper about every 20 ms. The last check turns a
		// timeout into an assertion failure.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		// setup drives the activity through create, start and resume, so its views exist on
		// return.
		return c.setup().get();
	}

	/** Starts the activity the given one fired last, the way Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Each call takes the next started intent off the queue, so a second call sees the
		// following one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	protected static Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	protected static void click(Activity a, int id) {
		// Fails when the view has no click listener. Idling afterwards runs the work the click
		// posted.
		assertTrue(a.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
