/*
 * Robolectric tests for the shopping flow: adding to the cart, the cart list and its totals,
 * quantity limits, removing lines, checkout, order confirmation, delivery time, submitting an
 * order and the pay result screen. Cart lines are seeded straight into server.store.carts with
 * line(), and then a screen is opened after login. The assertions compare screen text with the
 * stored cart lines and orders. The static helpers inCity, ungate, row, find and text are also
 * used by AddressTest. Payment tests open PayActivity through PayActivity.gotoPay, and unpaid()
 * switches the pay answers off again after each test.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talverex.talverex.activity.*;
import com.talverex.talverex.bean.City;
import com.talverex.talverex.utils.Utils;
import com.talverex.talverex.view.WheelViewApplyPostpone;
import com.talverex.talverex.wxapi.WXPayEntryActivity;
import com.alipay.sdk.pay.zhifubao.PayByZfb;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.CartLine;
import server.Order;

public class CartTest extends ShopTestBase {

	/** The served cities as MainActivity loads them, and the located city. */
	static void inCity(String c) {
		((TalveRexApplication) RuntimeEnvironment.getApplication()).setCities(new Gson().<List<City>>fromJson(
				new Gson().toJson(server.store.cities), new TypeToken<List<City>>() {}.getType()));
		// The Gson round trip above turns server.store.cities into the app's own City beans.
		// locationCity is static, so it keeps its value across screens until the next inCity call.
		TalveRexApplication.locationCity = c;
	}

	/** Lets the next click pass the app's fast-click gate. */
	static void ungate() {
		try {
			// The field is set with a null receiver, which works only because it is static; a
			// missing or renamed field becomes an IllegalStateException, so the test fails.
			java.lang.reflect.Field f = Utils.class.getDeclaredField("lastClickTime");
			f.setAccessible(true);
			f.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static CartLine line(String uid, String pid, int n) {
		CartLine c = new CartLine();
		c.id = String.valueOf(server.store.nextId()); c.userId = uid; c.productId = pid; c.number = n;
		c.store = server.store.product(pid).store;
		// The same object goes into server.store.carts and is returned, so a test can later read
		// the number as the screens changed it, as job27_checkout does.
		server.store.carts.add(c);
		return c;
	}

	/** Text of the screen's own view with this id (not one inside a list row). */
	static String text(Activity a, int id) {
		return ((TextView) find(a.getWindow().getDecorView(), id)).getText().toString();
	}

	static View find(View v, int id) {
		// This is a depth-first search that returns the first match. AdapterView subtrees are
		// skipped, so an id that list rows reuse is never matched inside a row.
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View f = find(((ViewGroup) v).getChildAt(k), id);
				if (f != null) return f;
			}
		return null;
	}

	static View row(Activity a, int i) {
		return row((ListView) a.findViewById(R.id.sc_Listvew_list), i);
	}

	/** Row i of a list, laid out as the screen would draw it. */
	static View row(ListView lv, int i) {
		// A ListView creates row views only during layout, so it is measured and laid out in a
		// tall 1000×10000 box first. getChildAt counts from the first visible row, which here is
		// row 0.
		lv.measure(0, 0); lv.layout(0, 0, 1000, 10000);
		return lv.getChildAt(i);
	}

	/** A checkbox: performClick toggles it but reports no click listener. */
	void check(View v) {
		// settle runs the work the tap queued before the caller reads the screen.
		v.performClick();
		settle();
	}

	private ShopCartActivity cart(String phone) {
		login(phone);
		inCity("杭州市");
		return start(ShopCartActivity.class);
	}

	@Test
	public void job22_addToCartWithQuantity() {
		ProductDetailActivity g = start(ProductDetailActivity.class, new Intent().putExtra("productid", "1"));
		click(g, R.id.rl_addcar);
		assertEquals(LoginByPasswordActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		login("13800000001");
		inCity("北京市");
		ProductDetailActivity a = start(ProductDetailActivity.class, new Intent().putExtra("productid", "1"));
		click(a, R.id.rl_addcar);
		assertEquals("当前城市未开通服务", toast());
		inCity("杭州市");
		// Two presses raise the quantity from 1 to 3, the number the first add stores.
		click(a, R.id.rl_add);
		click(a, R.id.rl_add);
		ungate();
		click(a, R.id.rl_addcar);
		assertEquals("成功加入购物车", toast());
		assertEquals(3, server.store.carts.get(0).number);
		// A second add of the same product merges into the one line (3 + 3 = 6), so tv_car_point
		// still shows 1.
		ungate();
		click(a, R.id.rl_addcar);
		assertEquals(6, server.store.carts.get(0).number);
		assertEquals("1", text(a, R.id.tv_car_point));
		// Typed quantities at either edge, and an empty field, each raise the named string
		// resource as a toast.
		type(a, R.id.ed_num, "99");
		click(a, R.id.rl_add);
		assertEquals(a.getString(R.string.buy_limit_1), toast());
		type(a, R.id.ed_num, "1");
		click(a, R.id.rl_delete);
		assertEquals(a.getString(R.string.buy_limit_1), toast());
		type(a, R.id.ed_num, "");
		click(a, R.id.rl_delete);
		assertEquals(a.getString(R.string.buy_not_use), toast());
	}

	@Test
	public void job22_merchantAddsWholesale() {
		login("13800000002");
		inCity("杭州市");
		ProductDetailActivity2 a = start(ProductDetailActivity2.class, new Intent().putExtra("productid", "23"));
		// One press gives 2, and the stored line carries the product's store flag and user 102.
		click(a, R.id.rl_add);
		ungate();
		click(a, R.id.rl_addcar);
		assertEquals("成功加入购物车", toast());
		CartLine c = server.store.carts.get(0);
		assertTrue(c.store && c.number == 2 && c.userId.equals("102"));
	}

	@Test
	public void job23_cartListsLines() {
		line("101", "1", 2);
		line("101", "2", 1);
		// The line for user 102 makes the counts below show that each account sees only its own
		// lines.
		line("102", "23", 5);
		MainActivity g = start(MainActivity.class);
		click(g, R.id.tv_cart);
		assertEquals(LoginByPasswordActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		login("13800000004");
		click(start(MainActivity.class), R.id.tv_cart);
		assertEquals(g.getString(R.string.sys_no_limit), toast());
		login("13800000001");
		MainActivity a = start(MainActivity.class);
		click(a, R.id.tv_cart);
		View f = TalveRexApplication.getShopCartFragment().getView();
		ListView lv = f.findViewById(R.id.sc_Listvew_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("11枝红玫瑰·一心一意", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.name_tv)).getText().toString());
		assertTrue(((android.widget.Gallery) f.findViewById(R.id.special_gy)).getAdapter().getCount() > 0);
		// The merchant cart (102) shows its single line and hides special_ll, while user 101's
		// cart above fills the special_gy gallery.
		ShopCartActivity m = cart("13800000002");
		assertEquals(1, ((ListView) m.findViewById(R.id.sc_Listvew_list)).getAdapter().getCount());
		assertEquals(View.GONE, m.findViewById(R.id.special_ll).getVisibility());
	}

	@Test
	public void job24_selectAllAndTotal() {
		line("101", "1", 2);
		line("101", "2", 1);
		ShopCartActivity a = cart("13800000001");
		check(row(a, 1).findViewById(R.id.select_cb));
		// Product 2 alone is 1 × 228 = 228. Select-all adds product 1 at 2 × 168 = 336, giving 336
		// + 228 = 564, and a second tap clears the total to 0.
		assertEquals("￥228.0", text(a, R.id.price_tv));
		assertEquals("结算(1)", text(a, R.id.sc_tv_settlement));
		check(a.findViewById(R.id.select_all_cb));
		assertEquals("￥564.0", text(a, R.id.price_tv));
		assertEquals("结算(2)", text(a, R.id.sc_tv_settlement));
		check(a.findViewById(R.id.select_all_cb));
		assertEquals("￥0.0", text(a, R.id.price_tv));
		assertEquals("结算(0)", text(a, R.id.sc_tv_settlement));
	}

	@Test
	public void job24_uncheckAfterSelectAll() {
		line("101", "1", 2);
		line("101", "2", 1);
		ShopCartActivity a = cart("13800000001");
		check(row(a, 1).findViewById(R.id.select_cb));
		check(a.findViewById(R.id.select_all_cb));
		assertEquals("结算(2)", text(a, R.id.sc_tv_settlement));
		// Unchecking row 0 after select-all leaves only product 2: ￥228.0 and one item.
		check(row(a, 0).findViewById(R.id.select_cb));
		assertEquals("￥228.0", text(a, R.id.price_tv));
		assertEquals("结算(1)", text(a, R.id.sc_tv_settlement));
		click(start(MainActivity.class), R.id.tv_cart); // the same on the main page's cart
		View f = TalveRexApplication.getShopCartFragment().getView();
		ListView lv = f.findViewById(R.id.sc_Listvew_list);
		// The same steps run on the fragment, whose totals are read with find so that no view
		// inside a row matches.
		check(row(lv, 1).findViewById(R.id.select_cb));
		check(f.findViewById(R.id.select_all_cb));
		check(row(lv, 0).findViewById(R.id.select_cb));
		assertEquals("￥228.0|结算(1)", ((TextView) find(f, R.id.price_tv)).getText() + "|" + ((TextView) find(f, R.id.sc_tv_settlement)).getText());
	}

	@Test
	public void job25_quantityBounds() {
		// With 98 units, one add reaches 99 at 99 × 168 = 16632, and the next add is refused.
		line("101", "1", 98);
		ShopCartActivity a = cart("13800000001");
		View r = row(a, 0);
		check(r.findViewById(R.id.select_cb));
		click(r.findViewById(R.id.add_tv));
		assertEquals("99", ((TextView) r.findViewById(R.id.num_et)).getText().toString());
		assertEquals("￥16632.0", text(a, R.id.price_tv));
		click(r.findViewById(R.id.add_tv));
		assertEquals(a.getString(R.string.buy_limit_99), toast());
		click(r.findViewById(R.id.decrease_tv));
		assertEquals("98", ((TextView) r.findViewById(R.id.num_et)).getText().toString());
		((TextView) r.findViewById(R.id.num_et)).setText("x");
		click(r.findViewById(R.id.add_tv));
		assertEquals(a.getString(R.string.buy_not_use), toast());
		((TextView) r.findViewById(R.id.num_et)).setText("0");
		click(r.findViewById(R.id.decrease_tv));
		assertEquals(a.getString(R.string.buy_limit_1), toast());
	}

	@Test
	public void job26_removeAfterConfirm() {
		line("101", "1", 1);
		line("101", "2", 1);
		ShopCartActivity a = cart("13800000001");
		// At quantity 1, decrease asks whether to remove the line; the negative button keeps both
		// lines.
		click(row(a, 0).findViewById(R.id.decrease_tv));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该商品？", ((TextView) d.findViewById(R.id.content_tv)).getText().toString());
		click(d.findViewById(R.id.negative_btn));
		assertEquals(2, server.store.carts.size());
		click(row(a, 0).findViewById(R.id.decrease_tv));
		// Confirming deletes row 0, product 1, from both the store and the list.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn));
		assertEquals("删除成功", toast());
		assertEquals(1, server.store.carts.size());
		assertEquals("2", server.store.carts.get(0).productId);
		assertEquals(1, ((ListView) a.findViewById(R.id.sc_Listvew_list)).getAdapter().getCount());
	}

	@Test
	public void job27_checkout() {
		CartLine c = line("101", "1", 1);
		ShopCartActivity a = cart("13800000001");
		// ungate comes before each settlement tap so that earlier taps in the test don't count as
		// a double tap.
		ungate();
		click(a, R.id.sc_tv_settlement);
		assertEquals("无商品可以结算", toast());
		check(a.findViewById(R.id.select_all_cb));
		click(row(a, 0).findViewById(R.id.add_tv));
		ungate();
		click(a, R.id.sc_tv_settlement);
		// The quantity raised on screen reaches the stored line before checkout, and the
		// confirmation gets the one selected line in its data extra.
		assertEquals(2, c.number);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderConfirmationActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, ((List<?>) i.getSerializableExtra("data")).size());
	}

	/** Logged in with the given cart lines, through 结算 to the order confirmation. */
	private OrderConfirmationActivity confirm(String phone, String uid, String... pids) {
		// Each product gets a 2-unit line for uid, which has to be the user behind phone, because
		// the cart lists only that user's lines.
		for (String pid : pids) line(uid, pid, 2);
		ShopCartActivity a = cart(phone);
		check(a.findViewById(R.id.select_all_cb));
		ungate();
		click(a, R.id.sc_tv_settlement);
		return next(a, OrderConfirmationActivity.class);
	}

	@Test
	public void job28_summary() {
		OrderConfirmationActivity a = confirm("13800000001", "101", "1");
		assertEquals("浙江省,杭州市,西湖区,文三路100号", text(a, R.id.location_tv));
		// Product 1 × 2 = 336, and the expected total fits 336 + 10 freight − 20 off − 33 = 293.
		assertEquals("￥336.0", text(a, R.id.price_tv));
		assertEquals("￥10.0", text(a, R.id.freight_tv));
		assertEquals("33枚", text(a, R.id.gold_tv));
		assertEquals("购物满200元，立减20元", text(a, R.id.privilege_tv));
		assertEquals("￥293.0", text(a, R.id.total_price_tv));
	}

	@Test
	public void job29_chooseAddress() {
		OrderConfirmationActivity a = confirm("13800000001", "101", "1");
		click(a, R.id.buyer_info_rlt);
		// The intent is peeked and not taken, so receiveResult can answer that same request later;
		// Robolectric matches the result by that intent's request code.
		Intent i = shadowOf(a).peekNextStartedActivity();
		ShippingAddressActivity s = next(a, ShippingAddressActivity.class);
		ListView lv = s.findViewById(R.id.my_lv);
		// Row 1 (602, in 上海市) is picked. The result carries no data, yet after RESULT_OK the
		// confirmation shows the new address.
		lv.performItemClick(null, 1, 1);
		settle();
		assertTrue(s.isFinishing() && shadowOf(s).getResultCode() == Activity.RESULT_OK);
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		settle();
		assertEquals("上海市,上海市,浦东新区,世纪大道1号", text(a, R.id.location_tv));
		// User 105 has no address, so create_tv shows and the buyer row opens the create form
		// instead of the list.
		OrderConfirmationActivity b = confirm("13800000005", "105", "2");
		assertEquals(View.VISIBLE, b.findViewById(R.id.create_tv).getVisibility());
		click(b, R.id.buyer_info_rlt);
		assertEquals(ShippingAddressCreateActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	/** Picks the date wheel's item d and slot t in DialogDateActivity and hands the answer back. */
	private void pickDate(OrderConfirmationActivity a, int d, int t) {
		click(a, R.id.pay_type_rlt);
		// It is peeked for the same reason as in job29_chooseAddress: receiveResult below needs
		// the request intent.
		Intent i = shadowOf(a).peekNextStartedActivity();
		DialogDateActivity w = next(a, DialogDateActivity.class);
		((WheelViewApplyPostpone) w.findViewById(R.id.passw_1)).setCurrentItem(d);
		((WheelViewApplyPostpone) w.findViewById(R.id.passw_2)).setCurrentItem(t);
		click(w, R.id.tx_okdate);
		shadowOf(a).receiveResult(i, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
	}

	@Test
	public void job30_dateAndSlot() {
		OrderConfirmationActivity a = confirm("13800000001", "101", "1");
		click(a, R.id.pay_type_rlt);
		DialogDateActivity w = next(a, DialogDateActivity.class);
		click(w, R.id.tx_cancle_date);
		assertTrue(w.isFinishing() && shadowOf(w).getResultCode() == Activity.RESULT_CANCELED);
		pickDate(a, 1, 2);
		// Wheel item 1 is expected to be tomorrow, the current time plus 86400000 ms (one day) in
		// the default time zone, and slot 2 to end with 下午.
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
		assertTrue(text(a, R.id.time_tv), text(a, R.id.time_tv).startsWith(day) && text(a, R.id.time_tv).endsWith("下午"));
	}

	@Test
	public void job31_submit() {
		OrderConfirmationActivity b = confirm("13800000005", "105", "2");
		// User 105 has no address, so submit stops at the address check before any time check.
		ungate();
		click(b, R.id.submit_tv);
		assertEquals("未选择收货地址", toast());
		OrderConfirmationActivity a = confirm("13800000001", "101", "1", "2");
		ungate();
		click(a, R.id.submit_tv);
		assertEquals("未选择配送时间", toast());
		// Day 0, slot 3: the slot index reaches the order as deliveryTime "3".
		pickDate(a, 0, 3);
		ungate();
		click(a, R.id.submit_tv);
		// The pay screen gets the new order's id, number and price as extras; the order is pending
		// (status 1) with two detail lines.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		Order o = server.store.orders.get(server.store.orders.size() - 1);
		assertEquals(o.id, i.getLongExtra("orderId", 0));
		assertEquals(o.orderNm, i.getStringExtra("orderNum"));
		assertTrue(o.status == 1 && o.listdetail.size() == 2 && "3".equals(o.orderother.deliveryTime));
		assertEquals("732.00", o.price);
		assertEquals(o.price, i.getStringExtra("orderPrice"));
		// Submitting removes all of user 101's cart lines.
		for (CartLine c : server.store.carts) assertNotEquals("101", c.userId);
	}

	@After
	public void unpaid() {
		// This runs after every test, so the paid answers that job33_alipayPaid and
		// job34_resultButtons switch on never reach a later test.
		WXAPIFactory.setAnswerPaidForTest(false);
		PayByZfb.setAnswerPaidForTest(false);
		PayByZfb.orderprice = null; // a fresh process holds no order to pay again
		PayByZfb.orderid = 0;
	}

	/** PayActivity as OrderConfirmation / the order list open it (PayActivity.gotoPay) for a seeded order of 101. */
	private ActivityController<PayActivity> pay(String oid) {
		login("13800000001");
		Order o = null;
		// The last stored order whose id string equals oid is used.
		for (Order x : server.store.orders) if (String.valueOf(x.id).equals(oid)) o = x;
		// A bare Activity is set up only to host gotoPay, and the intent it starts is what builds
		// and sets up PayActivity.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PayActivity.gotoPay(host, o.orderNm, "花等商品", o.price, "花等商品", o.id);
		ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		settle();
		return c;
	}

	/** 微信: the WeChat answer comes back through WXPayEntryActivity to PayActivity.onNewIntent. */
	private PayResultActivity wechat(ActivityController<PayActivity> c) {
		click(c.get(), R.id.wx_rlt);
		WXPayEntryActivity w = next(c.get(), WXPayEntryActivity.class);
		c.newIntent(shadowOf(w).getNextStartedActivity());
		settle();
		return next(c.get(), PayResultActivity.class);
	}

	private static int status(String oid) {
		for (Order x : server.store.orders) if (String.valueOf(x.id).equals(oid)) return x.status;
		// Returns -1 when no order has that id.
		return -1;
	}

	@Test
	public void job32_wechatUnpaid() {
		ActivityController<PayActivity> c = pay("507");
		assertEquals("￥218.00", text(c.get(), R.id.price_tv));
		PayResultActivity r = wechat(c);
		assertEquals("支付未完成", toast());
		assertEquals(View.VISIBLE, r.findViewById(R.id.failed_ll).getVisibility());
		// An unpaid answer leaves 507 at status 1, and btn2_tv reopens PayActivity for the same
		// order and price.
		assertEquals(1, status("507"));
		click(r, R.id.btn2_tv);
		PayActivity again = next(r, PayActivity.class);
		assertEquals("￥218.00", text(again, R.id.price_tv));
		assertEquals(507L, again.getIntent().getLongExtra("orderId", 0));
		// Order 506 is not pending, so paying it is refused.
		click(pay("506").get(), R.id.wx_rlt);
		assertEquals("订单不是待付款状态", toast());
	}

	@Test
	public void job33_alipayUnpaid() {
		ActivityController<PayActivity> c = pay("507");
		click(c.get(), R.id.zfb_rlt);
		PayResultActivity r = next(c.get(), PayResultActivity.class);
		assertEquals(View.VISIBLE, r.findViewById(R.id.failed_ll).getVisibility());
		// The result screen gets the order id as the string extra "507".
		assertEquals("507", r.getIntent().getStringExtra("orderid"));
		assertEquals(1, status("507"));
	}

	@Test
	public void job33_alipayPaid() {
		// With the paid answer on, 507 moves from status 1 to 2.
		PayByZfb.setAnswerPaidForTest(true);
		ActivityController<PayActivity> c = pay("507");
		click(c.get(), R.id.zfb_rlt);
		PayResultActivity r = next(c.get(), PayResultActivity.class);
		assertEquals(View.VISIBLE, r.findViewById(R.id.success_ll).getVisibility());
		assertEquals(2, status("507"));
	}

	@Test
	public void job34_resultButtons() {
		ActivityController<PayActivity> c = pay("507");
		click(c.get(), R.id.zfb_rlt);
		PayResultActivity r = next(c.get(), PayResultActivity.class);
		assertEquals("返回购物车", text(r, R.id.btn1_tv));
		click(r, R.id.btn1_tv);
		Intent i = shadowOf(r).getNextStartedActivity();
		// FLAG_ACTIVITY_CLEAR_TOP clears whatever sits above an existing cart screen in the task.
		assertTrue(i.getComponent().getClassName().equals(ShopCartActivity.class.getName()) && (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("重新付款", text(r, R.id.btn2_tv));
		click(r, R.id.btn2_tv);
		PayActivity again = next(r, PayActivity.class);
		assertEquals("￥218.00", text(again, R.id.price_tv));
		WXAPIFactory.setAnswerPaidForTest(true);
		start(MainActivity.class);
		// After a paid answer the buttons change: btn2_tv opens this order's detail and btn1_tv
		// goes to MainActivity.
		PayResultActivity ok = wechat(pay("507"));
		assertEquals(View.VISIBLE, ok.findViewById(R.id.success_ll).getVisibility());
		assertEquals(2, status("507"));
		click(ok, R.id.btn2_tv);
		i = shadowOf(ok).getNextStartedActivity();
		assertTrue(i.getComponent().getClassName().equals(OrderDetailActivity.class.getName()) && "507".equals(i.getStringExtra("orderid")));
		click(ok, R.id.btn1_tv);
		assertEquals(MainActivity.class.getName(), shadowOf(ok).getNextStartedActivity().getComponent().getClassName());
	}
}
