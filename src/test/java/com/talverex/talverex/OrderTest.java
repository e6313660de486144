/*
 * Robolectric tests that drive the customer's order screens against the test server: the order
 * list by status tab with paging, order detail, cancelling, paying again, refunds, buying again,
 * confirming receipt, deleting, and writing and viewing product evaluations with photos. Before
 * each test a device id is set, LoadingActivity is started, and user 13800000001 logs in. Screens
 * are read by flattening visible TextViews into "|"-separated strings (texts, rows), so one
 * assertion can compare a whole row. Server state is seeded or checked directly through order(...)
 * and server.store.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talverex.talverex.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import server.Order;

public class OrderTest extends ShopTestBase {

	@Before // the device's app id comes from LoadingActivity, as on a phone; then user 101 logs in
	public void user() {
		// The shadowed TelephonyManager is given the device id before LoadingActivity starts, so
		// that id is already there when the loading screen asks for it.
		shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId("867530900000101");
		Activity l = start(LoadingActivity.class);
		// Login only runs once the loading screen has started its next activity.
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		login("13800000001");
	}

	/**
	 * Collects the text of every visible TextView in child order, each followed by "|". A view
	 * that is not VISIBLE adds nothing, and neither does anything under it, so buttons set GONE
	 * drop out of row strings. A TextView such as a Button is a leaf, so a row with number,
	 * status, price and two buttons gives "订单号：…|等待付款|￥218.00|取消订单|付款|".
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/**
	 * Asks the adapter for data item i, shifted past the header views so index 0 is the first
	 * order. The view is newly built with no convertView and is not added to the ListView, but
	 * clicks on its children still reach the adapter's listeners.
	 */
	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.my_lv);
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static List<String> rows(Activity a) {
		ListView lv = a.findViewById(R.id.my_lv);
		List<String> out = new ArrayList<>();
		// Data rows are the adapter count minus headers and footers; with one header and one
		// footer, 12 adapter items give 10 rows.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) out.add(texts(row(a, i)));
		return out;
	}

	/**
	 * The tab to open is passed as the "data" extra, as one of the TYPE_ constants.
	 */
	private OrderAllUserActivity orders(int tab) {
		return start(OrderAllUserActivity.class, new Intent().putExtra("data", tab));
	}

	/**
	 * Opens the detail page by clicking the row's ll layout and returns the OrderDetailActivity
	 * that the click started.
	 */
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
		// Each copy goes through a Gson round trip, so it is a separate object and changing its id
		// and orderNm leaves order 507 untouched; the three copies get ids 700, 701 and 702.
		for (int i = 0; i < 3; i++) {
			Order o = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(order(507)), Order.class);
			o.id = 700 + i; o.orderNm = "TVXORD7000" + i;
			server.store.orders.add(o);
		}
		// Orders 501 to 508 plus the three copies make 11, so the all tab shows a first page of 10
		// with the newest copy first. Its orderNm TVXORD70002 is listed as 70002, and loadMore
		// brings in the 11th row, the oldest order 501.
		click(a, R.id.all_ll);
		assertEquals(10, rows(a).size());
		assertEquals("订单号：70002|等待付款|￥218.00|取消订单|付款|", rows(a).get(0));
		assertTrue(rows(a).get(3).startsWith("订单号：20240201100000508|已取消|"));
		loadMore(a);
		assertEquals(11, rows(a).size());
		assertTrue(rows(a).get(10).startsWith("订单号：20240301100000501|未评价|"));
	}

	@Test
	public void job57_refreshAfterLoadMore() {
		// The 11 rows after loadMore show that copies adds three orders; after IS_REFRESH and a
		// pause and resume, only the first page of 10 is left.
		copies(507, 3);
		ActivityController<OrderAllUserActivity> c = open(OrderAllUserActivity.class, new Intent());
		loadMore(c.get());
		assertEquals(11, rows(c.get()).size());
		OrderAllUserActivity.IS_REFRESH = true; // as after paying or cancelling elsewhere
		// IS_REFRESH takes effect on resume, so pausing and resuming the same instance is enough
		// to make it reload from page one.
		c.pause().resume();
		settle();
		assertEquals(10, rows(c.get()).size());
	}

	@Test
	public void job57_loadMoreAfterFailure() {
		copies(507, 3);
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_ALL);
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) a.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network the load-more request fails with the network toast. Once the
		// network is restored, the failed page must not block the next loadMore, which still adds
		// row 11.
		shadowOf(cm).setActiveNetworkInfo(null);
		loadMore(a);
		assertEquals("请求失败，请检查您的网络", toast());
		shadowOf(cm).setActiveNetworkInfo(on);
		loadMore(a);
		assertEquals(11, rows(a).size());
		assertTrue(rows(a).get(10).startsWith("订单号：20240301100000501|"));
	}

	@Test
	public void job57_tabKeptOnRotation() {
		ActivityController<OrderAllUserActivity> c = open(OrderAllUserActivity.class, new Intent().putExtra("data", OrderAllUserActivity.TYPE_UNPAY));
		click(c.get(), R.id.finish_ll);
		// recreate rebuilds the activity from its saved state, so the finish tab picked by the
		// click must return instead of the TYPE_UNPAY tab in the intent, with finish_v shown and
		// unpay_v gone.
		c.recreate();
		settle();
		assertEquals(View.GONE, c.get().findViewById(R.id.unpay_v).getVisibility());
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.finish_v).getVisibility());
		assertEquals(2, rows(c.get()).size());
		assertTrue(rows(c.get()).get(0).startsWith("订单号：20240305100000502|已评价|"));
	}

	@Test
	public void job58_orderDetail() {
		// Row 1 of the finish tab is order 501 with two products: 168.00 + 138.00 gives the 306.00
		// goods total, while 286.00 is the amount its list row shows.
		OrderDetailActivity d = detail(orders(OrderAllUserActivity.TYPE_FINISH), 1);
		assertEquals("订单号:20240301100000501", ((TextView) d.findViewById(R.id.tx_orderid)).getText().toString());
		String t = texts(d.getWindow().getDecorView());
		for (String s : new String[] {"联系人:", "电话:", "收货地址:", "11枝红玫瑰·一心一意|数量:1|￥168.00", "香水百合花束|数量:1|￥138.00",
				"￥306.00", "￥286.00", "再次购买", "评价", "删除订单"}) assertTrue(s + " in " + t, t.contains(s));
		// Tapping the first product line in rl_product2 must start the product page with productid
		// "1".
		click(((ViewGroup) d.findViewById(R.id.rl_product2)).getChildAt(0).findViewById(R.id.rl_product));
		assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("productid"));
		for (int tab : new int[] {OrderAllUserActivity.TYPE_UNPAY, OrderAllUserActivity.TYPE_UNDELIVER}) // no 评价 before receipt
			assertFalse(detail(orders(tab), 0).findViewById(R.id.btn1).isShown());
	}

	@Test
	public void job59_cancelUnpaid() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNPAY);
		// On an unpaid row evaluate_tv carries 取消订单. After cancelling, the row stays listed as 已取消
		// with no buttons, and the stored status is 0.
		click(row(a, 0).findViewById(R.id.evaluate_tv));
		assertEquals(List.of("订单号：20240314100000507|已取消|￥218.00|"), rows(a));
		assertEquals(0, order(507).status);
	}

	@Test
	public void job60_payAgain() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNPAY);
		// buy_tv is the 付款 button here. The pay screen gets the full stored order number with its
		// TVXORD prefix and the numeric id as a long extra.
		click(row(a, 0).findViewById(R.id.buy_tv));
		PayActivity p = next(a, PayActivity.class);
		assertEquals("TVXORD20240314100000507", p.getIntent().getStringExtra("orderNum"));
		assertEquals(507L, p.getIntent().getLongExtra("orderId", 0));
		assertTrue(texts(p.getWindow().getDecorView()).contains("￥218.00"));
		Order o = order(507); // a second line: 2 × 138.00, paid together
		// After a line from order 505 is added, productPrice is 504.00 and price is 494.00; the
		// detail page must pass price, not productPrice, as orderPrice.
		o.listdetail.add(order(505).listdetail.get(0)); o.productPrice = "504.00"; o.price = "494.00";
		OrderDetailActivity d = detail(a, 0);
		click(d, R.id.btn_buysecend);
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		// From the detail page orderNum carries no TVXORD prefix, unlike the pay button in the
		// list.
		assertEquals("20240314100000507", i.getStringExtra("orderNum"));
		assertEquals(494.0, Double.parseDouble(i.getStringExtra("orderPrice")), 0.001);
	}

	@Test
	public void job61_refund() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNDELIVER);
		// On a to-deliver row evaluate_tv is 申请退款. The row gains the 申请中 suffix and loses that
		// button, and the stored returnBack becomes "1".
		click(row(a, 0).findViewById(R.id.evaluate_tv));
		assertEquals(List.of("订单号：20240313100000506|待发货-申请中|￥278.00|再次购买|"), rows(a));
		assertEquals("1", order(506).returnBack);
		click(a, R.id.shipping_ll);
		// Row 1 of the shipping tab is order 504, whose btn_buysecend reads 申请退货; success closes
		// the detail page.
		OrderDetailActivity d = detail(a, 1);
		assertEquals("申请退货", ((TextView) d.findViewById(R.id.btn_buysecend)).getText().toString());
		click(d, R.id.btn_buysecend);
		assertEquals("操作成功！", toast());
		assertTrue(d.isFinishing());
		assertEquals("1", order(504).returnBack);
		click(a, R.id.finish_ll);
		// Finished orders must offer no refund or return, so the first finished row has no text
		// containing 退.
		assertFalse(texts(row(a, 0)).contains("退"));
	}

	@Test
	public void job62_buyAgain() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_FINISH);
		// On a finished row evaluate_tv is 再次购买. It opens order confirmation listing both products
		// of order 501.
		click(row(a, 1).findViewById(R.id.evaluate_tv));
		OrderConfirmationActivity c = next(a, OrderConfirmationActivity.class);
		String t = texts(c.getWindow().getDecorView());
		assertTrue(t, t.contains("11枝红玫瑰·一心一意") && t.contains("香水百合花束"));
	}

	@Test
	public void job63_confirmReceipt() {
		OrderAllUserActivity a = orders(OrderAllUserActivity.TYPE_UNSHIPPING);
		// Row 2 of the shipping tab is order 503, the only 待收货 row. Confirming sets status 7 and
		// moves it out of the tab, leaving 2 rows.
		click(row(a, 2).findViewById(R.id.evaluate_tv));
		assertEquals("确认收货成功", toast());
		assertEquals(2, rows(a).size());
		assertEquals(7, order(503).status);
		// Status 6 is what 已送达 sets in the delivery tests. For it the detail page offers receipt
		// on btn1, and after confirming the three buttons read 评价, 再次购买 and 删除订单.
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
		// On a finished row buy_tv is 删除订单. The order is only flagged deleted, since order(501) is
		// still found, and the list no longer shows it.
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
	public void job65_refreshAfterLoadMore() {
		// Ten copies of 501 give 11 orders still to evaluate, so loadMore reaches 11 rows and the
		// refresh goes back to the first 10.
		copies(501, 10);
		ActivityController<CommodityEvaluateListActivity> c = open(CommodityEvaluateListActivity.class, new Intent());
		loadMore(c.get());
		assertEquals(11, rows(c.get()).size());
		CommodityEvaluateListActivity.IS_REFRESH = true; // as after a review is sent
		c.pause().resume();
		settle();
		assertEquals(10, rows(c.get()).size());
	}

	private void photo(Activity a, View r, boolean camera) throws Exception {
		photo(a, r, camera, new File("stubs/server/img/red.png"));
	}

	/**
	 * Clicks add_iv, then camera_ll or pic_ll in the chooser dialog; for the gallery it also picks
	 * item 0 of the alert that follows. It then writes src where the app will read it, either the
	 * camera's EXTRA_OUTPUT file or pick.png in the cache recorded in Media.picked, and hands back
	 * RESULT_OK. The camera result has no data intent because the app reads the file it named; the
	 * gallery result carries a content URI under the media store authority.
	 */
	private void photo(Activity a, View r, boolean camera, File src) throws Exception {
		click(r.findViewById(R.id.add_iv));
		click(ShadowDialog.getLatestDialog().findViewById(camera ? R.id.camera_ll : R.id.pic_ll));
		if (!camera) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		File img = camera ? new File(((Uri) f.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : (Media.picked = new File(a.getCacheDir(), "pick.png"));
		// The target folder may not exist yet, so it is created before the copy.
		img.getParentFile().mkdirs();
		Files.copy(src.toPath(), img.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		settle();
	}

	@Test
	public void job66_reviewWithStarsTextPhotos() throws Exception {
		org.robolectric.Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		CommodityEvaluateListActivity l = start(CommodityEvaluateListActivity.class);
		click(row(l, 0).findViewById(R.id.evaluate_tv));
		CommodityEvaluateActivity a = next(l, CommodityEvaluateActivity.class);
		assertEquals(2, rows(a).size());
		View r = row(a, 0);
		// Submission is checked in order: with no rating one toast appears, and with a rating but
		// no text another.
		click(r.findViewById(R.id.confirm_evaluate_tv));
		assertEquals("未评分不可以提交评价", toast());
		((RatingBar) r.findViewById(R.id.rating_rb)).setRating(4);
		click(r.findViewById(R.id.confirm_evaluate_tv));
		assertEquals("评价内容不能为空", toast());
		((TextView) r.findViewById(R.id.evaluate_et)).setText("花很香，包装精美");
		// Two camera pictures and one gallery picture fill all three slots, so a fourth add is
		// refused.
		photo(a, r, true);
		photo(a, r, false);
		photo(a, r, true);
		for (int id : new int[] {R.id.add1_rlt, R.id.add2_rlt, R.id.add3_rlt}) assertEquals(View.VISIBLE, r.findViewById(id).getVisibility());
		click(r.findViewById(R.id.add_iv));
		assertEquals("最多上传3张图片", toast());
		click(r.findViewById(R.id.confirm_evaluate_tv));
		assertEquals("评价成功", toast());
		// The evaluated item leaves the list, so 2 rows become 1.
		assertEquals(1, rows(a).size());
		server.Store.Comment c = server.store.comments.get(server.store.comments.size() - 1);
		assertEquals("花很香，包装精美|4.0|1|511", c.discuss + "|" + c.score + "|" + c.productId + "|" + c.orderDetailId);
		assertEquals(3, c.imgs.size());
		// The second uploaded picture must be served back by the test server with an image content
		// type.
		HttpURLConnection h = (HttpURLConnection) new URL(server.base() + c.imgs.get(1)).openConnection();
		assertTrue(h.getResponseCode() == 200 && h.getContentType().startsWith("image/"));
		assertEquals(1, order(501).listdetail.get(0).isDiscuss);
		// The new comment must then appear in product 1's comment list, read over every adapter
		// position.
		ProductCommentListActivity2 p = start(ProductCommentListActivity2.class, new Intent().putExtra("pid", "1"));
		ListView lv = p.findViewById(R.id.lv_orderlist);
		String t = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) t += texts(lv.getAdapter().getView(i, null, lv));
		assertTrue(t, t.contains("花很香，包装精美"));
	}

	/** The device's media store and a mounted card, then 评价晒单 on the order to review. */
	private CommodityEvaluateActivity reviewing() {
		org.robolectric.Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		CommodityEvaluateListActivity l = start(CommodityEvaluateListActivity.class);
		click(row(l, 0).findViewById(R.id.evaluate_tv));
		return next(l, CommodityEvaluateActivity.class);
	}

	/** Opens the camera on a device where the task image folder does not exist yet. */
	private void cameraWithoutFolder(Activity a, View add, String folder) {
		File dir = new File(folder);
		// The folder is emptied first because File.delete does not remove a non-empty directory;
		// listFiles returns null when the folder is absent.
		for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) f.delete();
		dir.delete();
		click(add);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.camera_ll));
		Uri out = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The parent folder of EXTRA_OUTPUT must exist by the time the camera is asked for.
		assertTrue(new File(out.getPath()).getParentFile().isDirectory());
	}

	@Test
	public void job66_photosStayWithTheirItem() throws Exception {
		CommodityEvaluateActivity a = reviewing();
		cameraWithoutFolder(a, row(a, 0).findViewById(R.id.add_iv), CommodityEvaluateActivity.TASK_PIC_DIRECTORY);
		// The camera request for row 0 never gets a result, and row 1 gets one gallery picture.
		// Once row 0 is submitted it leaves the list, so the new row 0 is the item that got the
		// gallery picture, and it must show exactly that one.
		photo(a, row(a, 1), false);
		View r = row(a, 0);
		((RatingBar) r.findViewById(R.id.rating_rb)).setRating(5);
		((TextView) r.findViewById(R.id.evaluate_et)).setText("很好");
		click(r.findViewById(R.id.confirm_evaluate_tv));
		assertEquals("评价成功", toast());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.add1_rlt).getVisibility());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.add2_rlt).getVisibility());
	}

	@Test
	public void job66_largePhotoKeepsItsSides() throws Exception {
		CommodityEvaluateActivity a = reviewing();
		// The pixels are random, so PNG cannot shrink the file; seed 1 gives the same image on
		// every run.
		java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(1000, 600, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.util.Random n = new java.util.Random(1);
		for (int x = 0; x < 1000; x++) for (int y = 0; y < 600; y++) b.setRGB(x, y, n.nextInt()); // a photo of over 1 MB
		File big = new File(a.getCacheDir(), "big.png");
		javax.imageio.ImageIO.write(b, "png", big);
		photo(a, row(a, 0), false, big);
		View r = row(a, 0);
		((RatingBar) r.findViewById(R.id.rating_rb)).setRating(5);
		((TextView) r.findViewById(R.id.evaluate_et)).setText("很好");
		click(r.findViewById(R.id.confirm_evaluate_tv));
		server.Store.Comment c = server.store.comments.get(server.store.comments.size() - 1);
		java.awt.image.BufferedImage up = javax.imageio.ImageIO.read(new URL(server.base() + c.imgs.get(0)));
		// The uploaded copy must be scaled below 1000 wide and stay wider than tall, so its sides
		// were not swapped.
		assertTrue(up.getWidth() + "x" + up.getHeight(), up.getWidth() < 1000 && up.getWidth() > up.getHeight());
	}

	@Test
	public void job66_productReviewPhotos() throws Exception {
		org.robolectric.Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		AddCommentForProductActvity a = start(AddCommentForProductActvity.class, new Intent().putExtra("pid", "1").putExtra("pic", "img/red.png"));
		// Runs the same missing-folder check for the product comment screen with its own
		// TASK_PIC_DIRECTORY.
		cameraWithoutFolder(a, a.findViewById(R.id.add_iv), AddCommentForProductActvity.TASK_PIC_DIRECTORY);
		View r = a.getWindow().getDecorView();
		for (int k = 0; k < 3; k++) photo(a, r, false);
		// Deleting the middle of three pictures hides slot 2. The next pick must fill the free
		// slot without the limit toast, leaving all three shown, and only a further add is
		// refused.
		click(a, R.id.delete2_iv);
		assertEquals(View.GONE, a.findViewById(R.id.add2_rlt).getVisibility());
		photo(a, r, false);
		assertFalse(org.robolectric.shadows.ShadowToast.showedToast("最多上传3张图片"));
		for (int id : new int[] {R.id.add1_rlt, R.id.add2_rlt, R.id.add3_rlt}) assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		click(a, R.id.add_iv);
		assertEquals("最多上传3张图片", toast());
	}

	@Test
	public void job66_reviewFromOrderDetail() {
		CommodityEvaluateListActivity l = start(CommodityEvaluateListActivity.class);
		click(row(l, 0).findViewById(R.id.ll));
		OrderDetailActivity d = next(l, OrderDetailActivity.class);
		// On the detail page of an order still to evaluate, btn1 opens the evaluation screen with
		// its two products.
		click(d, R.id.btn1);
		assertEquals(2, rows(next(d, CommodityEvaluateActivity.class)).size());
	}

	@Test
	public void job67_viewReview() {
		CommodityEvaluateListActivity a = start(CommodityEvaluateListActivity.class);
		click(a, R.id.evaluated_tv);
		// Row 1 of evaluated orders has a stored 5-star comment with one picture. The screen shows
		// it read-only: one picture slot and no submit button.
		click(row(a, 1).findViewById(R.id.evaluate_tv));
		CommodityHaveEvaluateActivity h = next(a, CommodityHaveEvaluateActivity.class);
		assertEquals(5f, ((android.widget.RatingBar) h.findViewById(R.id.rating_rb)).getRating(), 0.01);
		assertEquals("花很新鲜，包装漂亮，女朋友很喜欢！", ((TextView) h.findViewById(R.id.evaluate_et)).getText().toString());
		assertEquals(View.VISIBLE, h.findViewById(R.id.add1_rlt).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.add2_rlt).getVisibility());
		assertEquals(View.GONE, h.findViewById(R.id.confirm_evaluate_tv).getVisibility());
	}
}
