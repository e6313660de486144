// Stand-in shop server: Address endpoints (address/...); one default per user, served cities only as default.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AddressApi {
	static void register(ShopServer s) {
		Store st = s.store;
		s.route("address/{uid}/get-default", r -> {
			synchronized (st) {
				Map<String, Object> m = Json.ok();
				for (Address a : of(st, r.var("uid"))) if ("1".equals(a.isDefault)) m.put("contactInfo", a);
				m.put("sendFee", Json.money(st.sendFee));
				return m;
			}
		});
		s.route("address/{uid}/list", r -> {
			synchronized (st) {
				Map<String, Object> m = Json.ok();
				m.put("datas", of(st, r.var("uid")));
				return m;
			}
		});
		s.route("address/{id}/get", r -> {
			synchronized (st) {
				Address a = byId(st, r.var("id"));
				if (a == null) return Json.fail("地址不存在");
				String[] p = a.parts();
				Map<String, Object> m = Json.ok();
				m.put("name", a.name); m.put("phone", a.phone);
				m.put("province", p[0]); m.put("city", p[1]); m.put("town", p[2]); m.put("detail", p[3]);
				return m;
			}
		});
		s.route("address/{uid}/add", r -> {
			synchronized (st) {
				String uid = r.var("uid");
				if (st.user(uid) == null) return Json.fail("用户不存在");
				if (of(st, uid).size() >= 10) return Json.fail("最多只能创建10个收货地址");
				Address a = new Address();
				String err = fill(a, r);
				if (err != null) return Json.fail(err);
				a.id = String.valueOf(st.nextId()); a.userId = uid;
				if (of(st, uid).isEmpty() && served(st, a.parts()[1])) a.isDefault = "1";
				st.addresses.add(a);
				Map<String, Object> m = Json.ok();
				m.put("contactInfo", a);
				return m;
			}
		});
		s.route("address/{id}/update", r -> {
			synchronized (st) {
				Address a = byId(st, r.var("id"));
				if (a == null) return Json.fail("地址不存在");
				Address n = new Address();
				String err = fill(n, r);
				if (err != null) return Json.fail(err);
				a.name = n.name; a.phone = n.phone; a.address = n.address;
				if (!served(st, a.parts()[1])) a.isDefault = "0";
				Map<String, Object> m = Json.ok();
				m.put("contactInfo", a);
				return m;
			}
		});
		s.route("address/{id}/delete", r -> {
			synchronized (st) {
				Address a = byId(st, r.var("id"));
				if (a == null) return Json.fail("地址不存在");
				st.addresses.remove(a);
				if ("1".equals(a.isDefault)) // the next served address becomes the default
					for (Address o : of(st, a.userId)) if (served(st, o.parts()[1])) { o.isDefault = "1"; break; }
				return Json.ok();
			}
		});
		s.route("address/set-default/{uid}/{id}", r -> {
			synchronized (st) {
				Address a = byId(st, r.var("id"));
				if (a == null || !a.userId.equals(r.var("uid"))) return Json.fail("地址不存在");
				if (!served(st, a.parts()[1])) return Json.fail("当前城市未开通服务");
				for (Address o : of(st, a.userId)) o.isDefault = o == a ? "1" : "0";
				return Json.ok();
			}
		});
	}

	/** Sets name, phone, address from the form; an error text when one is unusable. */
	static String fill(Address a, Req r) {
		a.name = r.p("name"); a.phone = r.p("phone"); a.address = r.p("address");
		if (a.name == null || a.name.trim().isEmpty()) return "收货人不能为空";
		if (a.phone == null || a.phone.trim().isEmpty()) return "联系电话不能为空";
		if (a.address == null || a.address.split(",").length < 4) return "地址不完整";
		return null;
	}

	static List<Address> of(Store st, String uid) {
		List<Address> out = new ArrayList<>();
		for (Address a : st.addresses) if (a.userId.equals(uid)) out.add(a);
		return out;
	}

	static Address byId(Store st, String id) {
		for (Address a : st.addresses) if (a.id.equals(id)) return a;
		return null;
	}

	/** The same test as the app's checkCity: names compared without a trailing 市. */
	static boolean served(Store st, String city) {
		String c = trim(city);
		for (Store.City x : st.cities) if (x.city != null && trim(x.city).equals(c)) return true;
		return false;
	}

	private static String trim(String s) {
		s = s == null ? "" : s.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}
}
