// Stand-in shop server: merchant / courier / quoter pages — wholesale catalogue, quotations, order counts and lists, settlements.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MerchantApi {
	static void register(ShopServer s) {
		Store st = s.store;
		// 花材采购: 两级批发分类与批发商品
		s.route("store/types", r -> types(st, "0"));
		s.route("store/types/{id}", r -> types(st, r.var("id")));
		s.route("store/{id}/store-product", r -> {
			String sub = r.p("subTypeId"), top = r.var("id");
			List<Map<String, Object>> l = new ArrayList<>();
			synchronized (st) {
				for (Store.Product p : st.products) {
					if (!p.store || p.storeTypeId == null) continue;
					Store.StoreType t = storeType(st, p.storeTypeId);
					boolean in = sub != null && !sub.isEmpty() ? p.storeTypeId.equals(sub)
							: p.storeTypeId.equals(top) || t != null && top.equals(t.parentId);
					if (in) l.add(Map.of("id", p.id, "name", p.name, "picUrl", ProfileApi.nz(p.picUrl)));
				}
			}
			Map<String, Object> m = Json.ok();
			m.put("storeProductList", l);
			return m;
		});
		// 商家中心 / 配送中心的角标
		s.route("order/{uid}/merchant-center", r -> {
			int buy = 0, send = 0;
			synchronized (st) {
				for (Order o : OrderApi.mine(st, r.var("uid"))) if (o.status >= 1 && o.status <= 6) buy++;
				for (Order o : st.orders) if (r.var("uid").equals(o.merchantId) && o.status == 3) send++;
			}
			Map<String, Object> m = Json.ok();
			m.put("countOrderMerchant", buy); m.put("countOrderUser", send);
			return m;
		});
		s.route("order/{uid}/delivery-center", r -> {
			int[] n = new int[8];
			synchronized (st) { for (Order o : st.orders) if (r.var("uid").equals(o.courierId)) n[o.status]++; }
			Map<String, Object> m = Json.ok();
			m.put("countOrderRecieve", "" + n[4]); m.put("countOrderSending", "" + n[5]); m.put("countOrderSended", "" + (n[6] + n[7]));
			return m;
		});
		// 商家订单: 商家自己的采购单, 标签同用户订单 (3 = 配送中 3..6)
		s.route("order/{uid}/merchant-buy", r -> {
			int want = r.pInt("status", -1);
			List<Order> l = new ArrayList<>();
			synchronized (st) {
				for (Order o : OrderApi.mine(st, r.var("uid"))) if (want == -1 || o.status == want || want == 3 && o.status >= 3 && o.status <= 6) l.add(o);
			}
			return Json.page(l, r.pInt("page", 1), r.pInt("pageSize", 10), "datas");
		});
		// 分派订单: 分给本店的订单; status=3 待派送, statusAllot=4 已派送 (4 及以后)
		s.route("order/{uid}/merchant-delivery", r -> {
			boolean sent = r.p("statusAllot") != null;
			List<Order> l = new ArrayList<>();
			int wait = 0, done = 0;
			synchronized (st) {
				for (int i = st.orders.size() - 1; i >= 0; i--) {
					Order o = st.orders.get(i);
					if (!r.var("uid").equals(o.merchantId) || o.status < 3) continue;
					if (o.status == 3) wait++; else done++;
					if (sent == o.status > 3) l.add(o);
				}
			}
			Map<String, Object> m = Json.page(l, r.pInt("page", 1), r.pInt("pageSize", 10), "datas");
			m.put("totalRecords", "" + wait); m.put("countOrderSended", "" + done);
			return m;
		});
		// 配送员: status=4 待配送, 5 配送中, statusSended=6 已送达 (6 和 7); 不分页
		s.route("order/{uid}/delivery", r -> {
			int want = r.p("statusSended") != null ? 6 : r.pInt("status", 4);
			List<Order> l = new ArrayList<>();
			synchronized (st) {
				for (int i = st.orders.size() - 1; i >= 0; i--) {
					Order o = st.orders.get(i);
					if (r.var("uid").equals(o.courierId) && (o.status == want || want == 6 && o.status == 7)) l.add(o);
				}
			}
			return Json.page(l, 1, Math.max(1, l.size()), "datas");
		});
		// 结算: 本店送达并完成的订单, 可按日期区间 (yyyy-MM-dd, 含两端)
		s.route("clear/{uid}", r -> {
			String mid = r.p("merchantId") != null && !r.p("merchantId").isEmpty() ? r.p("merchantId") : r.var("uid");
			String from = day(r.p("startDate")), to = day(r.p("endDate"));
			List<Map<String, Object>> l = new ArrayList<>();
			double total = 0;
			synchronized (st) {
				Ledger.sync(st);
				for (int i = st.settlements.size() - 1; i >= 0; i--) {
					Ledger.Settlement x = st.settlements.get(i);
					String d = day(x.createTime);
					Order o = OrderApi.order(st, x.orderId);
					if (!mid.equals(x.merchantId) || o == null || !from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0) continue;
					l.add(Map.of("order", o, "money", Json.money(x.money), "createTime", x.createTime));
					total += x.money;
				}
			}
			Map<String, Object> m = Json.page(l, r.pInt("page", 1), r.pInt("pageSize", 10), "datas");
			m.put("totalMoney", Json.money(total));
			return m;
		});
		// 报价员 (userType 4): 每天一次, 对批发商品报数量和价格
		s.route("offering/could-offering/{uid}", r -> {
			synchronized (st) { return canOffer(st, r.var("uid")); }
		});
		s.route("offering/pre-offering/{uid}", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			synchronized (st) {
				Store.User u = st.user(r.var("uid"));
				if (u == null || !"4".equals(u.userType)) return Json.fail("您不是报价员");
				for (Store.Product p : st.products) if (p.store) l.add(Map.of("id", p.id, "name", p.name));
			}
			Map<String, Object> m = Json.ok();
			m.put("list", l);
			return m;
		});
		s.route("offering/add-offering/{uid}", r -> {
			JsonArray a;
			try { a = new Gson().fromJson(r.p("info"), JsonArray.class); } catch (Exception e) { a = null; }
			if (a == null || a.size() == 0) return Json.fail("无数据可提交");
			synchronized (st) {
				Map<String, Object> no = canOffer(st, r.var("uid"));
				if (!"1".equals(no.get("code"))) return no;
				List<Ledger.Offer> l = new ArrayList<>();
				for (JsonElement e : a) {
					JsonObject o = e.getAsJsonObject();
					Ledger.Offer f = new Ledger.Offer();
					f.userId = r.var("uid"); f.productId = str(o, "productId"); f.number = str(o, "number"); f.price = str(o, "price");
					f.date = Store.now().substring(0, 10);
					Store.Product p = st.product(f.productId);
					if (p == null || !p.store) return Json.fail("商品不存在");
					try {
						if (Integer.parseInt(f.number) < 0 || Double.parseDouble(f.price) < 0) throw new NumberFormatException();
					} catch (Exception x) { return Json.fail("数量或价格不正确: " + p.name); }
					l.add(f);
				}
				st.offers.addAll(l);
			}
			Map<String, Object> m = Json.ok();
			m.put("msg", "报价成功");
			return m;
		});
	}

	/** "yyyy-M-d[ ...]" → "yyyy-MM-dd", "" when blank. */
	static String day(String v) {
		if (v == null || v.trim().isEmpty()) return "";
		String[] a = v.trim().split(" ")[0].split("-");
		return a.length < 3 ? v.trim() : String.format("%s-%02d-%02d", a[0], Integer.parseInt(a[1]), Integer.parseInt(a[2]));
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString().trim() : "";
	}

	static Map<String, Object> canOffer(Store st, String uid) {
		Store.User u = st.user(uid);
		if (u == null || !"4".equals(u.userType)) return Json.fail("您不是报价员");
		String today = Store.now().substring(0, 10);
		for (Ledger.Offer o : st.offers) if (uid.equals(o.userId) && today.equals(o.date)) return Json.fail("今天已经报过价了");
		return Json.ok();
	}

	static Store.StoreType storeType(Store st, String id) {
		for (Store.StoreType t : st.storeTypes) if (t.id.equals(id)) return t;
		return null;
	}

	/** Only id and typeName: the app keeps isFixation/isSelect for itself (a sent isFixation drops subTypeId). */
	static Map<String, Object> types(Store st, String parent) {
		List<Map<String, Object>> l = new ArrayList<>();
		synchronized (st) {
			for (Store.StoreType t : st.storeTypes) if (parent.equals(t.parentId == null ? "0" : t.parentId)) l.add(Map.of("id", t.id, "typeName", t.typeName));
		}
		if (l.isEmpty() && "0".equals(parent)) return Json.fail("暂无分类");
		Map<String, Object> m = Json.ok();
		m.put("storetypeList", l);
		return m;
	}
}
