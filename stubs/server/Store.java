// Stand-in shop server: all state, loaded from stubs/server/seed.json (or -Dtalverex.seed) and then kept in memory.
package server;

import com.google.gson.Gson;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	public static class User {
		public String id, phone, password, userType = "1", realName, userName, sex, birthday, headimgurl;
		public String qqOpenID, wxOpenID, inviteCode, parentId, createTime;
		public int money, outMoney, gold, jifen;
		public String shopName, address, sendNm; // 商家 / 配送员

		/** The app's User bean. */
		public Map<String, Object> view() {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", id); m.put("userType", userType); m.put("telphone", phone);
			m.put("money", String.valueOf(money)); m.put("outMoney", String.valueOf(outMoney));
			m.put("realName", realName); m.put("userName", userName);
			m.put("inviteCode", inviteCode == null ? "暂无" : inviteCode); m.put("headimgurl", headimgurl);
			return m;
		}
	}

	public static class City { public String city; }

	/** Product type; top types (ids 1,5,6,7,8) carry groups "1".."5", sub-types a guide facet 1..8. */
	public static class Category {
		public String id, typeName, adPic, appPic, groups;
		public int facet;
		public List<Category> listpt = new ArrayList<>();
	}

	/** Wholesale (store) type for merchants; parentId "0" = top level. */
	public static class StoreType { public String id, typeName, parentId = "0"; public Boolean isFixation = false; }

	public static class Product {
		public String id, name, group, pack, material, sence, sendStory, wedstyle, weddesc, description;
		public String picUrl, picUrl2, picUrl3;
		public double price, realPrice;
		public int saled, count, minBuy = 1, maxBuy = 999;
		public boolean hot, special;
		public List<String> typeIds = new ArrayList<>(), cities = new ArrayList<>(); // cities: names or "all"
		// wholesale (store) products
		public boolean store;
		public int stock;
		public String storeTypeId, style, flowerLength, flowerOpening, weight, saleType;

		public boolean inCity(String c) { return cities.isEmpty() || cities.contains("all") || cities.contains(c); }

		public String groups() {
			int i = List.of("flower", "marry", "gift", "cake", "flesh").indexOf(group);
			return String.valueOf(i < 0 ? 1 : i + 1);
		}

		/** The app's Product bean. */
		public Map<String, Object> view() {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", id); m.put("name", name); m.put("realPrice", Json.money(realPrice)); m.put("price", Json.money(price));
			m.put("picUrl", picUrl); m.put("picUrl2", picUrl2); m.put("picUrl3", picUrl3); m.put("groups", groups());
			m.put("pack", pack); m.put("material", material); m.put("sence", sence); m.put("sendStory", sendStory);
			m.put("wedstyle", wedstyle); m.put("weddesc", weddesc); m.put("count", String.valueOf(count));
			m.put("saled", String.valueOf(saled));
			return m;
		}

		/** The app's Product2 bean (wholesale). */
		public Map<String, Object> view2() {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", id); m.put("name", name); m.put("realPrice", Json.money(realPrice)); m.put("picUrl", picUrl);
			m.put("saled", String.valueOf(saled)); m.put("store", String.valueOf(stock)); m.put("style", style);
			m.put("flowerLength", flowerLength); m.put("flowerOpening", flowerOpening); m.put("weight", weight);
			m.put("saleType", saleType);
			return m;
		}
	}

	public static class Banner { public String name, value, productId; }
	public static class Letter { public String content; }
	public static class Comment {
		public String id, userId, productId, orderDetailId, discuss, time;
		public double score;
		public List<String> imgs = new ArrayList<>();
	}
	public static class Collect { public String userId, productId, time; }
	public static class Message { public String id, userId, type, title, content, createTime; public boolean read; }

	public String version = "1.0", versionUrl, versionContent, huayi, huodong;
	public int idSeq = 1000;
	public List<User> users = new ArrayList<>();
	public List<City> cities = new ArrayList<>();
	public List<Category> categories = new ArrayList<>();
	public List<StoreType> storeTypes = new ArrayList<>();
	public List<Product> products = new ArrayList<>();
	public List<Banner> banners = new ArrayList<>();
	public List<Letter> letters = new ArrayList<>();
	public List<Comment> comments = new ArrayList<>();
	public List<Collect> collects = new ArrayList<>();
	public List<Message> messages = new ArrayList<>();
	public List<CartLine> carts = new ArrayList<>();
	public List<Order> orders = new ArrayList<>();
	public List<Address> addresses = new ArrayList<>();
	public double sendFee = 10, richAmount = 200, preferential = 20; // 运费; 满 richAmount 减 preferential
	public List<Ledger.Income> incomes = new ArrayList<>();
	public List<Ledger.Withdrawal> withdrawals = new ArrayList<>();
	public List<Ledger.Settlement> settlements = new ArrayList<>();
	public List<Ledger.Feedback> feedbacks = new ArrayList<>();
	public List<Ledger.Offer> offers = new ArrayList<>();
	// runtime only
	public Map<String, String> devices = new HashMap<>(); // mac → appid
	public Map<String, String> appUsers = new HashMap<>(); // appid → user id (bound at login)
	private final Map<String, String[]> codes = new HashMap<>(); // phone → {code, expiry millis}
	public transient File imgDir, uploadDir;
	private static final SecureRandom RND = new SecureRandom();

	static Store load() throws IOException {
		File f = new File("stubs/server/seed.json");
		if (!f.exists()) f = new File(System.getProperty("talverex.seed", "seed.json"));
		Store s = new Gson().fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Store.class);
		if (s.devices == null) s.devices = new HashMap<>();
		if (s.appUsers == null) s.appUsers = new HashMap<>();
		s.imgDir = new File(f.getAbsoluteFile().getParentFile(), "img");
		s.uploadDir = Files.createTempDirectory("talverex-upload").toFile();
		return s;
	}

	public synchronized int nextId() { return ++idSeq; }

	/** Payment confirmed (test hook for the payment stand-ins): order 1 → 2, then it ships by itself. */
	public boolean markPaid(String orderId) { return OrderApi.markPaid(this, orderId); }

	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	public static String hex(int n) {
		StringBuilder b = new StringBuilder();
		while (b.length() < n) b.append(Integer.toHexString(RND.nextInt(16)));
		return b.toString();
	}

	public synchronized String sendCode(String phone) {
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + 5 * 60 * 1000)});
		System.out.println("[SMS] " + phone + " code " + code);
		return code;
	}

	public synchronized String lastCode(String phone) {
		String[] c = codes.get(phone);
		return c == null ? null : c[0];
	}

	/** True once for a fresh code; the code is used up by a successful check. */
	public synchronized boolean checkCode(String phone, String code) {
		String[] c = codes.get(phone);
		if (c == null || code == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1])) return false;
		codes.remove(phone);
		return true;
	}

	public synchronized User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users) if (u.phone != null && u.phone.equals(phone)) return u;
		return null;
	}

	public synchronized Product product(String id) {
		for (Product p : products) if (p.id.equals(id)) return p;
		return null;
	}

	public synchronized Category category(String id) {
		for (Category c : categories) {
			if (c.id.equals(id)) return c;
			for (Category t : c.listpt) if (t.id.equals(id)) return t;
		}
		return null;
	}

	public synchronized Category topOf(String typeId) {
		for (Category c : categories) {
			if (c.id.equals(typeId)) return c;
			for (Category t : c.listpt) if (t.id.equals(typeId)) return c;
		}
		return null;
	}

	/** The user bound to the request's device (tk) at login, or null. */
	public synchronized User tkUser(Req r) {
		String a = r.appId();
		return a == null ? null : user(appUsers.get(a));
	}
}
