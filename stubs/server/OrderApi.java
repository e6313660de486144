// Stand-in shop server: Order endpoints (pre, preferential, gold, submit, lists, detail, status changes),
// the WeChat pay stand-in (prepay / status: unpaid unless Store.markPaid or a paid notice was called), the paid
// notices of the payment stand-ins, and reviews.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OrderApi {
	/** How long a paid order waits before it ships by itself (tests may shorten it). */
	public static long shipDelayMs = 30_000;
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "order-ship"); t.setDaemon(true); return t;
	});

	static void register(ShopServer s) {
		Store st = s.store;
		for (Order o : st.orders) if (o.status == 2) { String id = String.valueOf(o.id); TIMER.schedule(() -> ship(st, id), shipDelayMs, TimeUnit.MILLISECONDS); }
		s.route("order/pre", r -> {
			synchronized (st) {
				List<CartLine> ls = new ArrayList<>();
				com.google.gson.JsonArray a = com.google.gson.JsonParser.parseString(r.p("cartInfo") == null ? "[]" : r.p("cartInfo")).getAsJsonArray();
				for (com.google.gson.JsonElement e : a) for (Map.Entry<String, com.google.gson.JsonElement> kv : e.getAsJsonObject().entrySet()) {
					CartLine c = cart(st, kv.getKey());
					int n = Integer.parseInt(kv.getValue().getAsString());
					if (c == null || st.product(c.productId) == null) return Json.fail("购物车商品不存在");
					if (n < 1 || n > st.product(c.productId).maxBuy) return Json.fail("数量不正确");
					c.number = n;
					ls.add(c);
				}
				if (ls.isEmpty()) return Json.fail("无商品可以结算");
				Map<String, Object> m = Json.ok();
				m.put("cartList", CartApi.views(st, ls));
				return m;
			}
		});
		s.route("order/check-preferential", r -> {
			Map<String, Object> m = Json.ok();
			m.put("richAmount", num(st.richAmount)); m.put("preferential", num(st.preferential));
			return m;
		});
		s.route("user/{uid}/user-gold/{price}", r -> {
			synchronized (st) {
				Store.User u = st.user(r.var("uid"));
				if (u == null) return Json.fail("用户不存在");
				Map<String, Object> m = Json.ok();
				m.put("gold", String.valueOf(usableGold(u, Double.parseDouble(r.var("price")))));
				return m;
			}
		});
		s.route("order/submit", r -> {
			synchronized (st) {
				List<CartLine> ls = new ArrayList<>();
				for (String id : (r.p("cartIds") == null ? "" : r.p("cartIds")).split(",")) {
					CartLine c = cart(st, id.trim());
					if (c != null && st.product(c.productId) != null) ls.add(c);
				}
				if (ls.isEmpty()) return Json.fail("无订单商品");
				Store.User u = st.user(ls.get(0).userId);
				Address a = AddressApi.byId(st, String.valueOf(r.p("contactInfoId")));
				if (u == null) return Json.fail("用户不存在");
				for (CartLine c : ls) if (!c.userId.equals(u.id) || c.store != ls.get(0).store) return Json.fail("购物车商品不存在");
				if (a == null || !a.userId.equals(u.id)) return Json.fail("未选择收货地址");
				if (!AddressApi.served(st, a.parts()[1])) return Json.fail("当前城市未开通服务");
				if (r.p("deliveryDate") == null || r.p("deliveryDate").isEmpty()) return Json.fail("未选择配送时间");
				Order o = new Order();
				o.id = st.nextId(); o.userId = u.id; o.userType = u.userType; o.contactInfoId = a.id;
				o.orderNm = "TVXORD" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
				o.createTime = Store.now(); o.message = r.p("message"); o.greetingCard = r.p("greetingCard");
				double goods = 0;
				for (CartLine c : ls) {
					Store.Product p = st.product(c.productId);
					OrderLine l = new OrderLine();
					l.id = String.valueOf(st.nextId()); l.number = String.valueOf(c.number);
					l.productOrderDetail.id = p.id; l.productOrderDetail.name = p.name; l.productOrderDetail.picUrl = p.picUrl;
					l.productOrderDetail.price = Json.money(p.price); l.productOrderDetail.realPrice = Json.money(p.realPrice);
					o.listdetail.add(l);
					goods = round(goods + p.realPrice * c.number);
				}
				boolean retail = !ls.get(0).store;
				int gold = retail ? Math.min(Math.max(0, r.pInt("gold", 0)), usableGold(u, goods)) : 0;
				double dis = retail ? discount(st, goods, gold) : 0;
				o.gold = gold;
				o.productPrice = Json.money(goods); o.disPrice = Json.money(dis);
				o.price = Json.money(round(goods + st.sendFee - gold - dis));
				o.orderother.contactName = a.name; o.orderother.contactPhone = a.phone; o.orderother.address = a.address;
				o.orderother.deliveryPrice = Json.money(st.sendFee);
				o.orderother.deliveryDate = r.p("deliveryDate"); o.orderother.deliveryTime = r.p("deliveryTime");
				u.gold -= gold;
				st.carts.removeAll(ls);
				st.orders.add(o);
				Map<String, Object> m = Json.ok();
				m.put("orderNum", o.orderNm); m.put("price", o.price); m.put("orderId", o.id);
				return m;
			}
		});
		s.route("order/{uid}/user", r -> {
			synchronized (st) {
				int want = r.pInt("status", -1);
				List<Order> out = new ArrayList<>();
				for (Order o : mine(st, r.var("uid")))
					if (want == -1 || o.status == want || want == 3 && o.status >= 3 && o.status <= 6) out.add(o);
				return Json.page(out, r.pInt("page", 1), r.pInt("pageSize", 10), "datas");
			}
		});
		s.route("order/{uid}/user/to-evaluate", r -> {
			synchronized (st) {
				String uid = r.var("uid");
				List<Order> out = new ArrayList<>();
				for (Order o : mine(st, uid)) if (o.status == 7 && o.listdetail.stream().anyMatch(l -> l.isDiscuss == 0)) out.add(o);
				int mineReviews = 0;
				for (Store.Comment c : st.comments) if (uid.equals(c.userId)) mineReviews++;
				Map<String, Object> m = Json.page(out, r.pInt("page", 1), r.pInt("pageSize", 10), "datas");
				m.put("totalRecords", String.valueOf(out.size())); m.put("evaluated", String.valueOf(mineReviews));
				return m;
			}
		});
		s.route("order/{oid}/detail", r -> {
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				if (o == null) return Json.fail("订单不存在");
				Map<String, Object> m = Json.ok();
				m.put("order", o); m.put("orderother", o.orderother);
				return m;
			}
		});
		s.route("order/{oid}/cancle", r -> {
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				if (o == null) return Json.fail("订单不存在");
				if (o.status != 1) return Json.fail("订单已付款，不能取消");
				o.status = 0;
				Store.User u = st.user(o.userId);
				if (u != null) u.gold += o.gold;
				return Json.ok();
			}
		});
		s.route("order/{oid}/delete", r -> {
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				if (o == null) return Json.fail("订单不存在");
				if (o.status != 7 && o.status != 0) return Json.fail("订单未完成，不能删除");
				o.deleted = true;
				return Json.ok();
			}
		});
		s.route("order/{oid}/re-back", r -> {
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				if (o == null) return Json.fail("订单不存在");
				if (!"1".equals(o.couldBack)) return Json.fail("该订单不能申请退款/退货");
				o.returnBack = "1"; o.couldBack = "0";
				return Json.ok();
			}
		});
		s.route("order/{oid}/re-buy", r -> {
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				if (o == null) return Json.fail("订单不存在");
				List<CartLine> ls = new ArrayList<>();
				for (OrderLine l : o.listdetail) {
					Store.Product p = st.product(l.productOrderDetail.id);
					if (p == null) continue;
					CartLine c = null;
					for (CartLine x : CartApi.lines(st, o.userId, p.store)) if (x.productId.equals(p.id)) c = x;
					if (c == null) {
						c = new CartLine();
						c.id = String.valueOf(st.nextId()); c.userId = o.userId; c.productId = p.id; c.store = p.store;
						st.carts.add(c);
					}
					c.number = Integer.parseInt(l.number); // the checkout shows this order's quantities
					ls.add(c);
				}
				if (ls.isEmpty()) return Json.fail("商品已下架");
				Map<String, Object> m = Json.ok();
				m.put("cartList", CartApi.views(st, ls));
				return m;
			}
		});
		s.route("order/{oid}/status", r -> {
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				String q = r.q("status") != null ? r.q("status") : r.p("status");
				int n = q == null ? -1 : Integer.parseInt(q.trim());
				if (o == null) return Json.fail("订单不存在");
				if (!(n == 4 && o.status >= 3 && o.status <= 5 || n == 5 && o.status == 4
						|| n == 6 && o.status >= 3 && o.status <= 5 || n == 7 && o.status == 6)) return Json.fail("订单状态不允许此操作");
				if (n == 4) o.courierId = next(st, "3", o.courierId);
				if (n == 6) message(st, o, "订单已送达", "您的订单" + o.orderNm + "已送达，请确认收货。");
				if (n == 7) { o.evaluate = "0"; o.couldBack = "0"; o.finishTime = Store.now(); }
				o.status = n;
				if (n == 7) Ledger.sync(st); // commission and settlement are credited as the order finishes
				Map<String, Object> m = Json.ok(), so = new LinkedHashMap<>();
				so.put("status", String.valueOf(n));
				m.put("order", so);
				return m;
			}
		});
		s.route("pay/wechat/{oid}/app/prepay", r -> {
			Map<String, Object> m = new LinkedHashMap<>();
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				if (o == null || o.status != 1) {
					m.put("code", 0); m.put("msg", o == null ? "订单不存在" : "订单不是待付款状态");
					return ShopServer.GSON.toJson(m);
				}
				// The appId and partnerId are fixed strings, and the prePayId is built here from
				// "wx", the order id and 16 random hex characters. No order is placed with WeChat
				// Pay, whose real prepay id comes back from its unified-order call.
				m.put("code", 1); m.put("appId", "wxsandbox0000000"); m.put("partnerId", "1900000000");
				m.put("prePayId", "wx" + o.id + Store.hex(16)); m.put("nonce", Store.hex(32));
				m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)); m.put("package", "Sign=WXPay");
				// The sign is the uppercase MD5 of the map's values list in insertion order.
				// WeChat Pay signs instead the parameters sorted by key as key=value pairs joined
				// with "&", followed by the merchant's API key.
				m.put("sign", md5(m.values().toString()).toUpperCase());
				return ShopServer.GSON.toJson(m);
			}
		});
		s.route("pay/wechat/{oid}/app/status", r -> {
			synchronized (st) {
				Order o = order(st, r.var("oid"));
				if (o == null) return Json.fail("订单不存在");
				return o.status >= 2 ? Json.ok() : Json.fail("订单未支付");
			}
		});
		// The providers' paid notices (sent by the payment stand-ins only when a test set them to paid).
		s.route("pay/wechat/notify/{prepayId}", r -> { String p = r.var("prepayId"); return markPaid(st, p.substring(2, p.length() - 16)) ? Json.ok() : Json.fail("订单不是待付款状态"); });
		// The order is marked paid from the path alone, with no signature check. Alipay's
		// asynchronous notices carry a signed parameter set that the receiver verifies before
		// trusting them.
		s.route("pay/alipay/{oid}/notify", r -> markPaid(st, r.var("oid")) ? Json.ok() : Json.fail("订单不是待付款状态"));
		s.route("comment/product", r -> {
			synchronized (st) {
				String uid = r.p("userId"), lid = r.p("orderDetailId");
				Order o = null;
				for (Order x : st.orders) if (x.userId.equals(uid) && lid != null && x.line(lid) != null) o = x;
				if (o == null || o.status != 7) return Json.fail("订单未完成，不能评价");
				OrderLine l = o.line(lid);
				if (l.isDiscuss == 1) return Json.fail("该商品已评价");
				if (r.p("discuss") == null || r.p("discuss").trim().isEmpty()) return Json.fail("请填写评价内容");
				Store.Comment c = new Store.Comment();
				c.id = String.valueOf(st.nextId()); c.userId = uid; c.productId = l.productOrderDetail.id; c.orderDetailId = lid;
				c.discuss = r.p("discuss").trim(); c.time = Store.now();
				c.score = Math.max(0, Math.min(5, Double.parseDouble(r.p("score") == null ? "5" : r.p("score"))));
				for (String img : (r.p("discussImgs") == null ? "" : r.p("discussImgs")).split(",")) if (!img.trim().isEmpty()) c.imgs.add(img.trim());
				st.comments.add(c);
				l.isDiscuss = 1;
				if (o.listdetail.stream().allMatch(x -> x.isDiscuss == 1)) o.evaluate = "1";
				return Json.ok();
			}
		});
		s.route("comment/list-by-user/{uid}", r -> {
			synchronized (st) {
				List<Map<String, Object>> out = new ArrayList<>();
				for (int i = st.comments.size() - 1; i >= 0; i--) {
					Store.Comment c = st.comments.get(i);
					Store.Product p = st.product(c.productId);
					if (!r.var("uid").equals(c.userId) || p == null) continue;
					Map<String, Object> e = new LinkedHashMap<>();
					String price = Json.money(p.realPrice); // the price paid when the review names its order line
					for (Order o : st.orders) if (c.orderDetailId != null && o.line(c.orderDetailId) != null) price = o.line(c.orderDetailId).productOrderDetail.realPrice;
					e.put("id", p.id); e.put("price", price); e.put("productImg", p.picUrl); e.put("productName", p.name);
					e.put("score", String.valueOf(c.score)); e.put("discuss", c.discuss); e.put("imgs", c.imgs);
					out.add(e);
				}
				return Json.page(out, r.pInt("page", 1), r.pInt("pageSize", 10), "datas");
			}
		});
	}

	/** Payment confirmed: 1 → 2 (refund allowed), then the order ships by itself after shipDelayMs. */
	public static boolean markPaid(Store st, String orderId) {
		synchronized (st) {
			Order o = order(st, orderId);
			if (o == null || o.status != 1) return false;
			o.status = 2; o.couldBack = "1"; o.payTime = Store.now();
			for (OrderLine l : o.listdetail) {
				Store.Product p = st.product(l.productOrderDetail.id);
				if (p != null) { p.saled += Integer.parseInt(l.number); if (p.store) p.stock = Math.max(0, p.stock - Integer.parseInt(l.number)); }
			}
		}
		TIMER.schedule(() -> ship(st, orderId), shipDelayMs, TimeUnit.MILLISECONDS);
		return true;
	}

	/** A paid order goes to a shop (retail: status 3) or, bought wholesale by a shop, straight to a courier (4). */
	static void ship(Store st, String orderId) {
		synchronized (st) {
			Order o = order(st, orderId);
			if (o == null || o.status != 2 || !"0".equals(o.returnBack)) return;
			if ("2".equals(o.userType)) { o.courierId = next(st, "3", null); o.status = 4; }
			else { o.merchantId = next(st, "2", null); o.status = 3; }
			message(st, o, "订单已发货", "您的订单" + o.orderNm + "已开始配送。");
		}
	}

	/** The next user of a role after `after` (round robin), or the first. */
	static String next(Store st, String type, String after) {
		List<String> ids = new ArrayList<>();
		for (Store.User u : st.users) if (type.equals(u.userType)) ids.add(u.id);
		if (ids.isEmpty()) return null;
		return ids.get((ids.indexOf(after) + 1) % ids.size());
	}

	static void message(Store st, Order o, String title, String content) {
		Store.Message m = new Store.Message();
		m.id = String.valueOf(st.nextId()); m.userId = o.userId; m.type = "2"; m.title = title; m.content = content; m.createTime = Store.now();
		st.messages.add(m);
	}

	static Order order(Store st, String id) {
		for (Order o : st.orders) if (String.valueOf(o.id).equals(id)) return o;
		return null;
	}

	static CartLine cart(Store st, String id) {
		for (CartLine c : st.carts) if (c.id.equals(id)) return c;
		return null;
	}

	/** The user's visible orders, newest first. */
	static List<Order> mine(Store st, String uid) {
		List<Order> out = new ArrayList<>();
		for (int i = st.orders.size() - 1; i >= 0; i--) if (st.orders.get(i).userId.equals(uid) && !st.orders.get(i).deleted) out.add(st.orders.get(i));
		return out;
	}

	/** Coins usable on an order: the balance, at most a tenth of the goods (1 coin = ￥1). */
	static int usableGold(Store.User u, double goods) { return Math.max(0, Math.min(u.gold, (int) (goods / 10))); }

	/** 满减: applies when goods − gold reach the threshold (as OrderConfirmationActivity shows it). */
	static double discount(Store st, double goods, int gold) {
		return st.richAmount > 0 && goods - gold >= st.richAmount ? st.preferential : 0;
	}

	static double round(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

	static String num(double v) { return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString(); }

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
		return b.toString();
	}
}
