// Stand-in for the Peldatra backend (v3.api-host.example), which cannot be reached from here.
// Serves the routes PeldatraApi calls from in-memory state (see README.md, "Stand-ins").
// Run: java stubs/server/ApiServer.java PORT   (listens on 127.0.0.1 only)
// Two routes are not the app's: GET stub/sms?mobile=N (the phone's inbox) and POST stub/paid {order_id}
// (the payment platform's notice that an order was paid).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP calls from in-memory maps: handle merges query and form parameters, route
 * picks a handler by path, and the result goes out with HTTP status 200 as PNG bytes, plain text
 * or JSON built by json, so errors show up only in the body's code field. handle is synchronized,
 * so the shared maps and id counters are changed by one request at a time. Keyed paths need an
 * api_key that login issues after an SMS code from mobile/captcha. Course and top-up orders stay
 * unpaid until stub/paid marks them, which credits the balance or opens a scheme. A coach's
 * weigh-ins then move a scheme to reached (3) or ended short (4); reaching gives a coupon and
 * ending short allows a refund.
 */
public class ApiServer {

	static class User {
		int id; String phone; int type; BigDecimal balance = BigDecimal.ZERO; String payPassword;
	}

	static class Course {
		String id, uuId, name, totalMoney, returnPrice, targetKg, totalCount, totalDays, weekCount, oneOfMinute,
				loveValue, enableValue, desc, experience;
	}

	static class Coupon {
		int id; User owner; BigDecimal faceValue; String name, number, start, end; boolean spent;
	}

	static class Order {
		String id; User user; Course course; Coupon coupon; BigDecimal amount; boolean paid;
	}

	static class Rec {
		int id; Scheme scheme; String date; BigDecimal weight; int state; // 1 waiting for the user, 2 confirmed, 3 disputed
	}

	static class Scheme {
		int id; String uuId; User user, coach; Course course; BigDecimal paid; int status = 1;
		int complete, remain; String endDate, userName = "", okWeight = "", okTime = "", refundTime;
		BigDecimal refund; List<Rec> records = new ArrayList<>();
	}

	static class Message {
		User to; int schemeId; String text;
	}

	static final String COACH_PHONE = "13800000000";
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final SecureRandom RANDOM = new SecureRandom();
	static final String AGREEMENT = "<h3>Peldatra 用户协议</h3><p>1. 用户购买课程后，由教练按课程安排记录体重。</p>"
			+ "<p>2. 课程结束时达到目标减重，获得返现券；未达到目标，可按未减斤数申请退款。</p>"
			+ "<p>3. 账户余额可用于购买课程，也可申请提现。</p>";

	static int port;
	// photo/N.png beside this file, one solid colour each: a course's top image (N = 0), coach (1) and venue (2)
	static final byte[][] photos = new byte[3][];
	static final Map<String, User> usersByPhone = new HashMap<>();
	static final Map<String, User> tokens = new HashMap<>();
	static final Map<String, String> smsCodes = new HashMap<>();
	static final Map<Integer, String> areas = new LinkedHashMap<>();
	static final Map<Integer, Map<Integer, String>> circles = new HashMap<>();
	static final Map<String, Course> courses = new LinkedHashMap<>();
	static final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
	static final Map<String, Order> orders = new HashMap<>();
	static final Map<Integer, Scheme> schemes = new LinkedHashMap<>();
	static final Map<Integer, Rec> recordById = new HashMap<>();
	static final List<Message> messages = new ArrayList<>();
	static int nextUserId = 1, nextCouponId = 1, nextOrderId = 1, nextSchemeId = 1, nextRecordId = 1;
	static User coach;

	public static void main(String[] args) throws Exception {
		port = Integer.parseInt(args[0]);
		Path dir = Path.of(System.getProperty("jdk.launcher.sourcefile")).resolveSibling("photo");
		for (int i = 0; i < photos.length; i++) photos[i] = Files.readAllBytes(dir.resolve(i + ".png"));
		seed();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ApiServer::handle);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.stop(0);
			System.out.println("ApiServer stopped");
		}));
		System.out.println("ApiServer listening on http://127.0.0.1:" + port + "/");
	}

	static void seed() {
		coach = newUser(COACH_PHONE, 1);
		String[][] district = {
				{"浦东新区", "陆家嘴", "张江", "世纪公园"}, {"徐汇区", "徐家汇", "漕河泾"},
				{"静安区", "南京西路", "静安寺", "大宁"}, {"黄浦区", "人民广场", "新天地"}};
		int circleId = 101;
		for (int i = 0; i < district.length; i++) {
			areas.put(i + 1, district[i][0]);
			Map<Integer, String> list = new LinkedHashMap<>();
			for (int j = 1; j < district[i].length; j++) list.put(circleId++, district[i][j]);
			circles.put(i + 1, list);
		}
		course("1", "轻体入门课", "300.00", "90.00", "3", "6", "30", "3", "40", "60", "80");
		course("2", "塑形进阶课", "599.00", "200.00", "5", "8", "45", "3", "50", "70", "85");
		course("3", "燃脂强化课", "999.00", "400.00", "8", "10", "60", "4", "60", "80", "90");
		course("4", "蜕变私教课", "1999.00", "800.00", "12", "12", "90", "5", "60", "90", "95");
	}

	static void course(String id, String name, String total, String ret, String target, String count, String days,
			String week, String minute, String love, String enable) {
		Course c = new Course();
		c.id = id; c.uuId = "C20240" + id; c.name = name; c.totalMoney = total; c.returnPrice = ret;
		c.targetKg = target; c.totalCount = count; c.totalDays = days; c.weekCount = week; c.oneOfMinute = minute;
		c.loveValue = love; c.enableValue = enable;
		c.desc = name + "：" + days + "天内减重" + target + "kg，每周运动" + week + "次，每次" + minute + "分钟，共" + count + "次称重。";
		c.experience = "国家认证健身教练，" + (5 + Integer.parseInt(id)) + "年减脂指导经验。";
		courses.put(id, c);
	}

	static User newUser(String phone, int type) {
		User u = new User();
		u.id = nextUserId++; u.phone = phone; u.type = type;
		usersByPhone.put(phone, u);
		return u;
	}

	// ---- HTTP ----

	static synchronized void handle(HttpExchange ex) throws IOException {
		Object result;
		try {
			Map<String, String> p = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			result = route(path, p);
		} catch (RuntimeException e) {
			e.printStackTrace();
			result = r(500, "服务器错误", null);
		}
		byte[] body;
		String type;
		if (result instanceof byte[]) {
			body = (byte[]) result; type = "image/png";
		} else if (result instanceof String) {
			body = ((String) result).getBytes(StandardCharsets.UTF_8); type = "text/plain; charset=utf-8";
		} else {
			body = json(result).getBytes(StandardCharsets.UTF_8); type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static Object route(String path, Map<String, String> p) {
		if (path.matches("stub/photo/\\d+\\.png")) return photos[Integer.parseInt(path.replaceAll("\\D", "")) % 10];
		switch (path) {
		case "mobile/captcha": return captcha(p);
		case "stub/sms": return smsCodes.containsKey(p.get("mobile")) ? r(200, "", smsCodes.get(p.get("mobile")))
				: r(404, "没有短信", null);
		case "login": return login(p);
		case "utility/getEC2": return r(200, "", List.of(o("content", AGREEMENT)));
		case "utility/getAreaSH": return areaList();
		case "utility/getCircleFromArea": return circleList(p);
		case "stub/paid": return paid(p);
		default: break;
		}
		User u = tokens.get(p.getOrDefault("api_key", ""));
		boolean keyed = path.matches("courses/(recommend|detail)|secondKey|pwdValidate|wechat/.+|alipay/.+|card/myCards"
				+ "|user/.+|teacher/.+");
		if (!keyed) return r(404, "接口不存在", null);
		if (u == null) return r(401, "登录已失效，请重新登录", null);
		switch (path) {
		case "courses/recommend": return recommend(p);
		case "courses/detail": return courseDetail(p);
		case "secondKey": return secondKey(u, p);
		case "pwdValidate": return pwdValidate(u, p);
		case "wechat/balanceOrder": return balanceOrder(u, p);
		case "alipay/unifiedOrder": return courseOrder(u, p, true);
		case "wechat/unifiedOrder": return courseOrder(u, p, false);
		case "alipay/accountAlipay": return topUp(u, p, true);
		case "wechat/account_in": return topUp(u, p, false);
		case "user/withdraw": return withdraw(u, p);
		case "card/myCards": return myCards(u);
		case "user/mySportGo": return mySportGo(u, p);
		case "user/mySportLog": return mySportLog(u, p);
		case "user/myWeight": return myWeight(u, p);
		case "user/refundPage": return refundPage(u, p);
		case "user/toRefund": return toRefund(u, p);
		case "user/refundDetail": return refundDetail(u, p);
		case "user/myNewMessage": return myNewMessage(u);
		case "teacher/userList": return userList(u, p);
		case "teacher/orderDetail": return orderDetail(u, p);
		case "teacher/firstWeight": return firstWeight(u, p);
		case "teacher/userName": return userName(u, p);
		default: return r(404, "接口不存在", null);
		}
	}

	// ---- sign-in ----

	static Object captcha(Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "");
		if (!mobile.matches("^1[3-9]\\d{9}$")) return r(400, "手机号码格式错误", null);
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(mobile, code);
		System.out.println("[sms] " + mobile + " 验证码 " + code);
		return r(200, "发送成功", null);
	}

	static Object login(Map<String, String> p) {
		String mobile = p.getOrDefault("mobile", "");
		String code = smsCodes.get(mobile);
		if (code == null || !code.equals(p.get("password"))) return r(1001, "验证码错误", null);
		smsCodes.remove(mobile);
		User u = usersByPhone.get(mobile);
		if (u == null) u = newUser(mobile, 2);
		String token = hex(16);
		tokens.put(token, u);
		return r(200, "登录成功", o("id", u.id, "telphone", u.phone, "amount", money(u.balance), "user_type", u.type,
				"remember_token", token, "second_state", u.payPassword == null ? 0 : 1, "state", 1));
	}

	// ---- demand and courses ----

	static Object areaList() {
		List<Object> list = new ArrayList<>();
		areas.forEach((id, name) -> list.add(o("id", id, "areaname", name)));
		return r(200, "", list);
	}

	static Object circleList(Map<String, String> p) {
		Map<Integer, String> list = circles.get(toInt(p.get("area_id")));
		if (list == null) return r(404, "区域不存在", null);
		List<Object> data = new ArrayList<>();
		list.forEach((id, name) -> data.add(o("id", id, "name", name)));
		return r(200, "", data);
	}

	static Object recommend(Map<String, String> p) {
		String json = p.getOrDefault("param_json", "");
		BigDecimal weight = num(jsonField(json, "weight")), target = num(jsonField(json, "target_weight"));
		List<Object> data = new ArrayList<>();
		if (weight == null || target == null) return r(200, "", data);
		BigDecimal loss = weight.subtract(target);
		if (loss.signum() <= 0) return r(200, "", data);
		courses.values().stream().filter(c -> new BigDecimal(c.targetKg).compareTo(loss) >= 0)
				.sorted(Comparator.comparing(c -> new BigDecimal(c.targetKg)))
				.forEach(c -> data.add(o("id", c.id, "name", c.name, "week_count", c.weekCount, "total_count", c.totalCount,
						"one_of_minute", c.oneOfMinute, "total_days", c.totalDays, "target_kg", c.targetKg,
						"return_price", c.returnPrice, "total_money", c.totalMoney)));
		return r(200, "", data);
	}

	static String jsonField(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1).trim() : null;
	}

	static Object courseDetail(Map<String, String> p) {
		Course c = courses.get(p.getOrDefault("course_id", ""));
		if (c == null) return r(404, "课程不存在", null);
		int n = Integer.parseInt(c.id) * 10;
		return r(200, "", List.of(o("id", c.id, "uu_id", c.uuId, "name", c.name, "top_img", photo(n),
				"total_money", c.totalMoney, "return_price", c.returnPrice, "total_count", c.totalCount,
				"total_days", c.totalDays, "target_kg", c.targetKg, "week_count", c.weekCount,
				"one_of_minute", c.oneOfMinute, "love_value", c.loveValue, "enable_value", c.enableValue,
				"img1_part", List.of(o("name", "阶段一 有氧热身", "url", photo(n + 1))),
				"img2_part", List.of(o("name", "阶段二 力量燃脂", "url", photo(n + 2))),
				"course_desc", c.desc, "teacher_experience", c.experience, "op_user_id", String.valueOf(coach.id),
				"op_telphone", coach.phone, "op_time", LocalDate.now().toString(), "course_status", "1")));
	}

	static String photo(int n) {
		return "http://127.0.0.1:" + port + "/stub/photo/" + n + ".png";
	}

	// ---- paying ----

	static Coupon usableCoupon(User u, String id) {
		Coupon c = coupons.get(toInt(id));
		return c != null && c.owner == u && !c.spent ? c : null;
	}

	static BigDecimal price(Course course, Coupon coupon) {
		BigDecimal price = new BigDecimal(course.totalMoney);
		if (coupon != null) price = price.subtract(coupon.faceValue).max(BigDecimal.ZERO);
		return price.setScale(2, RoundingMode.HALF_UP);
	}

	static Object secondKey(User u, Map<String, String> p) {
		String pwd = p.getOrDefault("password", "");
		if (!pwd.matches("\\d{6}")) return r(400, "支付密码须为6位数字", null);
		u.payPassword = pwd;
		return r(200, "设置成功", null);
	}

	static Object pwdValidate(User u, Map<String, String> p) {
		if (u.payPassword == null) return r(400, "请先设置支付密码", null);
		if (!u.payPassword.equals(p.get("password"))) return r(1003, "密码错误", null);
		return r(200, "验证成功", null);
	}

	static Object balanceOrder(User u, Map<String, String> p) {
		Course course = courses.get(p.getOrDefault("course_id", ""));
		if (course == null) return r(404, "课程不存在", null);
		if (u.payPassword == null) return r(400, "请先设置支付密码", null);
		if (!u.payPassword.equals(p.get("password"))) return r(1003, "密码错误", null);
		Coupon coupon = usableCoupon(u, p.get("card_receiver_id"));
		BigDecimal price = price(course, coupon);
		if (u.balance.compareTo(price) < 0) return r(400, "余额不足", null);
		u.balance = u.balance.subtract(price);
		if (coupon != null) coupon.spent = true;
		Scheme s = openScheme(u, course, price);
		return r(200, "购买成功", o("scheme_id", String.valueOf(s.id)));
	}

	static Object courseOrder(User u, Map<String, String> p, boolean alipay) {
		Course course = courses.get(p.getOrDefault("course_id", ""));
		if (course == null) return r(404, "课程不存在", null);
		Coupon coupon = usableCoupon(u, p.get("card_receiver_id"));
		Order order = newOrder(u, course, coupon, price(course, coupon), alipay);
		return alipay ? alipayString(order, course.name) : wechatReply(order);
	}

	static Object topUp(User u, Map<String, String> p, boolean alipay) {
		BigDecimal amount = num(p.get("in_amount"));
		if (amount == null || amount.signum() <= 0) return r(400, "金额错误", null);
		if (!alipay) amount = amount.divide(BigDecimal.valueOf(100));
		if ("1".equals(p.get("need_invoice"))) {
			for (String f : new String[] {"invoice_rise", "invoice_content", "recipients", "recipients_phone",
					"mailing_address", "mailing_number"}) {
				if (p.getOrDefault(f, "").trim().isEmpty()) return r(400, "请填写完整的发票信息", null);
			}
		}
		Order order = newOrder(u, null, null, amount.setScale(2, RoundingMode.HALF_UP), alipay);
		return alipay ? alipayString(order, "账户充值") : wechatReply(order);
	}

	static Order newOrder(User u, Course course, Coupon coupon, BigDecimal amount, boolean alipay) {
		Order order = new Order();
		order.id = (alipay ? "A" : "W") + nextOrderId++;
		order.user = u; order.course = course; order.coupon = coupon; order.amount = amount;
		orders.put(order.id, order);
		return order;
	}

	static String alipayString(Order order, String subject) {
		String s = "app_id=2021000000000001&out_trade_no=" + order.id + "&total_amount=" + money(order.amount)
				+ "&subject=" + subject;
		return s + "&sign=" + sha256(s);
	}

	static Object wechatReply(Order order) {
		String nonce = hex(8), timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String prepay = "wx" + hex(10);
		String sign = sha256("appid=wx0000000000000001&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000001"
				+ "&prepayid=" + prepay + "&timestamp=" + timestamp + "&total_fee=" + order.amount.movePointRight(2))
				.substring(0, 32).toUpperCase();
		return r(200, "下单成功", o("appid", "wx0000000000000001", "partnerid", "1900000001", "prepayid", prepay,
				"noncestr", nonce, "timestamp", timestamp, "package", "Sign=WXPay", "sign", sign, "order_id", order.id));
	}

	static Object paid(Map<String, String> p) {
		Order order = orders.get(p.getOrDefault("order_id", ""));
		if (order == null || order.paid) return r(400, order == null ? "订单不存在" : "订单已支付", null);
		order.paid = true;
		if (order.course == null) {
			order.user.balance = order.user.balance.add(order.amount);
			return r(200, "充值成功", o("amount", money(order.user.balance)));
		}
		if (order.coupon != null) order.coupon.spent = true;
		Scheme s = openScheme(order.user, order.course, order.amount);
		return r(200, "支付成功", o("scheme_id", String.valueOf(s.id)));
	}

	static Object withdraw(User u, Map<String, String> p) {
		BigDecimal amount = num(p.get("amount"));
		if (amount == null || amount.signum() <= 0) return r(400, "金额错误", null);
		if (amount.compareTo(u.balance) > 0) return r(400, "余额不足", null);
		u.balance = u.balance.subtract(amount);
		return r(200, "提现申请已提交", null);
	}

	static Object myCards(User u) {
		List<Object> data = new ArrayList<>();
		for (Coupon c : coupons.values()) {
			if (c.owner == u && !c.spent) data.add(o("id", c.id, "face_value", money(c.faceValue), "number", c.number,
					"name", c.name, "start_time", c.start, "end_time", c.end, "usage_rule", "购买任意课程时抵扣券面金额", "type", "1"));
		}
		return o("code", 200, "message", "", "amount", money(u.balance), "data", data);
	}

	// ---- schemes and weigh-ins ----

	static Scheme openScheme(User u, Course course, BigDecimal paid) {
		Scheme s = new Scheme();
		s.id = nextSchemeId++;
		s.uuId = "S" + LocalDate.now().format(STAMP) + String.format("%04d", s.id);
		s.user = u; s.coach = coach; s.course = course; s.paid = paid;
		s.remain = Integer.parseInt(course.totalCount);
		s.endDate = LocalDate.now().plusDays(Long.parseLong(course.totalDays)).toString();
		schemes.put(s.id, s);
		return s;
	}

	static List<Rec> confirmed(Scheme s) {
		List<Rec> list = new ArrayList<>();
		for (Rec rec : s.records) if (rec.state == 2) list.add(rec);
		return list;
	}

	// kilos lost: first confirmed weight − latest confirmed weight (never below 0)
	static BigDecimal lost(Scheme s) {
		List<Rec> c = confirmed(s);
		if (c.isEmpty()) return BigDecimal.ZERO;
		return c.get(0).weight.subtract(c.get(c.size() - 1).weight).max(BigDecimal.ZERO);
	}

	static Rec latest(Scheme s) {
		return s.records.isEmpty() ? null : s.records.get(s.records.size() - 1);
	}

	static String waitingId(Scheme s) {
		for (Rec rec : s.records) if (rec.state == 1) return String.valueOf(rec.id);
		return "";
	}

	static int isChange(Scheme s) {
		Rec l = latest(s);
		return l != null && l.state == 3 ? 1 : 2;
	}

	static String leftWeight(Scheme s) {
		return s.status == 4 ? weight(new BigDecimal(s.course.targetKg).subtract(lost(s))) : "";
	}

	static List<Object> records(Scheme s) {
		List<Object> list = new ArrayList<>();
		for (Rec rec : s.records)
			list.add(o("id", String.valueOf(rec.id), "date", rec.date, "weight", weight(rec.weight), "state",
					String.valueOf(rec.state)));
		return list;
	}

	static List<Scheme> byState(String state, Predicate<Scheme> owner) {
		boolean ended = "2".equals(state);
		List<Scheme> list = new ArrayList<>();
		for (Scheme s : schemes.values()) {
			if (owner.test(s) && (ended ? s.status == 3 || s.status == 4 : s.status == 1)) list.add(0, s);
		}
		return list;
	}

	static <T> List<T> page(List<T> list, String page) {
		Integer asked = toInt(page);
		int n = asked == null ? 1 : Math.max(1, asked), size = 10;
		int from = Math.min(list.size(), (n - 1) * size);
		return list.subList(from, Math.min(list.size(), from + size));
	}

	static Object mySportGo(User u, Map<String, String> p) {
		Scheme s = null;
		String oid = p.getOrDefault("oid", "");
		if (!oid.isEmpty()) {
			Scheme found = schemes.get(toInt(oid));
			if (found != null && found.user == u) s = found;
		} else {
			for (Scheme found : schemes.values()) if (found.user == u && found.status == 1) { s = found; break; }
		}
		List<Object> data = new ArrayList<>();
		if (s != null) {
			data.add(o("id", String.valueOf(s.id), "uu_id", s.uuId, "course_name", s.course.name,
					"run_count", s.course.weekCount, "finish_date", s.course.totalDays, "course_count", s.course.totalCount,
					"complete_count", String.valueOf(s.complete), "remain_count", String.valueOf(s.remain),
					"target_weight", s.course.targetKg, "sub_weight", weight(lost(s)), "end_date", s.endDate,
					"ok_weight", s.okWeight, "ok_time", s.okTime, "record_id", waitingId(s), "list", records(s)));
		}
		return r(200, "", data);
	}

	static Object mySportLog(User u, Map<String, String> p) {
		List<Object> info = new ArrayList<>();
		for (Scheme s : page(byState(p.get("state"), s -> s.user == u), p.get("page"))) {
			info.add(o("id", String.valueOf(s.id), "course_name", s.course.name, "course_count", s.course.totalCount,
					"finish_date", s.course.totalDays, "target_weight", s.course.targetKg,
					"state", s.status == 1 ? "1" : "2", "scheme_status", s.status, "is_change", isChange(s),
					"left_weight", leftWeight(s), "refund_state", s.refund != null ? "1" : "0"));
		}
		return r(200, "", o("amount", money(u.balance), "info", info));
	}

	static Object myWeight(User u, Map<String, String> p) {
		Rec rec = recordById.get(toInt(p.get("record_id")));
		if (rec == null || rec.scheme.user != u || rec.state != 1) return r(400, "没有待确认的体重记录", null);
		Scheme s = rec.scheme;
		String state = p.getOrDefault("state", "");
		if ("3".equals(state)) {
			rec.state = 3;
			message(s.coach, s, "学员" + u.phone + "对" + rec.date + "的体重" + weight(rec.weight) + "kg提出异议");
			return r(200, "已提交异议", null);
		}
		if (!"2".equals(state)) return r(400, "状态错误", null);
		rec.state = 2;
		s.complete++;
		s.remain--;
		List<Rec> c = confirmed(s);
		BigDecimal lost = c.get(0).weight.subtract(rec.weight);
		if (lost.compareTo(new BigDecimal(s.course.targetKg)) >= 0) {
			s.status = 3;
			s.okWeight = weight(rec.weight);
			s.okTime = rec.date;
			giveCoupon(u, s.course);
			return r(200, "已达标", null);
		}
		if (s.remain <= 0) {
			s.status = 4;
			return r(200, "未达标", null);
		}
		return r(200, "确认成功", null);
	}

	static void giveCoupon(User u, Course course) {
		Coupon c = new Coupon();
		c.id = nextCouponId++;
		c.owner = u; c.faceValue = new BigDecimal(course.returnPrice); c.name = course.name + "达标返现券";
		c.number = "Q" + LocalDate.now().format(STAMP) + String.format("%04d", c.id);
		c.start = LocalDate.now().toString();
		c.end = LocalDate.now().plusYears(1).toString();
		coupons.put(c.id, c);
	}

	static void message(User to, Scheme s, String text) {
		Message m = new Message();
		m.to = to; m.schemeId = s.id; m.text = text;
		messages.add(m);
	}

	static Scheme ownScheme(User u, Map<String, String> p) {
		Scheme s = schemes.get(toInt(p.get("scheme_id")));
		return s != null && s.user == u ? s : null;
	}

	static BigDecimal unitPrice(Scheme s) {
		return new BigDecimal(s.course.returnPrice).divide(new BigDecimal(s.course.targetKg), 2, RoundingMode.HALF_UP);
	}

	static BigDecimal differ(Scheme s) {
		return new BigDecimal(s.course.targetKg).subtract(lost(s));
	}

	static Object refundPage(User u, Map<String, String> p) {
		Scheme s = ownScheme(u, p);
		if (s == null || s.status != 4) return r(400, "该课程不可退款", null);
		return r(200, "", List.of(o("id", String.valueOf(s.id), "course_name", s.course.name,
				"run_count", s.course.weekCount, "finish_date", s.course.totalDays, "user_telphone", u.phone,
				"differ_weight", weight(differ(s)), "refund_unit_price", money(unitPrice(s)),
				"refund_price", money(unitPrice(s).multiply(differ(s))))));
	}

	static Object toRefund(User u, Map<String, String> p) {
		Scheme s = ownScheme(u, p);
		if (s == null || s.status != 4) return r(400, "该课程不可退款", null);
		if (s.refund != null) return r(400, "已申请过退款", null);
		s.refund = unitPrice(s).multiply(differ(s)).setScale(2, RoundingMode.HALF_UP);
		s.refundTime = LocalDateTime.now().format(MINUTE);
		u.balance = u.balance.add(s.refund);
		return r(200, "退款申请成功", null);
	}

	static Object refundDetail(User u, Map<String, String> p) {
		Scheme s = ownScheme(u, p);
		if (s == null || s.refund == null) return r(404, "没有退款记录", null);
		return r(200, "", List.of(o("user_telphone", u.phone, "finish_date", s.course.totalDays,
				"run_count", s.course.weekCount, "op_time", s.refundTime, "course_name", s.course.name,
				"course_total_price", s.course.totalMoney, "refund_unit_price", money(unitPrice(s)),
				"refund_weight_count", weight(differ(s)), "refund_total_price", money(s.refund), "state", "1")));
	}

	static Object myNewMessage(User u) {
		List<Object> data = new ArrayList<>();
		for (Iterator<Message> it = messages.iterator(); it.hasNext();) {
			Message m = it.next();
			if (m.to != u) continue;
			data.add(o("run_scheme_id", String.valueOf(m.schemeId), "user_type", u.type, "message", m.text));
			it.remove();
		}
		return r(200, "", data);
	}

	// ---- coach ----

	static Object userList(User u, Map<String, String> p) {
		if (u.type != 1) return r(403, "仅教练可查看", null);
		List<Object> data = new ArrayList<>();
		for (Scheme s : page(byState(p.get("state"), s -> s.coach == u), p.get("page"))) {
			Rec l = latest(s);
			data.add(o("user_telphone", s.user.phone, "course_name", s.course.name, "target_weight", s.course.targetKg,
					"scheme_status", s.status, "oid", s.id, "user_name", s.userName, "is_change", isChange(s),
					"left_weight", leftWeight(s), "record_state", l == null ? 0 : l.state));
		}
		return r(200, "", data);
	}

	static Scheme coachScheme(User u, Map<String, String> p, String key) {
		Scheme s = schemes.get(toInt(p.get(key)));
		return u.type == 1 && s != null && s.coach == u ? s : null;
	}

	static Object orderDetail(User u, Map<String, String> p) {
		Scheme s = coachScheme(u, p, "scheme_id");
		if (s == null) return r(403, "无权查看该学员", null);
		List<Rec> c = confirmed(s);
		Rec first = c.isEmpty() ? null : c.get(0), last = c.isEmpty() ? null : c.get(c.size() - 1), l = latest(s);
		return r(200, "", List.of(o("id", String.valueOf(s.id), "user_id", String.valueOf(s.user.id),
				"user_telphone", s.user.phone, "course_name", s.course.name, "run_count", s.course.weekCount,
				"finish_date", s.course.totalDays, "sub_weight", weight(lost(s)), "target_weight", s.course.targetKg,
				"first_date", first == null ? "" : first.date, "first_weight", first == null ? "" : weight(first.weight),
				"new_date", last == null ? "" : last.date, "new_weight", last == null ? "" : weight(last.weight),
				"record_id", waitingId(s), "course_count", s.course.totalCount,
				"complete_count", String.valueOf(s.complete), "remain_count", String.valueOf(s.remain),
				"record_state", String.valueOf(l == null ? 0 : l.state), "records", records(s))));
	}

	static Object firstWeight(User u, Map<String, String> p) {
		BigDecimal w = num(p.get("weight"));
		if (w == null || w.signum() <= 0) return r(400, "请输入正确的体重", null);
		Scheme s = coachScheme(u, p, "scheme_id");
		if (s == null) return r(403, "无权操作该学员", null);
		if (s.status != 1) return r(400, "该课程已结束", null);
		if (!waitingId(s).isEmpty()) return r(400, "上一次体重尚待学员确认", null);
		Rec rec = new Rec();
		rec.id = nextRecordId++; rec.scheme = s; rec.date = LocalDateTime.now().format(MINUTE); rec.weight = w; rec.state = 1;
		s.records.add(rec);
		recordById.put(rec.id, rec);
		message(s.user, s, "教练录入了您" + rec.date + "的体重" + weight(w) + "kg，请确认");
		return r(200, "已提交", null);
	}

	static Object userName(User u, Map<String, String> p) {
		Scheme s = coachScheme(u, p, "oid");
		if (s == null) return r(403, "无权操作该学员", null);
		s.userName = p.getOrDefault("user_name", "").trim();
		return r(200, "保存成功", null);
	}

	// ---- small helpers ----

	static Map<String, Object> r(int code, String message, Object data) {
		return o("code", code, "message", message, "data", data);
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static BigDecimal num(String s) {
		try {
			return s == null ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Integer toInt(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String weight(BigDecimal v) {
		return v.signum() == 0 ? "0" : v.stripTrailingZeros().toPlainString();
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	static String sha256(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String json(Object v) {
		if (v == null) return "null";
		if (v instanceof Number || v instanceof Boolean) return v.toString();
		if (v instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (List<?>) v) {
				if (sb.length() > 1) sb.append(',');
				sb.append(json(item));
			}
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : v.toString().toCharArray()) {
			switch (ch) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
				else sb.append(ch);
			}
		}
		return sb.append('"').toString();
	}
}
