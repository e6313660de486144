package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talverex.talverex.activity.*;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.Order;

public class OrderTest extends ShopTestBase {

	@Before
	public void user() {
		shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("867530900000101");
		Activity l = start(LoadingActivity.class);
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		login("13800000001");
	}

	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.my_lv);
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static List<String> rows(Activity a) {
		ListView lv = a.findViewById(R.id.my_lv);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) out.add(texts(row(a, i)));
		return out;
	}

	private static Order order(long id) {
		for (Order o : server.store.orders) if (o.id == id) return o;
		return null;
	}

	private OrderAllUserActivity orders(int tab) {
		return start(OrderAllUserActivity.class, new Intent().putExtra("data", tab));
	}

	private OrderDetailActivity detail(OrderAllUserActivity a, int i) {
		click(row(a, i).findViewById(R.id.ll));
		return next(a, OrderDetailActivity.class);
	}

	@Test
	public void job57_ordersByStatusTab() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNPAY);
		assertEquals(List.of("订单号：20240314100000507|等待付款|￥218.00|取消订单|付款|"), rows(a));
		click(a, R.id.undelivery_ll);
		assertEquals(List.of("订单号：20240313100000506|待发货|￥278.00|申请退款|再次购买|"), rows(a));
		click(a, R.id.shipping_ll);
		assertEquals(List.of("订单号：20240312100000505|配送中|￥261.00|再次购买|", "订单号：20240311100000504|配送中|￥218.00|再次购买|",
				"订单号：20240310100000503|待收货|￥208.00|确认收货|再次购买|"), rows(a));
		click(a, R.id.finish_ll);
		assertEquals(List.of("订单号：20240305100000502|已评价|￥178.00|再次购买|删除订单|", "订单号：20240301100000501|未评价|￥286.00|再次购买|删除订单|"), rows(a));
		for (int i = 0; i < 3; i++) {
			Order o = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(order(507)), Order.class);
			o.id = 700 + i; o.orderNm = "TVXORD7000" + i;
			server.store.orders.add(o);
		}
		click(a, R.id.all_ll);
		assertEquals(10, rows(a).size());
		assertEquals("订单号：70002|等待付款|￥218.00|取消订单|付款|", rows(a).get(0));
		assertTrue(rows(a).get(3).startsWith("订单号：20240201100000508|已取消|"));
		ListView lv = a.findViewById(R.id.my_lv);
		click(((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0));
		assertEquals(11, rows(a).size());
		assertTrue(rows(a).get(10).startsWith("订单号：20240301100000501|未评价|"));
	}

	@Test
	public void job58_orderDetail() {
		OrderDetailActivity d = detail(orders(OrderAllUserActivity.TYPE_FINISH), 1);
		assertEquals("订单号:20240301100000501", ((TextView) d.findViewById(R.id.tx_orderid)).getText().toString());
		String t = texts(d.getWindow().getDecorView());
		for (String s : new String[] {"联系人:", "电话:", "收货地址:", "11枝红玫瑰·一心一意|数量:1|￥168.00", "香水百合花束|数量:1|￥138.00",
				"￥306.00", "￥286.00", "再次购买", "评价", "删除订单"}) assertTrue(s + " in " + t, t.contains(s));
		click(((ViewGroup) d.findViewById(R.id.rl_product2)).getChildAt(0).findViewById(R.id.rl_product));
		assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("productid"));
	}

	@Test
	public void job59_cancelUnpaid() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNPAY);
		click(row(a, 0).findViewById(R.id.evaluate_tv));
		assertEquals(List.of("订单号：20240314100000507|已取消|￥218.00|"), rows(a));
		assertEquals(0, order(507).status);
	}

	@Test
	public void job60_payAgain() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNPAY);
		click(row(a, 0).findViewById(R.id.buy_tv));
		PayActivity p = next(a, PayActivity.class);
		assertEquals("TVXORD20240314100000507", p.getIntent().getStringExtra("orderNum"));
		assertEquals(507L, p.getIntent().getLongExtra("orderId", 0));
		assertTrue(texts(p.getWindow().getDecorView()).contains("￥218.00"));
		OrderDetailActivity d = detail(a, 0);
		click(d, R.id.btn_buysecend);
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("20240314100000507", i.getStringExtra("orderNum"));
		assertEquals(218.0, Double.parseDouble(i.getStringExtra("orderPrice")), 0.001);
	}

	@Test
	public void job61_refund() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNDELIVER);
		click(row(a, 0).findViewById(R.id.evaluate_tv));
		assertEquals(List.of("订单号：20240313100000506|待发货-申请中|￥278.00|再次购买|"), rows(a));
		assertEquals("1", order(506).returnBack);
		click(a, R.id.shipping_ll);
		OrderDetailActivity d = detail(a, 1);
		assertEquals("申请退货", ((TextView) d.findViewById(R.id.btn_buysecend)).getText().toString());
		click(d, R.id.btn_buysecend);
		assertEquals("操作成功！", toast());
		assertTrue(d.isFinishing());
		assertEquals("1", order(504).returnBack);
		click(a, R.id.finish_ll);
		assertFalse(texts(row(a, 0)).contains("退"));
	}

	@Test
	public void job62_buyAgain() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_FINISH);
		click(row(a, 1).findViewById(R.id.evaluate_tv));
		OrderConfirmationActivity c = next(a, OrderConfirmationActivity.class);
		String t = texts(c.getWindow().getDecorView());
		assertTrue(t, t.contains("11枝红玫瑰·一心一意") && t.contains("香水百合花束"));
	}

	@Test
	public void job63_confirmReceipt() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNSHIPPING);
		click(row(a, 2).findViewById(R.id.evaluate_tv));
		assertEquals("确认收货成功", toast());
		assertEquals(2, rows(a).size());
		assertEquals(7, order(503).status);
		order(504).status = 6;
		OrderDetailActivity d = detail(a, 1);
		click(d, R.id.btn1);
		assertEquals("确认收货成功", toast());
		assertEquals(7, order(504).status);
		assertEquals("评价|再次购买|删除订单", ((TextView) d.findViewById(R.id.btn1)).getText() + "|" + ((TextView) d.findViewById(R.id.btn_pjsd)).getText() + "|" + ((TextView) d.findViewById(R.id.btn_buysecend)).getText());
	}

	@Test
	public void job64_deleteFinished() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_FINISH);
		click(row(a, 1).findViewById(R.id.buy_tv));
		assertEquals(1, rows(a).size());
		assertTrue(order(501).deleted);
		OrderDetailActivity d = detail(a, 0);
		click(d, R.id.btn_buysecend);
		assertEquals("删除成功！", toast());
		assertTrue(d.isFinishing() && order(502).deleted);
	}

	@Test
	public void job65_toReviewAndReviewed() {
		CommodityEvaluateListActivity a = start(CommodityEvaluateListActivity.class);
		assertEquals("待评价(1)|已评价(2)", ((TextView) a.findViewById(R.id.unevaluated_tv)).getText() + "|" + ((TextView) a.findViewById(R.id.evaluated_tv)).getText());
		assertEquals(List.of("订单金额：  ￥286.00|评价晒单|"), rows(a));
		click(a, R.id.evaluated_tv);
		assertEquals(2, rows(a).size());
		assertTrue(rows(a).get(0), rows(a).get(0).contains("11枝红玫瑰·一心一意") && rows(a).get(0).contains("查看评价"));
	}

	@Test
	public void job67_viewReview() {
		CommodityEvaluateListActivity a = start(CommodityEvaluateListActivity.class);
		click(a, R.id.evaluated_tv);
		click(row(a, 1).findViewById(R.id.evaluate_tv));
		CommodityHaveEvaluateActivity h = next(a, CommodityHaveEvaluateActivity.class);
		assertEquals(5f, ((android.widget.RatingBar) h.findViewById(R.id.rating_rb)).getRating(), 0.01);
		assertEquals("花很新鲜，包装漂亮，女朋友很喜欢！", ((TextView) h.findViewById(R.id.evaluate_et)).getText().toString());
		assertEquals(View.VISIBLE, h.findViewById(R.id.add1_rlt).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.add2_rlt).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.confirm_evaluate_tv).getVisibility());
	}
}
