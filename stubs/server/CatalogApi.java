// Stand-in shop server: home, categories, product lists/search/detail, collect, product comments, share links.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CatalogApi {
	static final String[] HOT_KEYS = {"listHotFlows", "listHotMarry", "listHotGift", "listHotCake", "listHotFlesh"};
	static final String[] GROUPS = {"flower", "marry", "gift", "cake", "flesh"};

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("home/index", r -> {
			String city = r.p("cityName");
			synchronized (st) {
				if (city != null && !city.isEmpty() && st.cities.stream().noneMatch(c -> c.city.equals(city))) return Json.fail("当前城市未开通服务");
				Map<String, Object> m = Json.ok();
				m.put("listpmd", banners(s));
				for (int i = 0; i < GROUPS.length; i++) {
					List<Map<String, Object>> hot = new ArrayList<>();
					for (Store.Product p : sorted(retail(st, city), "1"))
						if (p.hot && GROUPS[i].equals(p.group) && hot.size() < 4) hot.add(p.view());
					m.put(HOT_KEYS[i], hot);
				}
				m.put("huayi", s.base() + st.huayi);
				m.put("huodong", s.base() + st.huodong);
				return m;
			}
		});
		s.route("home/letters", r -> {
			StringBuilder b = new StringBuilder();
			synchronized (st) { for (Store.Letter l : st.letters) b.append(b.length() > 0 ? "    " : "").append(l.content); }
			Map<String, Object> m = Json.ok(), msg = new LinkedHashMap<>();
			msg.put("content", b.toString());
			m.put("sysMessage", msg);
			return m;
		});
		s.route("home/page/{n}", r -> { // FlowerFragment "8" (鲜花), PlantsFragment "9" (绿植多肉)
			String group = "9".equals(r.var("n")) ? "flesh" : "flower";
			synchronized (st) {
				Map<String, Object> m = Json.ok();
				m.put("listpmd", banners(s));
				List<Map<String, Object>> hot = new ArrayList<>(), types = new ArrayList<>();
				for (Store.Product p : sorted(retail(st, null), "1")) if (p.hot && group.equals(p.group)) hot.add(p.view());
				for (Store.Category c : st.categories)
					if (c.groups.equals("9".equals(r.var("n")) ? "5" : "1"))
						for (Store.Category t : c.listpt) {
							Map<String, Object> h = new LinkedHashMap<>();
							h.put("value", t.appPic); h.put("name", t.typeName); h.put("actionUrl", "inner:" + t.id);
							types.add(h);
						}
				m.put("listHotPd", hot);
				m.put("listTypes", types);
				return m;
			}
		});
		s.route("classify/list", r -> {
			Map<String, Object> m = Json.ok();
			synchronized (st) { m.put("types", new ArrayList<>(st.categories)); }
			return m;
		});
		s.route("classify/products/{typeId}", r -> {
			String typeId = r.var("typeId");
			synchronized (st) {
				Store.Category top = st.topOf(typeId);
				if (top == null) return Json.fail("分类不存在");
				List<Store.Product> list = new ArrayList<>();
				for (Store.Product p : filter(r, retail(st, null)))
					if (p.typeIds.contains(typeId)) list.add(p);
				Map<String, Object> m = Json.page(views(sorted(list, r.p("saled"))), r.pInt("page", 1), 10, "datas");
				m.put("groups", top.groups);
				return m;
			}
		});
		s.route("guide/{groups}", r -> {
			Map<String, Object> m = Json.ok();
			List<List<Map<String, Object>>> lists = new ArrayList<>();
			for (int k = 1; k <= 8; k++) { lists.add(new ArrayList<>()); m.put("listType_" + k, lists.get(k - 1)); }
			synchronized (st) {
				for (Store.Category c : st.categories)
					if (c.groups.equals(r.var("groups")))
						for (Store.Category t : c.listpt) {
							Map<String, Object> e = new LinkedHashMap<>();
							e.put("id", t.id); e.put("typeName", t.typeName); e.put("appPic", t.appPic); e.put("listpt", new ArrayList<>());
							if (t.facet >= 1 && t.facet <= 8) lists.get(t.facet - 1).add(e);
						}
			}
			return m;
		});
		s.route("product/search", r -> {
			String name = r.p("name") == null ? "" : r.p("name").trim();
			synchronized (st) {
				List<Store.Product> list = new ArrayList<>();
				for (Store.Product p : filter(r, retail(st, null))) if (p.name.contains(name)) list.add(p);
				return Json.page(views(sorted(list, r.p("saled"))), r.pInt("page", 1), 10, "datas");
			}
		});
		s.route("product/special/hot", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			synchronized (st) { for (Store.Product p : retail(st, null)) if (p.special) list.add(p.view()); }
			Map<String, Object> m = Json.ok();
			m.put("list", list);
			return m;
		});
		s.route("product/share/{id}", r -> {
			Store.Product p = st.product(r.var("id"));
			if (p == null) return Json.fail("商品不存在");
			Map<String, Object> m = Json.ok();
			m.put("url", s.base() + "h5/product/" + p.id + "/1");
			m.put("title", p.name);
			m.put("shareMsg", "￥" + Json.money(p.realPrice) + " " + (p.sendStory != null ? p.sendStory : p.name) + "，来TalveRex花店看看吧！");
			return m;
		});
		s.route("product/{pid}/user", r -> {
			Store.Product p = st.product(r.var("pid"));
			if (p == null || p.store) return Json.fail("商品不存在或已下架");
			Map<String, Object> m = Json.ok();
			m.put("discusses", String.valueOf(comments(st, p.id).size()));
			m.put("product", p.view());
			return m;
		});
		s.route("product/{pid}/store", r -> {
			Store.Product p = st.product(r.var("pid"));
			if (p == null) return Json.fail("商品不存在或已下架");
			Map<String, Object> m = Json.ok();
			m.put("discusses", String.valueOf(comments(st, p.id).size()));
			m.put("storeproduct", p.view2());
			m.put("product", p.view());
			return m;
		});
		s.route("h5/product/{pid}/{type}", r -> {
			Store.Product p = st.product(r.var("pid"));
			if (p == null) return AppApi.page("<html><body><p>商品不存在</p></body></html>");
			StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
					.append(AppApi.html(p.name)).append("</title></head><body><h3>").append(AppApi.html(p.name)).append("</h3><p>")
					.append(AppApi.html(p.description)).append("</p>");
			if (!"2".equals(r.var("type")) || !p.store) b.append("<p>价格：￥").append(Json.money(p.realPrice)).append("</p>");
			for (String img : new String[]{p.picUrl, p.picUrl2, p.picUrl3})
				if (img != null) b.append("<img style=\"width:100%\" src=\"").append(s.base()).append(img).append("\"/>");
			return AppApi.page(b.append("</body></html>").toString());
		});
		s.route("collect/check/{uid}/{pid}", r -> {
			Map<String, Object> m = Json.ok();
			m.put("code", "0"); // 此接口以 "0" 为成功
			m.put("attention", collect(st, r.var("uid"), r.var("pid")) != null ? "yes" : "no");
			return m;
		});
		s.route("collect/add", r -> {
			String uid = r.p("userId"), pid = r.p("productId");
			synchronized (st) {
				if (st.user(uid) == null) return Json.fail("请先登录");
				if (st.product(pid) == null) return Json.fail("商品不存在");
				if (collect(st, uid, pid) == null) {
					Store.Collect c = new Store.Collect();
					c.userId = uid; c.productId = pid; c.time = Store.now();
					st.collects.add(c);
				}
				return Json.ok();
			}
		});
		s.route("collect/cancle/{uid}/{pid}", r -> {
			synchronized (st) { st.collects.remove(collect(st, r.var("uid"), r.var("pid"))); }
			return Json.ok();
		});
		s.route("comment/list-by-product/{pid}", r -> {
			synchronized (st) {
				List<Store.Comment> cs = comments(st, r.var("pid"));
				List<Map<String, Object>> list = new ArrayList<>();
				double sum = 0;
				for (Store.Comment c : cs) {
					Store.User u = st.user(c.userId);
					Map<String, Object> e = new LinkedHashMap<>();
					e.put("userImg", u == null ? null : u.headimgurl);
					e.put("userName", u == null ? "匿名" : u.userName);
					e.put("discuss", c.discuss); e.put("time", c.time); e.put("score", String.valueOf(c.score));
					e.put("imgs", c.imgs == null ? new ArrayList<>() : c.imgs);
					list.add(e);
					sum += c.score;
				}
				Map<String, Object> m = Json.page(list, r.pInt("page", 1), r.pInt("pageSize", 10), "datas");
				m.put("totalScore", String.format("%.1f", cs.isEmpty() ? 5.0 : sum / cs.size()));
				return m;
			}
		});
		s.route("user/share-code/{id}", r -> {
			Store.User u = st.user(r.var("id"));
			if (u == null) return Json.fail("用户不存在");
			if (u.inviteCode == null || u.inviteCode.isEmpty()) return Json.fail("暂无邀请码");
			Map<String, Object> m = Json.ok();
			m.put("url", s.base() + "h5/page/invite?code=" + u.inviteCode);
			m.put("title", "TalveRex花店邀请你");
			m.put("shareMsg", "注册时填写我的邀请码 " + u.inviteCode + "，一起买花吧！");
			return m;
		});
	}

	static List<Map<String, Object>> banners(ShopServer s) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Store.Banner b : s.store.banners) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("value", b.value); m.put("name", b.name); m.put("actionUrl", s.base() + "product/" + b.productId + "/user");
			list.add(m);
		}
		return list;
	}

	/** Shop (not wholesale) products served in the city (all when city is empty). */
	static List<Store.Product> retail(Store st, String city) {
		List<Store.Product> list = new ArrayList<>();
		for (Store.Product p : st.products) if (!p.store && (city == null || city.isEmpty() || p.inCity(city))) list.add(p);
		return list;
	}

	/** Price (realPriceStart/End) and stem count (countStart/End) filters. */
	static List<Store.Product> filter(Req r, List<Store.Product> in) {
		double lo = num(r.p("realPriceStart"), -1), hi = num(r.p("realPriceEnd"), Double.MAX_VALUE);
		double clo = num(r.p("countStart"), -1), chi = num(r.p("countEnd"), Double.MAX_VALUE);
		List<Store.Product> out = new ArrayList<>();
		for (Store.Product p : in) if (p.realPrice >= lo && p.realPrice <= hi && p.count >= clo && p.count <= chi) out.add(p);
		return out;
	}

	/** saled "1": best sellers first, "2": fewest first, else as listed. */
	static List<Store.Product> sorted(List<Store.Product> list, String saled) {
		if ("1".equals(saled)) list.sort(Comparator.comparingInt((Store.Product p) -> p.saled).reversed());
		else if ("2".equals(saled)) list.sort(Comparator.comparingInt((Store.Product p) -> p.saled));
		return list;
	}

	static List<Map<String, Object>> views(List<Store.Product> list) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Product p : list) out.add(p.view());
		return out;
	}

	static List<Store.Comment> comments(Store st, String pid) {
		List<Store.Comment> out = new ArrayList<>();
		synchronized (st) { for (Store.Comment c : st.comments) if (pid.equals(c.productId)) out.add(c); }
		return out;
	}

	static Store.Collect collect(Store st, String uid, String pid) {
		synchronized (st) { for (Store.Collect c : st.collects) if (c.userId.equals(uid) && c.productId.equals(pid)) return c; }
		return null;
	}

	static double num(String v, double dflt) {
		try { return Double.parseDouble(v.trim()); } catch (Exception e) { return dflt; }
	}
}
