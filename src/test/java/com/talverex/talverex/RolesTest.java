/*
 * Robolectric tests for the merchant, driver and quotation roles. Each logs in with its own phone
 * number and drives the shop centre, wholesale purchase, shop order lists, delivery, settlement,
 * driver centre and quotation screens against the test server's store. Rows are read straight from
 * each list's adapter and flattened to "|"-separated text, so a row is found by any text it shows
 * and a button in it is clicked by its label. Server state is seeded beforehand (order status,
 * store types, copies) and checked afterwards through order(...) and server.store.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.talverex.talverex.activity.*;
import com.talverex.talverex.view.WheelViewApplyPostpone;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.CartLine;
import server.Order;

public class RolesTest extends ShopTestBase {

	private static String texts(View v) {
		// This works like the order tests' flattening, except that a null view also yields "", so
		// a view that was not found reads as empty.
		if (v == null || v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** The rows of a list or grid as the adapter draws them. */
	private static List<View> rows(AdapterView<?> lv) {
		List<View> l = new ArrayList<>();
		// Unwrapping a HeaderViewListAdapter leaves only the data rows, so positions skip header
		// and footer offsets. A list with no adapter gives no rows.
		Adapter ad = lv.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) l.add(ad.getView(i, null, lv));
		return l;
	}

	private static String rowTexts(Activity a, int id) {
		StringBuilder b = new StringBuilder();
		for (View r : rows((AdapterView<?>) a.findViewById(id))) b.append(texts(r)).append("\n");
		return b.toString();
	}

	private static View row(Activity a, int list, String key) {
		// Returns the first row whose text contains key, for example "218.00" for order 504. If
		// none matches, it fails and lists every row so the error shows what was on screen.
		for (View r : rows((AdapterView<?>) a.findViewById(list))) if (texts(r).contains(key)) return r;
		throw new AssertionError("no row " + key + " in " + rowTexts(a, list));
	}

	/** Clicks the visible text `label` in the list row showing `key`. */
	private void clickInRow(Activity a, int list, String key, String label) { click(find(row(a, list, key), label)); }

	/**
	 * Searches depth first for a visible TextView whose text equals label exactly. Hidden branches
	 * are skipped, so a GONE button counts as absent and null is returned.
	 */
	private static View find(View v, String label) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) return f;
		}
		return null;
	}

	private void itemClick(Activity a, int id, int pos) {
		AdapterView<?> g = (AdapterView<?>) a.findViewById(id);
		// Item clicks are fired with a newly built view, and pos is also passed as the id; settle
		// then lets the requests the click started finish.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		settle();
	}

	/**
	 * The save action is taken as the third child of topbar, so reordering topbar's children
	 * breaks this helper.
	 */
	private void save(Activity a) { click(((ViewGroup) a.findViewById(R.id.topbar)).getChildAt(2)); }

	/**
	 * Merchant 13800000002 lands on ShopCenterActivity after login.
	 */
	private ShopCenterActivity shop() { return next(login("13800000002"), ShopCenterActivity.class); }

	/**
	 * Driver 13800000003 lands on DistributionCentreActivity after login.
	 */
	private DistributionCentreActivity driver() { return next(login("13800000003"), DistributionCentreActivity.class); }

	private PurchaseActivity purchase() {
		ShopCenterActivity a = shop();
		click(a, R.id.tv_flower_get);
		return next(a, PurchaseActivity.class);
	}

	@Test
	public void job80_merchantDashboard() {
		ShopCenterActivity a = shop();
		assertEquals("花语花店", text(a, R.id.tv_username));
		assertEquals("1", text(a, R.id.tv_sjdd_point)); // own order 509 on its way
		assertEquals("1", text(a, R.id.tv_psdd_point)); // 505 waits for dispatch
		assertEquals("￥464.00", text(a, R.id.tv_now_clear));
	}

	@Test
	public void job81_shopAccount() {
		ShopCenterActivity a = shop();
		click(a, R.id.tv_shopinfo);
		ShopAccountActivity s = next(a, ShopAccountActivity.class);
		assertEquals("李四|花语花店|浙江省,杭州市,西湖区,文三路100号", text(s, R.id.tv_shopname) + "|" + text(s, R.id.tv_shoptype) + "|" + text(s, R.id.tv_shopaddr));
		assertEquals("800", text(s, R.id.tv_shopyongjin));
	}

	@Test
	public void job82_wholesaleCatalogue() {
		PurchaseActivity p = purchase();
		// The left list holds the top-level types. The top grid starts with 全部分类, so position 2
		// there is 康乃馨 and filters the product grid to it; choosing top type 1 reloads both grids.
		assertEquals("鲜切花|\n配材|\n", rowTexts(p, R.id.lv_typename));
		assertEquals("全部分类|\n玫瑰|\n康乃馨|\n", rowTexts(p, R.id.gv_right_top));
		assertEquals("A级红玫瑰(20枝/扎)|\nB级粉玫瑰(20枝/扎)|\n康乃馨(20枝/扎)|\n", rowTexts(p, R.id.gv_right));
		itemClick(p, R.id.gv_right_top, 2);
		assertEquals("康乃馨(20枝/扎)|\n", rowTexts(p, R.id.gv_right));
		itemClick(p, R.id.lv_typename, 1);
		assertEquals("全部分类|\n满天星|\n", rowTexts(p, R.id.gv_right_top));
		assertEquals("满天星(1扎)|\n", rowTexts(p, R.id.gv_right));
	}

	@Test
	public void job82_failedAnswersCloseTheDialog() {
		// storeTypes is copied before clearing so the second half can restore it. An empty type
		// list must end in the 暂无分类 toast with the progress dialog closed.
		List<server.Store.StoreType> types = new ArrayList<>(server.store.storeTypes);
		server.store.storeTypes.clear();
		PurchaseActivity p = purchase();
		assertEquals("暂无分类", toast());
		assertFalse(p.progressDialog.isShowing());
		server.store.storeTypes.addAll(types);
		p = purchase();
		for (server.Store.StoreType t : types) if (!"0".equals(t.parentId)) t.typeName = null; // the server fails on sub-types
		itemClick(p, R.id.lv_typename, 1);
		// A server error answer must also dismiss the progress dialog.
		assertTrue(toast().startsWith("服务器错误"));
		assertFalse(p.progressDialog.isShowing());
	}

	@Test
	public void job83_productGoneTapsDoNothing() {
		CartTest.inCity("杭州市");
		login("13800000002");
		// Product 999 is unknown. After the not-found toast, tapping add to cart, comments or more
		// must start nothing and add no cart line.
		ProductDetailActivity2 d = start(ProductDetailActivity2.class, new Intent().putExtra("productid", "999").putExtra("isShow", false));
		assertEquals("商品不存在或已下架", toast());
		int carts = server.store.carts.size();
		// Activities started while loading are cleared, so only the taps are checked.
		shadowOf(d).clearNextStartedActivities();
		CartTest.ungate();
		click(d, R.id.rl_addcar);
		click(d, R.id.rl_comment);
		click(d, R.id.rl_more);
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(carts, server.store.carts.size());
	}

	@Test
	public void job83_storeProductToCart() {
		CartTest.inCity("杭州市");
		PurchaseActivity p = purchase();
		// Position 2 of the product grid is product 25, opened with isShow false. The cart line is
		// saved for user 102 with store set and quantity 1.
		itemClick(p, R.id.gv_right, 2);
		ProductDetailActivity2 d = next(p, ProductDetailActivity2.class);
		assertEquals("25", d.getIntent().getStringExtra("productid"));
		assertFalse(d.getIntent().getBooleanExtra("isShow", true));
		assertEquals("康乃馨(20枝/扎)", text(d, R.id.tx_productname));
		CartTest.ungate();
		click(d, R.id.rl_addcar);
		assertEquals("成功加入购物车", toast());
		assertEquals("1", text(d, R.id.tv_car_point));
		CartLine c = server.store.carts.get(server.store.carts.size() - 1);
		assertTrue(c.userId.equals("102") && c.productId.equals("25") && c.store && c.number == 1);
	}

	@Test
	public void job83_merchantBuysAfterRestart() {
		login("13800000002");
		com.talverex.talverex.utils.MySharedPreference.setIsFirst(false);
		// After login, with first run off and the merchant's device id, a restart through
		// LoadingActivity must reach ShopCenterActivity by way of MainActivity.
		shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("867530900000002");
		// The city goes in a system property, and finally clears it so other tests do not see it.
		System.setProperty("talverex.city", "杭州市");
		try {
			LoadingActivity l = start(LoadingActivity.class);
			waitFor(l::isFinishing);
			ShopCenterActivity a = next(next(l, MainActivity.class), ShopCenterActivity.class);
			click(a, R.id.tv_flower_get);
			PurchaseActivity p = next(a, PurchaseActivity.class);
			itemClick(p, R.id.gv_right, 1);
			ProductDetailActivity2 d = next(p, ProductDetailActivity2.class);
			click(d, R.id.rl_add);
			// Two + taps raise the quantity from 1 to 3.
			click(d, R.id.rl_add);
			CartTest.ungate();
			click(d, R.id.rl_addcar);
			assertEquals("成功加入购物车", toast());
			assertEquals(3, server.store.carts.get(server.store.carts.size() - 1).number);
		} finally {
			System.clearProperty("talverex.city");
		}
	}

	@Test
	public void job84_shopPurchaseOrders() {
		ShopCenterActivity a = shop();
		click(a, R.id.tv_sjdd_txt);
		OrderBusinessActivity o = next(a, OrderBusinessActivity.class);
		// The shop's own purchase orders are listed newest first. Confirming 509 sets status 7 and
		// removes it from the list.
		assertEquals("订单号：20240220100000510|未评价|实付款： ￥170.00|再次购买|删除订单|\n"
				+ "订单号：20240309100000509|待收货|实付款： ￥460.00|确认收货|再次购买|\n", rowTexts(o, R.id.my_lv));
		clickInRow(o, R.id.my_lv, "509", "确认收货");
		assertEquals("确认收货成功", toast());
		assertEquals(7, order(509).status);
		assertFalse(rowTexts(o, R.id.my_lv).contains("509"));
	}

	@Test
	public void job84_85_refreshReloadsFirstPage() {
		copies(510, 10); // 12 own orders: two pages
		copies(505, 10); // 11 waiting for dispatch: two pages
		login("13800000002");
		org.robolectric.android.controller.ActivityController<OrderBusinessActivity> b = open(OrderBusinessActivity.class, new Intent());
		loadMore(b.get());
		assertEquals(12, rows(b.get().findViewById(R.id.my_lv)).size());
		OrderBusinessActivity.IS_REFRESH = true;
		b.pause().resume();
		settle();
		// After the refresh each list shows only its first page of 10.
		assertEquals(10, rows(b.get().findViewById(R.id.my_lv)).size());
		org.robolectric.android.controller.ActivityController<OrderBusinessDeliveryActivity> d = open(OrderBusinessDeliveryActivity.class, new Intent());
		loadMore(d.get());
		assertEquals(11, rows(d.get().findViewById(R.id.my_lv)).size());
		OrderBusinessDeliveryActivity.IS_REFRESH = true;
		d.pause().resume();
		settle();
		assertEquals(10, rows(d.get().findViewById(R.id.my_lv)).size());
	}

	@Test
	public void job85_reassignAndDelivered() {
		ShopCenterActivity a = shop();
		click(a, R.id.tv_psdd_txt);
		OrderBusinessDeliveryActivity d = next(a, OrderBusinessDeliveryActivity.class);
		assertEquals("待派送(1)|已派送(4)", text(d, R.id.undelivery_tv) + "|" + text(d, R.id.deliveried_tv));
		// Reassigning waiting order 505 gives it to courier 103 with status 4 and empties the 待派送
		// tab. Marking it 已送达 in the delivered tab then sets status 6.
		clickInRow(d, R.id.my_lv, "261.00", "重新分配");
		assertEquals("重新分配成功", toast());
		assertEquals(4, order(505).status);
		assertEquals("103", order(505).courierId);
		assertEquals("", rowTexts(d, R.id.my_lv));
		click(d, R.id.deliveried_tv);
		clickInRow(d, R.id.my_lv, "261.00", "已送达");
		assertEquals("请求成功", toast());
		assertEquals(6, order(505).status);
	}

	@Test
	public void job85_reassignWhileDelivering() {
		// Order 504 at status 5 can also be reassigned, which puts it back to 4.
		order(504).status = 5;
		ShopCenterActivity a = shop();
		click(a, R.id.tv_psdd_txt);
		OrderBusinessDeliveryActivity d = next(a, OrderBusinessDeliveryActivity.class);
		click(d, R.id.deliveried_tv);
		clickInRow(d, R.id.my_lv, "218.00", "重新分配");
		assertEquals("重新分配成功", toast());
		assertEquals(4, order(504).status);
	}

	@Test
	public void job86_settlementsForRange() {
		order(503).status = 7; // finished today
		ShopCenterActivity a = shop();
		click(a, R.id.clear_rlt);
		ClearActivity c = next(a, ClearActivity.class);
		// With no range, all settlements count: 672.00 over 3 rows. The range today to today
		// leaves only 503 at 208.00.
		assertEquals("￥672.00", text(c, R.id.clear_price_tv));
		assertEquals(3, rows(c.findViewById(R.id.my_lv)).size());
		click(c, R.id.time_tv);
		DialogDateRegionActivity r = next(c, DialogDateRegionActivity.class);
		((WheelViewApplyPostpone) r.findViewById(R.id.passw_2)).setCurrentItem(1); // yesterday, before today
		click(r, R.id.tx_okdate);
		assertEquals("时间区间后面的日期必须大于前面的日期", toast());
		assertFalse(r.isFinishing());
		((WheelViewApplyPostpone) r.findViewById(R.id.passw_2)).setCurrentItem(0);
		click(r, R.id.tx_okdate);
		// Robolectric does not pass results between activities by itself, so the picker's result
		// code and intent are handed to ClearActivity by hand.
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		settle();
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertEquals("时间区间： " + today + "—" + today, text(c, R.id.time_tv));
		assertEquals("￥208.00", text(c, R.id.clear_price_tv));
		// The single settlement row must show order amount, paid amount and today's date.
		assertTrue(rowTexts(c, R.id.my_lv).matches("[^\n]*订单金额： ￥208.00\\|￥208.00\\|结算日期： " + today + "[^\n]*\n"));
	}

	@Test
	public void job86_rangeKeptOnRotation() {
		order(503).status = 7;
		login("13800000002");
		org.robolectric.android.controller.ActivityController<ClearActivity> c = open(ClearActivity.class, new Intent());
		c.recreate(); // no range picked yet
		settle();
		assertEquals("￥672.00", text(c.get(), R.id.clear_price_tv));
		assertEquals(3, rows(c.get().findViewById(R.id.my_lv)).size());
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		click(c.get(), R.id.time_tv);
		// The range comes back as the extras date and time, both set to today.
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("date", today).putExtra("time", today));
		settle();
		// The second recreate must keep the picked range, its total and its single row.
		c.recreate();
		settle();
		assertEquals("时间区间： " + today + "—" + today, text(c.get(), R.id.time_tv));
		assertEquals("￥208.00", text(c.get(), R.id.clear_price_tv));
		assertEquals(1, rows(c.get().findViewById(R.id.my_lv)).size());
	}

	@Test
	public void job87_driverDashboard() {
		DistributionCentreActivity a = driver();
		// Driver 103's centre shows 1 waiting, 0 under way and 5 delivered, with 5 orders in all.
		assertEquals("王五|P0103|5单", text(a, R.id.tv_realname) + "|" + text(a, R.id.tv_code) + "|" + text(a, R.id.tv_ordernum));
		assertEquals("1|0|5", text(a, R.id.tv_recieve) + "|" + text(a, R.id.tv_sending) + "|" + text(a, R.id.tv_Sended));
	}

	@Test
	public void job88_driverAccount() {
		DistributionCentreActivity a = driver();
		click(a, R.id.tv_userinfo);
		DistributionAccountActivity d = next(a, DistributionAccountActivity.class);
		assertEquals("王五|王五|13800000003", text(d, R.id.tv_name) + "|" + text(d, R.id.tv_nic) + "|" + text(d, R.id.tv_tel));
	}

	@Test
	public void job89_startAndDeliver() {
		DistributionCentreActivity a = driver();
		click(a, R.id.undelivery_rlt); // 待配送: the orders waiting for this driver (status 4)
		OrderAllDeliveryActivity d = next(a, OrderAllDeliveryActivity.class);
		// An order that has not been started offers no 已送达.
		assertNull(find(row(d, R.id.my_lv, "218.00"), "已送达"));
		clickInRow(d, R.id.my_lv, "218.00", "立马派送");
		assertEquals("请求成功", toast());
		assertEquals(5, order(504).status);
		assertEquals("", rowTexts(d, R.id.my_lv));
		click(a, R.id.delivering_rlt);
		d = next(a, OrderAllDeliveryActivity.class);
		clickInRow(d, R.id.my_lv, "218.00", "已送达");
		assertEquals("请求成功", toast());
		assertEquals(6, order(504).status);
		// Back as user 101, tab 3 of the order list shows the delivered order as 待收货 with 确认收货.
		login("13800000001");
		OrderAllUserActivity u = start(OrderAllUserActivity.class, new Intent().putExtra("data", 3));
		View r = row(u, R.id.my_lv, "218.00");
		assertTrue(texts(r), texts(r).contains("待收货") && find(r, "确认收货") != null);
	}

	@Test
	public void job90_quotationEntry() {
		login("13800000004");
		QuotationActivity q = start(QuotationActivity.class);
		// User 13800000004 sees the name 赵六 in name_et. After one saved quotation, a second one
		// the same day is refused with a toast and starts no screen.
		assertEquals("赵六", text(q, R.id.name_et));
		click(q, R.id.quotation_tv);
		QuotationListActivity l = next(q, QuotationListActivity.class);
		quote(l, 0, "10", "40");
		save(l);
		assertEquals("报价成功", toast());
		shadowOf(q).clearNextStartedActivities();
		click(q, R.id.quotation_tv);
		assertEquals("今天已经报过价了", toast());
		assertNull(shadowOf(q).getNextStartedActivity());
	}

	/**
	 * Fills the quantity and price fields of the row-th child of the ll container; these rows are
	 * plain children, not adapter rows.
	 */
	private static void quote(QuotationListActivity l, int row, String num, String price) {
		View r = ((ViewGroup) l.findViewById(R.id.ll)).getChildAt(row);
		((EditText) r.findViewById(R.id.num_et)).setText(num);
		((EditText) r.findViewById(R.id.price_et)).setText(price);
	}

	@Test
	public void job91_quotationSaved() {
		login("13800000004");
		QuotationListActivity l = start(QuotationListActivity.class);
		// Saving with nothing filled in is refused.
		save(l);
		assertEquals("无数据可提交", toast());
		String[][] bad = {{"123456789", "1", "数量不能超过8位"}, {"5", "abc", "输入的价格不合法"}, {"5", ".5", "输入的价格不合法"},
				{"5", "1.234", "输入的价格不合法"}, {"5", "123456789", "数量不能超过8位"}, {"5", "123456789.5", "输入的价格超过位数限制"}};
		// Each bad quantity and price pair must give its own toast, listed third in the pair, and
		// store no offer.
		for (String[] b : bad) {
			quote(l, 1, b[0], b[1]);
			save(l);
			assertEquals(b[1], b[2], toast());
			assertTrue(server.store.offers.isEmpty());
		}
		// Valid rows 1 and 3 are saved as two offers and the screen closes; the first stored offer
		// is product 24 with 20 at 31.5.
		quote(l, 1, "20", "31.5");
		quote(l, 3, "8", "24");
		save(l);
		assertEquals("报价成功", toast());
		assertTrue(l.isFinishing());
		assertEquals(2, server.store.offers.size());
		assertEquals("24|20|31.5", server.store.offers.get(0).productId + "|" + server.store.offers.get(0).number + "|" + server.store.offers.get(0).price);
	}
}
