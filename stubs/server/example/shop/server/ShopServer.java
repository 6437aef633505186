// Stand-in for the shop backend (not part of the app): the http://api.shop.example API on the JDK's HttpServer, state in memory, seeded from stubs/server/seed.json.
package example.shop.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ShopServer implements HttpHandler {

	public static final String HOST = "http://api.shop.example";
	private static final String SEED = "stubs/server/seed.json";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	/** A 4x4 grey PNG, served for every /img/... path (the seed's pictures). */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAD0lEQVR42mPYgAQYiOMAAFphIQGlRBQoAAAAAElFTkSuQmCC");
	private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");
	private static ShopServer instance;

	private final HttpServer server;
	private final JSONArray areas, shops, categories, goods, coupons, rules, express, notes, adverts, apps;
	private final JSONObject channel;
	private final List<JSONObject> users = new ArrayList<>(), orders = new ArrayList<>(),
			userCoupons = new ArrayList<>(), signIns = new ArrayList<>(), addresses = new ArrayList<>(),
			qrcodes = new ArrayList<>(), feedbacks = new ArrayList<>(), messages = new ArrayList<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, LocalDateTime> smsTimes = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private int userSeq = 1000, orderSeq = 7000, recSeq = 100;
	private volatile int requests;

	/** Starts the one server of this JVM (on a free port) and routes java.net's HTTP through it. */
	public static synchronized ShopServer start() {
		if (instance == null) {
			try {
				instance = new ShopServer();
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in did not start", e);
			}
			System.out.println("Shop backend stand-in on 127.0.0.1:" + instance.port());
		}
		// The app's requests name api.shop.example, but the real host is never contacted. These
		// properties point java.net's plain-HTTP proxy at this server for every connection in the
		// JVM, so all such requests land here instead.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.port()));
		System.clearProperty("http.nonProxyHosts");
		return instance;
	}

	private ShopServer() throws IOException {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
		areas = seed.getJSONArray("areas");
		shops = seed.getJSONArray("shops");
		categories = seed.getJSONArray("categories");
		goods = seed.getJSONArray("goods");
		coupons = seed.getJSONArray("coupons");
		rules = seed.getJSONArray("rules");
		express = seed.getJSONArray("express");
		notes = seed.getJSONArray("notes");
		adverts = seed.getJSONArray("adverts");
		apps = seed.getJSONArray("apps");
		channel = seed.getJSONObject("channel");
		for (Object m : seed.getJSONArray("messages")) {
			messages.add((JSONObject) m);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/** How many requests have come in so far. */
	public int requests() {
		return requests;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized List<JSONObject> users() {
		return copy(users);
	}

	/** Orders as the order list shows them: {goodsorder, goodslist}. */
	public synchronized List<JSONObject> orders() {
		return copy(orders);
	}

	/** Coupons users hold: {codeid, userid, couponid, status, addtime}. */
	public synchronized List<JSONObject> userCoupons() {
		return copy(userCoupons);
	}

	public synchronized List<JSONObject> signIns() {
		return copy(signIns);
	}

	public synchronized List<JSONObject> addresses() {
		return copy(addresses);
	}

	public synchronized List<JSONObject> qrcodes() {
		return copy(qrcodes);
	}

	public synchronized List<JSONObject> feedbacks() {
		return copy(feedbacks);
	}

	/** What the shop's back office does: offers one more coupon (keys as in the seed); returns its codeid. */
	public synchronized int addCoupon(JSONObject coupon) {
		int id = 0;
		for (JSONObject c : each(coupons)) {
			id = Math.max(id, c.getIntValue("codeid"));
		}
		coupon.put("codeid", id + 1);
		coupons.add(coupon);
		return id + 1;
	}

	/** What the payment provider's notice would do: an unpaid order becomes paid (status 2). */
	public synchronized void markPaid(int orderCodeid) {
		JSONObject o = order(String.valueOf(orderCodeid));
		if (o != null && o.getIntValue("status") == 1) {
			o.put("status", 2);
			o.put("paytime", now());
		}
	}

	/** What publishing a build would do: getappsection answers this version for the Android app (typeid 1) from now on. */
	public synchronized void release(double version) {
		find(apps, "typeid", "1").put("version", version);
	}

	private static List<JSONObject> copy(List<JSONObject> list) {
		return Collections.unmodifiableList(new ArrayList<>(list));
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		requests++;
		try {
			String path = ex.getRequestURI().getPath().toLowerCase();
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			readBody(ex, p, files);
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", PNG);
			} else if (path.startsWith("/upload/")) {
				byte[] img;
				synchronized (this) {
					img = uploads.get(path);
				}
				send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
			} else if (path.equals("/goods/goodscontent")) {
				String html;
				synchronized (this) {
					html = goodsContent(p);
				}
				send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
						(html == null ? "<html><body>商品不存在</body></html>" : html).getBytes(StandardCharsets.UTF_8));
			} else {
				JSONObject answer;
				synchronized (this) {
					answer = route(path, p, files);
				}
				if (answer == null) {
					send(ex, 404, "application/json; charset=utf-8", fail("0", "接口不存在").toJSONString().getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(answer,
							SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject route(String path, Map<String, String> p, Map<String, byte[]> files) {
		switch (path) {
		// ---- areas and shops
		case "/location/getlocationlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : each(areas)) {
				if (a.getString("parentcode").equals(s(p, "parentcode"))) {
					list.add(area(a, null));
				}
			}
			return ok("", page(list));
		}
		case "/location/getautolocation": {
			double lat, lng;
			try {
				lat = Double.parseDouble(s(p, "lat"));
				lng = Double.parseDouble(s(p, "lng"));
			} catch (NumberFormatException e) {
				return fail("0", "缺少坐标");
			}
			double radius = dbl(s(p, "radius"), Double.MAX_VALUE);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : each(areas)) {
				if (a.containsKey("lat")) {
					double d = distance(lat, lng, a.getDoubleValue("lat"), a.getDoubleValue("lng"));
					if (d <= radius) {
						list.add(area(a, Math.round(d * 100) / 100.0));
					}
				}
			}
			list.sort(Comparator.comparingDouble(a -> a.getDoubleValue("distance")));
			return ok("", page(list));
		}
		case "/location/searchlocation": {
			String name = s(p, "name").trim();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : each(areas)) {
				if (!name.isEmpty() && a.containsKey("lat") && a.getString("name").contains(name)) {
					list.add(area(a, 0.0));
				}
			}
			return ok("", page(list));
		}
		case "/shop/getshop": {
			JSONObject shop = find(shops, "areaid", s(p, "areaid"));
			return ok("", one(shop == null ? null
					: obj("codeid", shop.get("codeid"), "areaid", shop.get("areaid"), "userid", 0, "status", 1)));
		}
		case "/shop/getshopcontact": {
			JSONObject shop = find(shops, "codeid", s(p, "shopid"));
			return ok("", one(shop == null ? null : obj("name", shop.get("name"), "telphone", shop.get("telphone"),
					"qq", shop.get("qq"), "email", shop.get("email"))));
		}
		// ---- login and profile
		case "/user/sendmessage": {
			String phone = s(p, "telphone");
			if (!phone.matches("1[3578]\\d{9}")) {
				return fail("0", "手机号码格式不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			smsTimes.put(phone, LocalDateTime.now());
			// A real backend would deliver the code by SMS. This stub only prints it and keeps it
			// in smsCodes, where a test reads it through lastSmsCode.
			System.out.println("SMS code for " + phone + ": " + code);
			return ok("验证码已发送", null);
		}
		case "/user/login": {
			String phone = s(p, "telphone");
			String code = s(p, "code");
			LocalDateTime sent = smsTimes.get(phone);
			if (code.isEmpty() || !code.equals(smsCodes.get(phone)) || sent.plusMinutes(30).isBefore(LocalDateTime.now())) {
				return fail("0", "验证码错误");
			}
			JSONObject user = find(users, "mobile", phone);
			if (user == null) {
				user = obj("codeid", ++userSeq, "mobile", phone, "username", phone, "nickname", "", "sex", "0",
						"headurl", "", "useridcard", "", "useridcardimg", "", "email", "", "qq", "", "buildingno", "",
						"grade", 0, "logincount", 0, "status", 1, "mobilecheck", true, "emailcheck", false,
						"regdate", now(), "createdate", now());
				users.add(user);
			}
			user.put("shopid", num(s(p, "shopid")));
			user.put("logincount", user.getIntValue("logincount") + 1);
			user.put("lastlogindate", now());
			return ok("登录成功", one(user));
		}
		case "/user/edituser": {
			JSONObject user = find(users, "codeid", s(p, "userid"));
			if (user == null) {
				return fail("0", "用户不存在");
			}
			user.put("headurl", s(p, "imgurl").strip());
			user.put("nickname", s(p, "nickname").strip());
			user.put("sex", s(p, "sex").isEmpty() ? "0" : s(p, "sex"));
			user.put("useridcard", s(p, "useridcard").strip());
			user.put("useridcardimg", s(p, "useridcardimg").strip());
			user.put("updatedate", now());
			return ok("修改成功", one(user));
		}
		case "/user/uploadimg": {
			byte[] img;
			String name = s(p, "filename");
			if (!files.isEmpty()) {
				img = files.values().iterator().next();
				name = name.isEmpty() ? files.keySet().iterator().next() : name;
			} else {
				try {
					img = Base64.getMimeDecoder().decode(s(p, "base64string").replace(' ', '+'));
				} catch (IllegalArgumentException e) {
					return fail("0", "图片格式不正确");
				}
			}
			if (img.length == 0) {
				return fail("0", "图片为空");
			}
			String folder = s(p, "uploadfolder").isEmpty() ? "img" : s(p, "uploadfolder");
			String path2 = ("/upload/" + folder + "/" + (++recSeq) + "_" + (name.isEmpty() ? "upload.png" : name)).toLowerCase();
			uploads.put(path2, img);
			return ok(HOST + path2, null);
		}
		// ---- door cards
		case "/user/getqrcodelist":
			return ok("", page(owned(qrcodes, s(p, "userid"))));
		case "/user/editqrcode": {
			if (find(users, "codeid", s(p, "userid")) == null) {
				return fail("0", "请先登录");
			}
			if (s(p, "address").trim().isEmpty()) {
				return fail("0", "请填写门禁地址");
			}
			qrcodes.add(obj("codeid", String.valueOf(++recSeq), "userid", s(p, "userid"), "address", s(p, "address").trim(),
					"qrcode", s(p, "imgurl"), "addtime", now()));
			return ok("添加成功", null);
		}
		case "/user/deleteqrcode":
			return qrcodes.remove(find(qrcodes, "codeid", s(p, "qrcodeid"))) ? ok("删除成功", null) : fail("0", "门禁卡不存在");
		// ---- home content
		case "/advertise/getlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : each(adverts)) {
				if (a.getString("typeid").equals(s(p, "typeid")) && forShop(a, p)) {
					list.add(a);
				}
			}
			JSONObject r = page(list);
			r.put("count", String.valueOf(list.size()));
			return ok("", r);
		}
		case "/note/getlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject n : each(notes)) {
				if (forShop(n, p)) {
					list.add(n);
				}
			}
			JSONObject r = page(list);
			r.put("count", String.valueOf(list.size()));
			return ok("", r);
		}
		case "/app/getappsection": {
			JSONObject app = find(apps, "typeid", s(p, "typeid"));
			return app == null ? fail("0", "没有版本信息") : ok("", one(app));
		}
		case "/app/getappchannel": {
			String content = channel.getString(s(p, "key"));
			return content == null ? fail("0", "没有该内容") : ok("", one(obj("codeid", 1, "key", s(p, "key"), "content", content)));
		}
		// ---- catalogue
		case "/category/getcategorylist":
		case "/category/getdgcategorylist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : each(categories)) {
				if (c.getString("parentcode").equals(s(p, "parentcode"))) {
					list.add(c);
				}
			}
			return ok("", page(list));
		}
		case "/goods/getdggoodslist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : each(goods)) {
				if (matches(g, p, "scategoryid") && matches(g, p, "tcategoryid") && matches(g, p, "fcategoryid")
						&& flag(g, p, "isrecommand") && flag(g, p, "ishot") && flag(g, p, "isonsale")) {
					list.add(goodsJson(g, p, null));
				}
			}
			int size = (int) dbl(s(p, "pagesize"), 0), index = (int) dbl(s(p, "pageindex"), 1);
			if (size > 0) {
				int from = Math.max(0, (index - 1) * size);
				list = list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
			}
			return ok("", page(list));
		}
		case "/goods/getgood":
		case "/goods/getdggood": {
			JSONObject g = find(goods, "codeid", s(p, "goodid"));
			return g == null ? fail("0", "商品不存在") : ok("", one(goodsJson(g, p, null)));
		}
		case "/goods/getdggoodprice": {
			JSONObject g = find(goods, "codeid", s(p, "goodid"));
			JSONObject sel = g == null ? null : selection(g, s(p, "attributecodearr"));
			if (sel == null) {
				return fail("0", "该规格不存在");
			}
			return ok("", one(obj("codeid", g.getIntValue("codeid"), "goodsid", g.getIntValue("codeid"),
					"attributecodearr", sel.getString("group"), "attributevaluearr", sel.getString("names"),
					"mallprice", sel.getDoubleValue("price"), "markprice", g.getDoubleValue("markprice"), "stock", g.getIntValue("stock"))));
		}
		case "/goods/cartproductlist": {
			String[] ids = s(p, "goodsids").isEmpty() ? new String[0] : s(p, "goodsids").split(",", -1);
			String[] groups = s(p, "attributecode").split(",", -1);
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < ids.length; i++) {
				String group = i < groups.length ? groups[i] : "";
				JSONObject g = find(goods, "codeid", ids[i].trim());
				JSONObject sel = g == null ? null : selection(g, group);
				if (sel == null) {
					return fail("0", "商品不存在");
				}
				JSONObject row = goodsJson(g, p, sel);
				row.put("pricerange", group.isEmpty() ? "" : group + "," + sel.getString("names"));
				list.add(row);
			}
			return ok("", page(list));
		}
		case "/goods/productsearch": {
			String key = s(p, "keywords").trim().toLowerCase();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : each(goods)) {
				if ((g.getString("goodsname") + " " + g.getString("keywords")).toLowerCase().contains(key)) {
					list.add(goodsJson(g, p, null));
				}
			}
			return ok("", page(list));
		}
		case "/goods/alwaysbuy": {
			Set<String> seen = new HashSet<>();
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : userOrders(p)) {
				for (JSONObject line : each(o.getJSONArray("goodslist"))) {
					JSONObject g = find(goods, "codeid", line.getString("goodsid"));
					if (g != null && seen.add(line.getString("goodsid"))) {
						list.add(goodsJson(g, p, null));
					}
				}
			}
			return ok("", page(list));
		}
		case "/message/messagelist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject m : messages) {
				if (m.getString("goodsid").equals(s(p, "goodsid"))) {
					list.add(m);
				}
			}
			return ok("", page(list));
		}
		case "/message/addmessage": {
			JSONObject user = find(users, "codeid", s(p, "userid"));
			if (user == null || s(p, "content").trim().isEmpty() || find(goods, "codeid", s(p, "goodsid")) == null) {
				return fail("0", "评价失败");
			}
			String mobile = user.getString("mobile");
			messages.add(obj("codeid", ++recSeq, "goodsid", num(s(p, "goodsid")), "shopid", num(s(p, "shopid")),
					"userid", user.get("codeid"), "parentuserid", num(s(p, "parentuserid")), "goodstype", 2, "isaudit", true,
					"username", mobile.substring(0, 3) + "****" + mobile.substring(7), "content", s(p, "content").trim(),
					"createdate", now(), "addtime", now()));
			return ok("评价成功", null);
		}
		// ---- addresses
		case "/location/useraddresslist":
			return ok("", page(owned(addresses, s(p, "userid"))));
		case "/location/adduseraddress":
		case "/location/edituseraddress": {
			boolean edit = path.endsWith("edituseraddress");
			JSONObject area = find(areas, "codeid", s(p, "areaid"));
			JSONObject old = edit ? find(owned(addresses, s(p, "userid")), "codeid", s(p, "addressid")) : null;
			if (find(users, "codeid", s(p, "userid")) == null || area == null || (edit && old == null)) {
				return fail("0", "地址信息不正确");
			}
			JSONObject a = obj("userid", s(p, "userid"), "receivename", s(p, "receivename").trim(), "telphone", s(p, "telphone").trim(),
					"buildingno", s(p, "buildingno").trim(), "areaid", area.getIntValue("codeid"), "address", areaPath(area));
			for (JSONObject other : owned(addresses, s(p, "userid"))) {
				if (other != old && other.getString("receivename").equals(a.getString("receivename"))
						&& other.getString("telphone").equals(a.getString("telphone"))
						&& other.getString("buildingno").equals(a.getString("buildingno")) && other.getIntValue("areaid") == a.getIntValue("areaid")) {
					return fail("61", "地址已存在");
				}
			}
			if (edit) {
				old.putAll(a);
			} else {
				a.put("codeid", ++recSeq);
				addresses.add(a);
			}
			return ok("保存成功", null);
		}
		case "/location/deleteuseraddress":
			return addresses.remove(find(addresses, "codeid", s(p, "addressid"))) ? ok("删除成功", null) : fail("0", "地址不存在");
		case "/location/selectorderaddress":
			return ok("", one(find(owned(addresses, s(p, "userid")), "areaid", s(p, "areaid"))));
		// ---- coupons
		case "/coupon/getcouponrule":
		case "/coupon/couponrule":
			return ok("", page(each(rules)));
		case "/coupon/getshopcoupon": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : each(coupons)) {
				if (forShop(c, p)) {
					JSONObject v = c.clone();
					v.put("status", 1);
					list.add(v);
				}
			}
			return ok("", page(list));
		}
		case "/coupon/createusercoupon": {
			JSONObject c = find(coupons, "codeid", s(p, "couponid"));
			String userid = s(p, "userid");
			if (find(users, "codeid", userid) == null) {
				return fail("0", "请先登录");
			}
			if (c == null) {
				return fail("0", "优惠券不存在");
			}
			String start = c.getString("starttime");
			// start hours are Beijing time (UTC+8), as the app counts down to them
			if (!start.isEmpty() && LocalTime.now(ZoneOffset.ofHours(8)).getHour() < Integer.parseInt(start.split(":")[0])) {
				return fail("0", "活动尚未开始");
			}
			if (now().compareTo(c.getString("validendtime")) > 0) {
				return fail("0", "优惠券已过期");
			}
			int taken = 0;
			for (JSONObject uc : userCoupons) {
				if (uc.getString("couponid").equals(c.getString("codeid"))) {
					if (uc.getString("userid").equals(userid)) {
						return fail("0", "您已经领取过该优惠券");
					}
					taken++;
				}
			}
			if (taken >= c.getIntValue("totalcount")) {
				return fail("0", "优惠券已被抢光");
			}
			userCoupons.add(obj("codeid", ++recSeq, "userid", userid, "couponid", c.getIntValue("codeid"), "status", 1, "addtime", now()));
			return ok("领取成功", null);
		}
		case "/coupon/getusercoupon": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject uc : owned(userCoupons, s(p, "userid"))) {
				list.add(couponView(uc));
			}
			return ok("", page(list));
		}
		case "/coupon/getvalidcoupon": {
			List<JSONObject> list = new ArrayList<>();
			double total = dbl(s(p, "totalprice"), 0);
			for (JSONObject uc : owned(userCoupons, s(p, "userid"))) {
				JSONObject v = couponView(uc);
				if (usable(v, total, s(p, "goodstypeid"))) {
					list.add(v);
				}
			}
			return ok("", page(list));
		}
		// ---- sign-in
		case "/signin/usersignin": {
			String userid = s(p, "userid");
			if (find(users, "codeid", userid) == null) {
				return fail("0", "请先登录");
			}
			if (signDays(userid).contains(LocalDate.now())) {
				return fail("41", "今天已经签到过了");
			}
			signIns.add(obj("codeid", ++recSeq, "usercode", userid, "userid", userid, "shopid", num(s(p, "shopid")), "signdate", now()));
			return ok("签到成功", null);
		}
		case "/signin/usersignlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject sign : owned(signIns, s(p, "userid"))) {
				list.add(obj("codeid", sign.get("codeid"), "usercode", sign.get("usercode"), "signdate", sign.get("signdate")));
			}
			return ok("", page(list));
		}
		case "/signin/signintoday":
			return signDays(s(p, "userid")).contains(LocalDate.now()) ? fail("41", "今日已签到") : fail("42", "今日未签到");
		case "/signin/usersingcount": {
			Set<LocalDate> days = signDays(s(p, "userid"));
			if (days.isEmpty()) {
				return ok("", one(null));
			}
			LocalDate d = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
			int streak = 0, month = 0;
			for (; days.contains(d); d = d.minusDays(1)) {
				streak++;
			}
			for (LocalDate day : days) {
				month += day.withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1)) ? 1 : 0;
			}
			return ok("", one(obj("codeid", s(p, "userid"), "usercode", s(p, "userid"), "continuesignnum", String.valueOf(streak),
					"signnum", String.valueOf(month), "createdate", now())));
		}
		case "/signin/districtsignsort": {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (JSONObject sign : signIns) {
				JSONObject shop = find(shops, "codeid", sign.getString("shopid"));
				JSONObject area = shop == null ? null : find(areas, "codeid", shop.getString("areaid"));
				counts.merge(area == null ? "其他" : area.getString("name"), 1, Integer::sum);
			}
			List<JSONObject> list = new ArrayList<>();
			counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue())
					.forEach(e -> list.add(obj("address", e.getKey(), "signcount", String.valueOf(e.getValue()))));
			return ok("", page(list));
		}
		// ---- orders
		case "/orders/createorderoverload":
			return createOrder(p);
		case "/orders/orderlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : userOrders(p)) {
				if (s(p, "status").isEmpty() || o.getJSONObject("goodsorder").getString("status").equals(s(p, "status"))) {
					list.add(o);
				}
			}
			return ok("", page(list));
		}
		case "/orders/cancelorder":
			return move(p, 0, 1);
		case "/orders/finishorder":
			return move(p, 4, 2, 3);
		case "/orders/returngoodsorder":
			return move(p, 5, 4);
		case "/orders/cashondelivery": {
			JSONObject o = order(s(p, "orderid"));
			if (o == null || o.getIntValue("status") != 1) {
				return fail("0", "订单不能货到付款");
			}
			o.put("cashondelivery", true);
			return ok("已选择货到付款", null);
		}
		case "/orders/createpayment":
		case "/orders/wxpay": {
			JSONObject o = order(s(p, "orderid"));
			if (o == null || o.getIntValue("status") != 1 || o.getBooleanValue("cashondelivery")) {
				return fail("0", "订单无需支付");
			}
			if (path.endsWith("createpayment")) {
				return ok("", one(obj("orderid", o.get("orderid"), "realprice", o.get("realprice"))));
			}
			JSONObject req = obj("appid", "YOUR_WX_APP_ID", "partnerid", "1900000109", "prepayid", "wx" + o.getString("orderid"),
					"package", "Sign=WXPay", "noncestr", Integer.toHexString(random.nextInt()),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			StringJoiner text = new StringJoiner("&");
			for (String k : new String[] {"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
				text.add(k + "=" + req.getString(k));
			}
			// WeChat Pay's MD5 signature appends the merchant's API key to the sorted pairs before
			// hashing. This stub hashes the sorted pairs alone, and nothing here checks the
			// result.
			req.put("sign", md5(text.toString()));
			return ok("", one(req));
		}
		// ---- misc
		case "/express/expresslist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject e : each(express)) {
				if (e.getString("telphone").equals(s(p, "telphone"))) {
					list.add(e);
				}
			}
			return ok("", page(list));
		}
		case "/feedback/userfeedback": {
			if (s(p, "telphone").trim().isEmpty() || s(p, "name").trim().isEmpty() || s(p, "content").trim().isEmpty()) {
				return fail("0", "请填写完整信息");
			}
			feedbacks.add(obj("codeid", ++recSeq, "userid", s(p, "userid"), "typeid", s(p, "typeid"), "telphone", s(p, "telphone").trim(),
					"name", s(p, "name").trim(), "content", s(p, "content").trim(), "address", s(p, "address").trim(), "addtime", now()));
			return ok("2".equals(s(p, "typeid")) ? "申请已提交，我们会尽快与您联系" : "提交成功，感谢您的反馈", null);
		}
		default:
			return null;
		}
	}

	private JSONObject createOrder(Map<String, String> p) {
		JSONObject user = find(users, "codeid", s(p, "userid"));
		if (user == null) {
			return fail("0", "请先登录");
		}
		String type = s(p, "goodstypeid");
		if (("3".equals(type) || "4".equals(type)) && (user.getString("useridcard").isEmpty() || user.getString("useridcardimg").isEmpty())) {
			return fail("10", "请先完善身份证信息");
		}
		String[] ids = s(p, "productids").split(",", -1);
		String[] counts = s(p, "productcounts").split(",", -1);
		String[] groups = s(p, "attributecodearr").split(",", -1);
		if (s(p, "productids").isEmpty() || counts.length != ids.length) {
			return fail("0", "订单商品不正确");
		}
		String orderid = LocalDateTime.now().format(STAMP) + (orderSeq + 1);
		JSONArray lines = new JSONArray();
		double total = 0;
		for (int i = 0; i < ids.length; i++) {
			JSONObject g = find(goods, "codeid", ids[i].trim());
			JSONObject sel = g == null ? null : selection(g, i < groups.length ? groups[i] : "");
			int n = (int) dbl(counts[i].trim(), 0);
			if (sel == null || n < 1) {
				return fail("0", "订单商品不正确");
			}
			if (n > g.getIntValue("stock")) {
				return fail("0", g.getString("goodsname") + "库存不足");
			}
			total += sel.getDoubleValue("price") * n;
			lines.add(obj("codeid", ++recSeq, "goodsid", g.getIntValue("codeid"), "goodsorderid", orderid, "goodsname", g.getString("goodsname"),
					"goodsnum", n, "goodsstock", g.getIntValue("stock"), "mallprice", money(sel.getDoubleValue("price")),
					"markprice", g.getString("markprice"), "goodsattribute", sel.getString("names"),
					"goodssmallpic", HOST + "/img/" + g.getIntValue("codeid") + "_1s.png",
					"userid", user.getIntValue("codeid"), "shopid", num(s(p, "shopid")), "addtime", now()));
		}
		// Overseas proxy orders (type 3) prepay 40 %, as the order form shows.
		double base = "3".equals(type) ? Math.rint(total * 0.4 * 100) / 100 : total, off = 0;
		JSONObject held = null;
		if (!s(p, "couponid").isEmpty()) {
			for (JSONObject uc : owned(userCoupons, s(p, "userid"))) {
				if (uc.getString("couponid").equals(s(p, "couponid")) && usable(couponView(uc), base, type)) {
					held = uc;
				}
			}
			if (held == null) {
				return fail("0", "优惠券不可用");
			}
			JSONObject c = couponView(held);
			double discount = c.getDoubleValue("discount"), cap = c.getDoubleValue("discountprice");
			off = discount < 10 ? Math.min(base * (1 - discount / 10), cap) : cap;
			off = Math.min(off, base);
			held.put("status", 2);
		}
		for (int i = 0; i < ids.length; i++) {
			JSONObject g = find(goods, "codeid", ids[i].trim());
			g.put("stock", g.getIntValue("stock") - lines.getJSONObject(i).getIntValue("goodsnum"));
		}
		JSONObject o = obj("codeid", ++orderSeq, "orderid", orderid, "status", 1, "cashondelivery", false, "goodstypeid", num(type),
				"devicetypeid", num(s(p, "devicetype")), "deliverytypeid", num(s(p, "deliverytypeid")),
				"couponid", held == null ? 0 : held.getIntValue("couponid"), "userid", user.getIntValue("codeid"), "shopid", num(s(p, "shopid")),
				"remark", s(p, "remark"), "receivename", s(p, "receivename"), "telphone", s(p, "receivemobile"),
				"address", s(p, "deliveryaddress"), "deliverytime", s(p, "deliverytime"), "deliveryprice", "0.00",
				"couponmoney", money(off), "totalprice", money(total), "realprice", money(base - off),
				"ordertime", now(), "addtime", now(), "createdate", now());
		orders.add(obj("goodsorder", o, "goodslist", lines));
		return ok("下单成功", page(Collections.singletonList(o)));
	}

	/** Moves an order to state {@code to} when it is in one of the states {@code from}. */
	private JSONObject move(Map<String, String> p, int to, int... from) {
		JSONObject o = order(s(p, "orderid"));
		if (o != null && !(to == 0 && o.getBooleanValue("cashondelivery"))) {
			for (int f : from) {
				if (o.getIntValue("status") == f) {
					o.put("status", to);
					o.put(to == 4 ? "finishtime" : "updatedate", now());
					return ok("操作成功", null);
				}
			}
		}
		return fail("0", "订单状态不允许此操作");
	}

	/** The goodsorder with that codeid (or orderid text). */
	private JSONObject order(String id) {
		for (JSONObject o : orders) {
			JSONObject go = o.getJSONObject("goodsorder");
			if (go.getString("codeid").equals(id) || go.getString("orderid").equals(id)) {
				return go;
			}
		}
		return null;
	}

	/** The user's orders, newest first, in the asked shop when it names one. */
	private List<JSONObject> userOrders(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : orders) {
			JSONObject go = o.getJSONObject("goodsorder");
			if (go.getString("userid").equals(s(p, "userid")) && (!s(p, "shopid").matches("\\d+") || go.getString("shopid").equals(s(p, "shopid")))) {
				list.add(0, o);
			}
		}
		return list;
	}

	private JSONObject couponView(JSONObject held) {
		JSONObject v = find(coupons, "codeid", held.getString("couponid")).clone();
		int status = held.getIntValue("status");
		v.put("status", status == 1 && now().compareTo(v.getString("validendtime")) > 0 ? 3 : status);
		return v;
	}

	private boolean usable(JSONObject c, double total, String type) {
		return c.getIntValue("status") == 1 && now().compareTo(c.getString("validstarttime")) >= 0
				&& c.getDoubleValue("needbuy") <= total && ("0".equals(c.getString("typeid")) || c.getString("typeid").equals(type));
	}

	private Set<LocalDate> signDays(String userid) {
		Set<LocalDate> days = new HashSet<>();
		for (JSONObject sign : owned(signIns, userid)) {
			days.add(LocalDate.parse(sign.getString("signdate").substring(0, 10)));
		}
		return days;
	}

	/** Goods as the app's GetGoodslist.Goods; {@code sel} prices it for one attribute choice. */
	private JSONObject goodsJson(JSONObject g, Map<String, String> p, JSONObject sel) {
		int id = g.getIntValue("codeid");
		JSONObject good = obj("codeid", id, "goodsname", g.get("goodsname"), "mallprice", g.get("mallprice"), "markprice", g.get("markprice"),
				"fcategoryid", g.get("fcategoryid"), "scategoryid", g.get("scategoryid"), "tcategoryid", g.get("tcategoryid"),
				"categoryid", g.get("tcategoryid"), "keywords", g.get("keywords"), "shopid", num(s(p, "shopid")), "status", 1,
				"defaultpic", HOST + "/img/" + id + "_1m.png");
		JSONArray pics = new JSONArray();
		for (int i = 1; i <= g.getIntValue("pics"); i++) {
			String base = HOST + "/img/" + id + "_" + i;
			pics.add(obj("codeid", id * 10 + i, "goodsid", id, "smallpic", base + "s.png", "middlepic", base + "m.png", "bigpic", base + "b.png"));
		}
		JSONArray attrs = new JSONArray();
		double min = dbl(g.getString("mallprice"), 0), max = min;
		for (JSONObject a : each(g.getJSONArray("attributes"))) {
			StringJoiner ids = new StringJoiner("_"), names = new StringJoiner("_");
			double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
			for (Object o : a.getJSONArray("values")) {
				JSONArray v = (JSONArray) o;
				ids.add(v.getString(0));
				names.add(v.getString(1));
				lo = Math.min(lo, v.getDoubleValue(2));
				hi = Math.max(hi, v.getDoubleValue(2));
			}
			min += lo;
			max += hi;
			attrs.add(obj("codeid", a.get("attributenameid"), "goodsid", id, "attributenameid", a.get("attributenameid"),
					"attributename", a.get("attributename"), "attributevalueids", ids.toString(), "attributevalue", names.toString()));
		}
		if (sel == null) {
			sel = selection(g, "");
		} else {
			good.put("mallprice", money(sel.getDoubleValue("price")));
		}
		JSONObject attribute = attrs.isEmpty() ? null : obj("attributenameid", attrs.getJSONObject(0).get("attributenameid"),
				"attributename", attrs.getJSONObject(0).get("attributename"), "attributevalueids", sel.getString("group"),
				"attributevalue", sel.getString("names"));
		return obj("good", good, "pics", pics, "attributelist", attrs, "attribute", attribute,
				"pricerange", min == max ? money(min) : money(min) + "-" + money(max), "minprice", money(min), "maxprice", money(max),
				"stock", g.getIntValue("stock"), "isonsale", g.getIntValue("isonsale"), "isdg", g.getIntValue("fcategoryid") == 3 ? 1 : 0,
				"content", obj("codeid", id, "goodsid", id, "content", g.get("content")));
	}

	/**
	 * The attribute choice an attrgroup ("1:11;3:31;") names: {group (normalised), names, price};
	 * attributes it leaves out take their first value; null when it names something the goods lacks.
	 */
	private JSONObject selection(JSONObject g, String group) {
		Map<String, String> chosen = new HashMap<>();
		for (String pair : group.split(";")) {
			if (!pair.trim().isEmpty()) {
				String[] kv = pair.split(":");
				if (kv.length != 2) {
					return null;
				}
				chosen.put(kv[0].trim(), kv[1].trim());
			}
		}
		double price = dbl(g.getString("mallprice"), 0);
		StringBuilder norm = new StringBuilder();
		StringJoiner names = new StringJoiner(" ");
		int used = 0;
		for (JSONObject a : each(g.getJSONArray("attributes"))) {
			String nameid = a.getString("attributenameid");
			JSONArray pick = a.getJSONArray("values").getJSONArray(0);
			if (chosen.containsKey(nameid)) {
				used++;
				pick = null;
				for (Object o : a.getJSONArray("values")) {
					if (((JSONArray) o).getString(0).equals(chosen.get(nameid))) {
						pick = (JSONArray) o;
					}
				}
				if (pick == null) {
					return null;
				}
			}
			price += pick.getDoubleValue(2);
			names.add(pick.getString(1));
			norm.append(nameid).append(':').append(pick.getString(0)).append(';');
		}
		return used == chosen.size() ? obj("group", norm.toString(), "names", names.toString(), "price", price) : null;
	}

	private String goodsContent(Map<String, String> p) {
		JSONObject g = find(goods, "codeid", s(p, "goodsid"));
		if (g == null) {
			return null;
		}
		int id = g.getIntValue("codeid");
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + g.getString("goodsname") + "</h3>"
				+ g.getString("content") + "<img src=\"" + HOST + "/img/" + id + "_1b.png\"></body></html>";
	}

	private JSONObject area(JSONObject a, Double distance) {
		int depth = 1;
		for (JSONObject up = a; up.getIntValue("parentcode") != 0; up = find(areas, "codeid", up.getString("parentcode"))) {
			depth++;
		}
		JSONObject r = obj("codeid", a.getIntValue("codeid"), "name", a.getString("name"), "parentcode", a.getIntValue("parentcode"),
				"depth", depth, "state", 1, "lat", a.getDoubleValue("lat"), "lng", a.getDoubleValue("lng"));
		if (distance != null) {
			r.put("distance", distance);
		}
		return r;
	}

	/** "北京市 北京市 朝阳区 阳光小区": the region text of an address. */
	private String areaPath(JSONObject a) {
		String text = a.getString("name");
		for (JSONObject up = find(areas, "codeid", a.getString("parentcode")); up != null; up = find(areas, "codeid", up.getString("parentcode"))) {
			text = up.getString("name") + " " + text;
		}
		return text;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	// ---- small helpers

	private static boolean forShop(JSONObject o, Map<String, String> p) {
		return "0".equals(o.getString("shopid")) || o.getString("shopid").equals(s(p, "shopid"));
	}

	private static boolean matches(JSONObject g, Map<String, String> p, String key) {
		return s(p, key).isEmpty() || g.getString(key).equals(s(p, key));
	}

	private static boolean flag(JSONObject g, Map<String, String> p, String key) {
		return !"1".equals(s(p, key)) || g.getIntValue(key) == 1;
	}

	private static List<JSONObject> owned(List<JSONObject> list, String userid) {
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject o : list) {
			if (!userid.isEmpty() && userid.equals(o.getString("userid"))) {
				mine.add(o);
			}
		}
		return mine;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static List<JSONObject> each(List list) {
		return (List<JSONObject>) list;
	}

	private static JSONObject find(List<?> list, String key, String value) {
		for (Object o : list) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject ok(String message, JSONObject result) {
		return obj("state", "1", "message", message, "result", result);
	}

	private static JSONObject fail(String state, String message) {
		return obj("state", state, "message", message, "result", null);
	}

	private static JSONObject page(List<JSONObject> lists) {
		return obj("count", lists.size(), "lists", lists);
	}

	private static JSONObject one(JSONObject item) {
		return obj("count", item == null ? 0 : 1, "lists", item);
	}

	/** A parameter, looked up without regard to case; "" when absent. */
	private static String s(Map<String, String> p, String name) {
		String v = p.get(name.toLowerCase());
		return v == null ? "" : v;
	}

	private static int num(String v) {
		return (int) dbl(v, 0);
	}

	private static double dbl(String v, double otherwise) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return otherwise;
		}
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP plumbing

	private static void parseForm(String raw, Map<String, String> p) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(decode(name).toLowerCase(), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static void readBody(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(out);
		}
		byte[] body = out.toByteArray();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (body.length == 0) {
			return;
		}
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (int at = text.indexOf(boundary), next; at >= 0 && !text.startsWith("--", at + boundary.length()); at = next) {
				next = text.indexOf(boundary, at + boundary.length());
				if (next < 0) {
					break;
				}
				String part = text.substring(at + boundary.length(), next);
				int split = part.indexOf("\r\n\r\n");
				Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
				if (name.find()) {
					Matcher file = PART_FILE.matcher(part.substring(0, split));
					byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
					if (file.find()) {
						files.put(file.group(1), content);
					} else {
						p.put(name.group(1).toLowerCase(), new String(content, StandardCharsets.UTF_8));
					}
				}
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
