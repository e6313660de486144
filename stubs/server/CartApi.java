// Stand-in shop server: Cart endpoints (cart/{uid}, add, delete); type "2" is a merchant's wholesale cart.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CartApi {
	static void register(ShopServer s) {
		Store st = s.store;
		s.route("cart/{uid}", r -> {
			synchronized (st) {
				Map<String, Object> m = Json.ok();
				m.put("carList", views(st, lines(st, r.var("uid"), isStore(st, r))));
				return m;
			}
		});
		s.route("cart/{uid}/add", r -> {
			synchronized (st) {
				String uid = r.var("uid");
				boolean store = isStore(st, r);
				Store.Product p = st.product(r.p("productId"));
				int n = r.pInt("number", 0);
				if (st.user(uid) == null) return Json.fail("用户不存在");
				if (p == null) return Json.fail("商品不存在");
				if (p.store != store) return Json.fail(p.store ? "该商品仅供商家采购" : "该商品不在批发目录中");
				if (n < 1) return Json.fail("数量不正确");
				CartLine c = null;
				for (CartLine l : lines(st, uid, store)) if (l.productId.equals(p.id)) c = l;
				int total = n + (c == null ? 0 : c.number);
				if (total > p.maxBuy) return Json.fail("每人限购" + p.maxBuy + "件");
				if (store && total > p.stock) return Json.fail("库存不足");
				if (c == null) {
					c = new CartLine();
					c.id = String.valueOf(st.nextId()); c.userId = uid; c.productId = p.id; c.store = store;
					st.carts.add(c);
				}
				c.number = total;
				return Json.ok();
			}
		});
		s.route("cart/{uid}/delete", r -> {
			synchronized (st) {
				String pid = r.p("productId");
				boolean store = isStore(st, r);
				if (!st.carts.removeIf(l -> l.userId.equals(r.var("uid")) && l.productId.equals(pid) && l.store == store))
					return Json.fail("购物车中没有该商品");
				Map<String, Object> m = Json.ok();
				m.put("carList", views(st, lines(st, r.var("uid"), store)));
				return m;
			}
		});
	}

	/** type "2" (sent, or the user's own role when absent) = the wholesale cart. */
	static boolean isStore(Store st, Req r) {
		String t = r.p("type");
		if (t == null) { Store.User u = st.user(r.var("uid")); t = u == null ? "1" : u.userType; }
		return "2".equals(t);
	}

	static List<CartLine> lines(Store st, String uid, boolean store) {
		List<CartLine> out = new ArrayList<>();
		for (CartLine l : st.carts) if (l.userId.equals(uid) && l.store == store && st.product(l.productId) != null) out.add(l);
		return out;
	}

	/** The app's ShopCard: id, productId, number, product {id, name, picUrl, realPrice, ...}. */
	static Map<String, Object> view(Store st, CartLine l) {
		Map<String, Object> m = new java.util.LinkedHashMap<>();
		m.put("id", l.id); m.put("productId", l.productId); m.put("number", l.number);
		m.put("product", st.product(l.productId).view());
		return m;
	}

	static List<Map<String, Object>> views(Store st, List<CartLine> ls) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (CartLine l : ls) out.add(view(st, l));
		return out;
	}
}
