// Stand-in shop server: the user's own pages — info, follows, team, commission and withdrawal, feedback, messages.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProfileApi {
	static final String[] TYPES = {"游客", "普通会员", "商家", "配送员", "报价员"};

	static void register(ShopServer s) {
		Store st = s.store;
		s.route("user/{uid}/info", r -> {
			synchronized (st) {
				Store.User u = st.user(r.var("uid"));
				if (u == null) return Json.fail("用户不存在");
				Ledger.sync(st);
				Map<String, Object> m = Json.ok();
				int t = "1234".indexOf(u.userType == null ? "" : u.userType) + 1;
				m.put("userName", nz(u.userName)); m.put("userType", TYPES[t]); m.put("jifen", "" + u.jifen);
				m.put("gold", "" + u.gold); m.put("money", "" + u.money); m.put("allMoney", "" + (u.money + u.outMoney));
				m.put("members", "" + team(st, u.id).size()); m.put("headImg", nz(u.headimgurl));
				m.put("realName", nz(u.realName)); m.put("phone", nz(u.phone)); m.put("sex", nz(u.sex)); m.put("birthday", nz(u.birthday));
				m.put("merchantType", nz(u.shopName)); m.put("address", nz(u.address)); m.put("sendNm", nz(u.sendNm));
				double bal = 0;
				for (Ledger.Settlement x : st.settlements) if (u.id.equals(x.merchantId)) bal += x.money;
				m.put("balanceMoney", Json.money(bal));
				return m;
			}
		});
		s.route("order/{uid}/user-center", r -> {
			int unpay = 0, recv = 0, eval = 0;
			synchronized (st) {
				for (Order o : OrderApi.mine(st, r.var("uid"))) {
					if (o.status == 1) unpay++;
					if (o.status >= 3 && o.status <= 6) recv++;
					if (o.status == 7 && o.listdetail.stream().anyMatch(l -> l.isDiscuss == 0)) eval++;
				}
			}
			Map<String, Object> m = Json.ok();
			m.put("countOrderUnPay", "" + unpay); m.put("countOrderRecieve", "" + recv); m.put("countOrderFinish", "" + eval);
			return m;
		});
		s.route("user/{uid}/update", r -> {
			synchronized (st) {
				Store.User u = st.user(r.var("uid"));
				if (u == null) return Json.fail("用户不存在");
				if (r.p("photoImg") != null) u.headimgurl = r.p("photoImg");
				if (r.p("sex") != null) u.sex = r.p("sex");
				if (r.p("birthday") != null) u.birthday = r.p("birthday");
				if (r.p("realName") != null) {
					if (r.p("realName").trim().isEmpty()) return Json.fail("姓名不能为空");
					u.realName = r.p("realName").trim();
				}
				Map<String, Object> m = Json.ok();
				m.put("msg", "修改成功");
				return m;
			}
		});
		s.route("user/{uid}/my-team", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			synchronized (st) {
				for (Store.User u : team(st, r.var("uid"))) {
					l.add(Map.of("realName", nz(u.realName), "telphone", nz(u.phone), "createTime", nz(u.createTime),
							"headimgurl", nz(u.headimgurl), "jifen", "" + u.jifen, "sex", nz(u.sex), "money", "" + u.money));
				}
			}
			return Json.page(l, r.pInt("page", 1), r.pInt("pageSize", 1000), "datas");
		});
		// 关注 = 商品详情页里的收藏; MyFocus.id 即商品 id
		s.route("focus/{uid}/count", r -> {
			Map<String, Object> m = Json.ok();
			synchronized (st) { m.put("countAttention", "" + follows(st, r.var("uid")).size()); }
			return m;
		});
		s.route("focus/{uid}/list", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			synchronized (st) {
				for (Store.Collect c : follows(st, r.var("uid"))) {
					Store.Product p = st.product(c.productId);
					if (p != null) l.add(Map.of("id", p.id, "productName", p.name, "picUrl", nz(p.picUrl), "salePrice", Json.money(p.realPrice)));
				}
			}
			return Json.page(l, r.pInt("page", 1), 10, "datas");
		});
		s.route("focus/{id}/delete", r -> {
			synchronized (st) {
				Store.User u = st.tkUser(r);
				String pid = r.var("id");
				List<Store.Collect> hit = new ArrayList<>();
				for (Store.Collect c : st.collects) if (pid.equals(c.productId) && (u == null || u.id.equals(c.userId))) hit.add(c);
				// 请求里没有用户: 只有设备绑定的用户可认; 未绑定时只在唯一关注者的情况下删除
				if (hit.isEmpty() || u == null && hit.size() > 1) return Json.fail("取消失败");
				st.collects.removeAll(hit);
				return Json.ok();
			}
		});
		s.route("commission/income/{uid}", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			Map<String, Object> m;
			synchronized (st) {
				Store.User u = st.user(r.var("uid"));
				if (u == null) return Json.fail("用户不存在");
				Ledger.sync(st);
				for (int i = st.incomes.size() - 1; i >= 0; i--) {
					Ledger.Income x = st.incomes.get(i);
					if (!u.id.equals(x.userId)) continue;
					Store.User f = st.user(x.fromUserId);
					l.add(Map.of("user", Map.of("userName", f == null ? "" : nz(f.userName)), "time", nz(x.time), "money", "" + x.money));
				}
				m = Json.page(l, r.pInt("page", 1), 10, "datas");
				m.put("money", "" + u.money); m.put("outMoney", "" + u.outMoney);
			}
			return m;
		});
		s.route("commission/get/{uid}", r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			Map<String, Object> m;
			synchronized (st) {
				Store.User u = st.user(r.var("uid"));
				if (u == null) return Json.fail("用户不存在");
				for (int i = st.withdrawals.size() - 1; i >= 0; i--) {
					Ledger.Withdrawal x = st.withdrawals.get(i);
					if (u.id.equals(x.userId)) l.add(Map.of("time", nz(x.time), "money", "" + x.money));
				}
				m = Json.page(l, r.pInt("page", 1), 10, "datas");
				m.put("money", "" + u.money); m.put("outMoney", "" + u.outMoney);
			}
			return m;
		});
		s.route("commission/withdraw", r -> {
			synchronized (st) {
				Store.User u = st.user(r.p("user_id"));
				if (u == null) return Json.fail("用户不存在");
				String open = r.p("open_id");
				if (open == null || open.trim().isEmpty()) return Json.fail("请先授权微信");
				Ledger.sync(st);
				int amt = r.pInt("money", 0);
				if (amt < 1) return Json.fail("最少必须提现1元！");
				if (amt > u.money) return Json.fail("余额不足！");
				Ledger.Withdrawal w = new Ledger.Withdrawal();
				w.userId = u.id; w.openId = open; w.money = amt; w.time = Store.now();
				st.withdrawals.add(w);
				u.money -= amt; u.outMoney += amt;
				Map<String, Object> m = Json.ok();
				m.put("msg", "提现成功");
				m.put("user", u.view());
				return m;
			}
		});
		s.route("feedback/{uid}", r -> {
			String c = r.p("content");
			if (c == null || c.trim().isEmpty()) return Json.fail("请输入反馈内容");
			synchronized (st) {
				if (st.user(r.var("uid")) == null) return Json.fail("用户不存在");
				Ledger.Feedback f = new Ledger.Feedback();
				f.userId = r.var("uid"); f.content = c; f.time = Store.now();
				st.feedbacks.add(f);
			}
			return Json.ok();
		});
		s.route("message/{uid}/index", r -> {
			Map<String, Object> m = Json.ok();
			synchronized (st) {
				List<Store.Message> a = messages(st, r.var("uid"), "1"), b = messages(st, r.var("uid"), "2");
				if (!a.isEmpty()) m.put("msg1", a.get(0));
				if (!b.isEmpty()) m.put("msg2", b.get(0));
			}
			return m;
		});
		s.route("message/{uid}/all/{type}", r -> {
			List<Store.Message> l;
			synchronized (st) {
				l = messages(st, r.var("uid"), r.var("type"));
				for (Store.Message x : l) x.read = true;
			}
			return Json.page(l, r.pInt("page", 1), 10, "datas");
		});
	}

	static String nz(String v) { return v == null ? "" : v; }

	/** Users registered with uid's invite code. */
	static List<Store.User> team(Store st, String uid) {
		List<Store.User> l = new ArrayList<>();
		for (Store.User u : st.users) if (uid != null && uid.equals(u.parentId)) l.add(u);
		return l;
	}

	/** uid's follows, newest first. */
	static List<Store.Collect> follows(Store st, String uid) {
		List<Store.Collect> l = new ArrayList<>();
		for (Store.Collect c : st.collects) if (c.userId != null && c.userId.equals(uid)) l.add(0, c);
		return l;
	}

	/** Messages of a type for uid (userId null = to everyone), newest first. */
	static List<Store.Message> messages(Store st, String uid, String type) {
		List<Store.Message> l = new ArrayList<>();
		for (Store.Message x : st.messages) if (type.equals(x.type) && (x.userId == null || x.userId.equals(uid))) l.add(0, x);
		return l;
	}
}
