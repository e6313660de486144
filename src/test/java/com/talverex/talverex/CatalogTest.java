/*
 * Robolectric tests that drive the catalog screens against a test server reached through
 * server.base(): home tiles, category grid, keyword search, product lists with sort and range
 * filters, product detail, reviews, the photo pager, sharing and following. Each test edits
 * server.store first, then opens a screen. Helpers fire the events a user would cause (item
 * clicks, the keyboard's search action, pull gestures, popup submits) and then call settle()
 * before any assertion. home() sets the city through a system property, which the @After hook
 * clears. The @Before hook stores an app id because screens are opened without going through the
 * splash. The counts asserted come from the store's seed data plus whatever products a test adds.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talverex.talverex.activity.*;
import com.talverex.talverex.view.CustomerService;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

/**
 * Shares start, settle, waitFor, click, type, next, toast and login with the other shop tests
 * through ShopTestBase.
 */
public class CatalogTest extends ShopTestBase {

	@Before // screens are started past the splash, which stores the device's appid
	public void device() { com.talverex.talverex.utils.MySharedPreference.setAppId("0f1e2d3c4b5a69788796a5b4c3d2e1f0"); }

	@After
	public void noCity() { System.clearProperty("talverex.city"); }

	/**
	 * Opens the home screen with the city set, then waits until the first hot-flower tile has a
	 * title, so home data is in before any tap. The tile id is looked up by name at run time
	 * through getIdentifier.
	 */
	private MainActivity home() {
		System.setProperty("talverex.city", "杭州市");
		MainActivity m = start(MainActivity.class);
		int id = m.getResources().getIdentifier("tv_hotflower0_title", "id", m.getPackageName());
		waitFor(() -> text(m, id).length() > 0);
		return m;
	}

	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	private static AbsListView list(Activity a, int id) { return (AbsListView) a.findViewById(id); }
	/**
	 * Casts the adapter item to the Product bean, so it only works on grids whose adapters hold
	 * products.
	 */
	private static String name(AbsListView l, int i) { return ((com.talverex.talverex.bean.Product) l.getAdapter().getItem(i)).getName(); }

	/**
	 * Sends a null view, with i as both position and id, so the screen's item listener has only
	 * those to act on; settle() then lets the screen it starts or the request it sends finish.
	 */
	private void item(AbsListView l, int i) {
		l.performItemClick(null, i, i);
		settle();
	}

	/**
	 * Types the text and then fires IME_ACTION_SEARCH on the same field, the path the keyboard's
	 * search key takes, so the screen's editor-action listener runs rather than the search
	 * button's.
	 */
	private void ime(Activity a, int id, String s) {
		type(a, id, s);
		((EditText) a.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	/**
	 * Skips the gesture: the private mFooterListener is read from the PullToRefreshView by
	 * reflection and called directly, asking for the next page the way a finished pull-up would.
	 */
	private void pullUp(Activity a) {
		com.talverex.talverex.view.PullToRefreshView pv = a.findViewById(R.id.pv_list);
		((com.talverex.talverex.view.PullToRefreshView.OnFooterRefreshListener) ReflectionHelpers.getField(pv, "mFooterListener")).onFooterRefresh(pv);
		settle();
	}

	/** Pulls the list down as a finger does; answers whether its spinner still turns once the answer is in. */
	private boolean pullDown(Activity a) {
		ViewGroup pv = a.findViewById(R.id.pv_list);
		// The spinner is the first child of the view's first child, which is its header.
		View spin = ((ViewGroup) pv.getChildAt(0)).getChildAt(0);
		// Four events at x=10, each 300 px lower than the last: DOWN at y=10, MOVE at 310 and 610,
		// UP at 910.
		for (int k = 0; k < 4; k++)
			pv.dispatchTouchEvent(MotionEvent.obtain(0, 0, k == 0 ? MotionEvent.ACTION_DOWN : k == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 10 + 300 * k, 0));
		// The spinner must show as soon as the finger lifts, before settle() lets the answer in;
		// the return value then says whether the answer stopped it.
		assertEquals(View.VISIBLE, spin.getVisibility());
		settle();
		return spin.getVisibility() == View.VISIBLE;
	}

	/** The row's picture view, once its picture has come in. */
	private ImageView loaded(View row, int id) {
		ImageView v = row.findViewById(id);
		ImageLoader il = ImageLoader.getInstance();
		// Done once the loader has no URI pending for this view, or once the URI it is loading is
		// already in the memory cache; settle() then lets the display callback set the drawable.
		waitFor(() -> { String k = il.getLoadingUriForView(v); return k == null || il.getMemoryCache().get(k) != null; });
		settle();
		return v;
	}

	/**
	 * Depth-first search that returns the first view that is an instance of c, v itself included,
	 * or null if there is none. A child that holds a match is searched twice, once to test and
	 * once to return.
	 */
	private static View find(View v, Class<?> c) {
		if (c.isInstance(v)) return v;
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++)
			if (find(((ViewGroup) v).getChildAt(k), c) != null) return find(((ViewGroup) v).getChildAt(k), c);
		return null;
	}

	private PopupWindow popup() { return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); }

	/**
	 * Fills the filter popup's fields in the order price from, price to, count from, count to,
	 * then submits. With fewer arguments the later fields keep their text: submit("100","300")
	 * touches the prices only.
	 */
	private void submit(String... v) {
		View p = popup().getContentView();
		int[] ids = {R.id.et_price_start, R.id.et_price_end, R.id.et_sum_start, R.id.et_sum_end};
		for (int i = 0; i < v.length; i++) ((EditText) p.findViewById(ids[i])).setText(v[i]);
		click(p.findViewById(R.id.btn_submit));
	}

	private ProductDetailActivity detail(String pid) {
		return start(ProductDetailActivity.class, new Intent().putExtra("productid", pid));
	}

	@Test
	public void job7_homeAskedAgainAfterHostDestroyedIsFresh() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		com.talverex.talverex.fragment.HomeFragment old = TalveRexApplication.getHomeFragment();
		c.pause().stop().destroy();
		assertNotSame(old, com.talverex.talverex.fragment.HomeFragment.newInstance());
	}

	@Test
	public void job7_homeAndTabsAfterTurn() {
		System.setProperty("talverex.city", "杭州市");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		click(c.get(), R.id.tv_category);
		// After the recreate the new activity reloads the home data; the test waits for it, then
		// switches tabs and back, and expects the application's HomeFragment to be current and
		// visible.
		c.recreate(); // turned on the category tab
		settle();
		MainActivity m = c.get();
		int id = m.getResources().getIdentifier("tv_hotflower0_title", "id", m.getPackageName());
		waitFor(() -> text(m, id).length() > 0);
		click(m, R.id.tv_category);
		click(m, R.id.tv_home);
		assertSame(TalveRexApplication.getHomeFragment(), m.currentFragment);
		assertTrue(m.currentFragment.isVisible());
	}

	@Test
	public void job8_themedListFromHomeTile() {
		MainActivity m = home();
		click(m, R.id.ll_flower);
		ProductListActivity l = next(m, ProductListActivity.class);
		assertEquals("热门鲜花", l.getIntent().getStringExtra("title"));
		assertEquals(5, list(l, R.id.gv_content).getCount());
		click(m, R.id.tv_gift_more);
		assertEquals(4, list(next(m, ProductListActivity.class), R.id.gv_content).getCount());
		click(m, R.id.ll_qd);
		assertEquals("敬请期待", toast());
		click(m, R.id.ll_more);
		assertEquals("敬请期待", toast());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void job9_webPagesFromHome() {
		// Crowdfunding loads its H5 page straight into the WebView; the activity tile passes its
		// page as the "url" extra.
		MainActivity m = home();
		click(m, R.id.ll_crowdfunding);
		WebViewActivity w = next(m, WebViewActivity.class);
		assertEquals(server.base() + "h5/page/huayi", shadowOf((WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
		click(m, R.id.ll_hd);
		assertEquals(server.base() + "h5/page/huodong", next(m, WebViewActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void job10_scanDecodesQrFrame() throws Exception {
		MainActivity m = home();
		click(m, R.id.iv_scan);
		MipcaActivityCapture c = next(m, MipcaActivityCapture.class);
		SurfaceView sv = (SurfaceView) ((ViewGroup) c.findViewById(R.id.viewfinder_view).getParent()).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
		Camera cam = ReflectionHelpers.getField(c, "camera");
		Camera.Size size = cam.getParameters().getPreviewSize();
		// A square code whose side equals the preview height, placed at the left edge. An NV21
		// frame is width×height luma bytes plus half as many chroma bytes: a 640×480 preview gives
		// 307200 + 153600 = 460800 bytes.
		BitMatrix qr = new QRCodeWriter().encode("TV0101", BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++)
				nv21[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
		shadowOf(cam).invokePreviewCallback(nv21);
		// Decoding is waited for until the screen finishes. The text must then appear both as a
		// toast and as the "result" extra of the result intent.
		waitFor(c::isFinishing);
		assertEquals("TV0101", toast());
		assertEquals("TV0101", shadowOf(c).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void job11_categoryToProductList() {
		// The second right-hand item gets an empty picture, so a recycled row must drop the
		// picture it showed before.
		server.store.categories.get(0).listpt.get(1).appPic = "";
		MainActivity m = home();
		click(m, R.id.tv_category);
		waitFor(() -> m.findViewById(R.id.gv_right) != null && list(m, R.id.gv_right).getCount() > 0);
		assertEquals("鲜花", ((TextView) list(m, R.id.lv_typename).getAdapter().getView(0, null, list(m, R.id.lv_typename)).findViewById(R.id.tv_typename)).getText().toString());
		AbsListView g = list(m, R.id.gv_right);
		View row = g.getAdapter().getView(0, null, g);
		assertNotNull(loaded(row, R.id.iv_right_img).getDrawable());
		// Row 0's view is reused for item 1, whose appPic is empty; its image view must be
		// emptied, not left showing item 0's picture.
		g.getAdapter().getView(1, row, g);
		assertNull(((ImageView) row.findViewById(R.id.iv_right_img)).getDrawable());
		// Item 2 opens a list titled 玫瑰 that holds 3 products.
		item(list(m, R.id.gv_right), 2);
		ProductListActivity l = next(m, ProductListActivity.class);
		assertEquals("玫瑰", l.getIntent().getStringExtra("title"));
		assertEquals(3, list(l, R.id.gv_content).getCount());
	}

	@Test
	public void job12_searchByKeyword() {
		MainActivity m = home();
		// A key of spaces only is refused with a toast. The later searches run again from the
		// result screen, and the count label follows each new key.
		ime(m, R.id.et_search_key, "  ");
		assertEquals("请输入要搜索的值", toast());
		ime(m, R.id.et_search_key, "玫瑰");
		SearchResultActivity s = next(m, SearchResultActivity.class);
		assertEquals("“玫瑰”", text(s, R.id.tv_search_key));
		assertEquals("5", text(s, R.id.tv_result_sum));
		ime(s, R.id.et_search_key, "蛋糕");
		assertEquals("3", text(s, R.id.tv_result_sum));
		ime(s, R.id.et_search_key, "郁金香");
		// A key with no match toasts 暂无数据 and empties the grid, and a pull-down afterwards must
		// not leave the spinner turning.
		assertEquals("暂无数据", toast());
		assertEquals(0, list(s, R.id.gv_content).getCount());
		assertFalse(pullDown(s));
		type(s, R.id.et_search_key, "");
		click(s, R.id.tv_search);
		assertEquals("请输入要搜索的值", toast());
	}

	@Test
	public void job13_searchSortAndPriceFilter() {
		SearchResultActivity s = start(SearchResultActivity.class, new Intent().putExtra("name", "玫瑰"));
		// The first tap on the sales sort puts one rose first, and a second tap changes which rose
		// leads.
		click(s, R.id.tv_wheresales);
		assertEquals("11枝红玫瑰·一心一意", name(list(s, R.id.gv_content), 0));
		click(s, R.id.tv_wheresales);
		assertEquals("99枝红玫瑰·长长久久", name(list(s, R.id.gv_content), 0));
		click(s, R.id.ll_wherelimit);
		// A reversed range (300 to 100) is refused and the popup stays open. 100 to 300 closes it
		// and leaves 4 results, all on one page, so a pull-up only toasts 没有更多了.
		submit("300", "100");
		assertEquals("价格区间输入不合法", toast());
		assertTrue(popup().isShowing());
		submit("100", "300");
		assertFalse(popup().isShowing());
		assertEquals(4, list(s, R.id.gv_content).getCount());
		pullUp(s);
		assertEquals("没有更多了", toast());
	}

	@Test
	public void job13_searchPagesAndFreshSearchStartsOver() {
		// Five more flowers with 花 in the name. Searching 花 then fills a 10-row first page, a
		// pull-up appends the last 3 for 13, and a new sort starts over at a 10-row page.
		for (int i = 0; i < 5; i++) {
			Store.Product p = new Store.Product();
			p.id = "40" + i; p.name = "向日葵花束" + i; p.group = "flower"; p.realPrice = 50; p.count = 50;
			server.store.products.add(p);
		}
		SearchResultActivity s = start(SearchResultActivity.class, new Intent().putExtra("name", "玫瑰"));
		assertEquals(5, list(s, R.id.gv_content).getCount());
		ime(s, R.id.et_search_key, "花");
		assertEquals(10, list(s, R.id.gv_content).getCount());
		pullUp(s);
		assertEquals(13, list(s, R.id.gv_content).getCount());
		click(s, R.id.tv_wheresales);
		assertEquals(10, list(s, R.id.gv_content).getCount());
	}

	@Test
	public void job14_listSortFilterPaging() {
		// Eight more products of type 1, so that type has 13 products: a 10-row page plus 3.
		for (int i = 0; i < 8; i++) {
			Store.Product p = new Store.Product();
			p.id = "30" + i; p.name = "向日葵" + i; p.group = "flower"; p.realPrice = 50; p.count = 50; p.typeIds.add("1");
			server.store.products.add(p);
		}
		ProductListActivity l = start(ProductListActivity.class, new Intent().putExtra("typeid", "1").putExtra("title", "热门鲜花"));
		assertEquals(10, list(l, R.id.gv_content).getCount());
		click(l, R.id.tv_wheresales);
		assertEquals("11枝红玫瑰·一心一意", name(list(l, R.id.gv_content), 0));
		click(l, R.id.ll_wherelimit);
		// Count fields left blank: only the price range is checked, and 300 to 100 fails.
		submit("300", "100", "", "");
		assertEquals("价格区间输入不合法", toast());
		// A valid price range with a reversed count range fails on the count check.
		submit("100", "300", "20", "10");
		assertEquals("支数区间输入不合法", toast());
		submit("100", "300", "10", "20");
		// Only 2 products fall inside both ranges, so the next pull-up has nothing more to load.
		assertEquals(2, list(l, R.id.gv_content).getCount());
		pullUp(l);
		assertEquals("没有更多了", toast());
		click(l, R.id.ll_wherelimit);
		// No product costs between 1 and 2: the grid empties and a pull-down must end without the
		// spinner turning.
		submit("1", "2", "", "");
		assertEquals(0, list(l, R.id.gv_content).getCount());
		assertFalse(pullDown(l));
		// The full-sort tab shows 10 rows, then 13 after a pull-up: the type's whole product set,
		// so the price filter no longer applies.
		click(l, R.id.tv_wheresynthesis);
		assertEquals(10, list(l, R.id.gv_content).getCount());
		pullUp(l);
		assertEquals(13, list(l, R.id.gv_content).getCount());
		pullUp(l);
		assertEquals("没有更多了", toast());
		click(l, R.id.tv_wheresales);
		assertEquals(10, list(l, R.id.gv_content).getCount());
	}

	@Test
	public void job14_failedRefreshEmptiesGridAndEndsPull() {
		// Type 103 first lists 3 products. Once it is removed from the store, the refresh that the
		// sort tap starts fails with 分类不存在, the grid is emptied, and a pull-down ends without the
		// spinner turning.
		ProductListActivity l = start(ProductListActivity.class, new Intent().putExtra("typeid", "103"));
		assertEquals(3, list(l, R.id.gv_content).getCount());
		server.store.categories.get(0).listpt.removeIf(t -> t.id.equals("103"));
		click(l, R.id.tv_wheresales);
		assertEquals("分类不存在", toast());
		assertEquals(0, list(l, R.id.gv_content).getCount());
		assertFalse(pullDown(l));
	}

	@Test
	public void job15_flowerGuideToFilteredList() {
		// The guide opens with the by-material grid visible. Its item 1 opens a list titled 百合
		// whose first product is 香水百合花束.
		ProductListActivity l = start(ProductListActivity.class, new Intent().putExtra("typeid", "1"));
		click(l, R.id.tv_whereguide);
		FlowerGuideActivity g = next(l, FlowerGuideActivity.class);
		assertEquals(View.VISIBLE, g.findViewById(R.id.gv_bymaterial).getVisibility());
		item(list(g, R.id.gv_bymaterial), 1);
		ProductListActivity f = next(g, ProductListActivity.class);
		assertEquals("百合", f.getIntent().getStringExtra("title"));
		assertEquals("香水百合花束", name(list(f, R.id.gv_content), 0));
	}

	@Test
	public void job16_productDetail() {
		// Two cart lines for user 101, the user that the 13800000001 login is, so the cart badge
		// reads 2.
		for (String pid : new String[] {"2", "3"}) {
			server.CartLine c = new server.CartLine();
			c.id = pid; c.userId = "101"; c.productId = pid; c.number = 1;
			server.store.carts.add(c);
		}
		login("13800000001");
		ProductDetailActivity d = detail("1");
		assertEquals("11枝红玫瑰·一心一意", text(d, R.id.tx_productname));
		assertEquals("￥168.00", text(d, R.id.tx_productprice));
		assertEquals("2人评论", text(d, R.id.tx_pinglunnum));
		assertEquals("支数：11", text(d, R.id.tx_zhishu));
		assertEquals(3, ((ViewPager) d.findViewById(R.id.asvp_home)).getAdapter().getCount());
		assertEquals("2", text(d, R.id.tv_car_point));
		// The second detail screen, with isShow false, shows the name and a sales line instead.
		ProductDetailActivity2 s = start(ProductDetailActivity2.class, new Intent().putExtra("productid", "23").putExtra("isShow", false));
		assertEquals("A级红玫瑰(20枝/扎)", text(s, R.id.tx_productname));
		assertEquals("销量：120", text(s, R.id.tx_cailiao));
	}

	@Test
	public void job16_tapsBeforeProductLoadsDoNothing() {
		login("13800000001");
		CartTest.inCity("杭州市");
		// Product 999 is unknown. After its toast the started-activity queue is cleared, so the
		// final assertion covers only the taps on cart, comment, more, collect and the top bar's
		// share button.
		ProductDetailActivity d = detail("999");
		assertEquals("商品不存在或已下架", toast());
		shadowOf(d).clearNextStartedActivities();
		for (int id : new int[] {R.id.rl_addcar, R.id.rl_comment, R.id.rl_more, R.id.rl_collect}) {
			CartTest.ungate();
			click(d, id);
		}
		click(((ViewGroup) d.findViewById(R.id.topbar)).getChildAt(2));
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void job17_moreInfoTabsAndH5() {
		ProductDetailActivity d = detail("1");
		// More info loads product 1's H5 page. Each tab shows its own panel: the spec tab shows
		// the count 11, and the picture tab brings the WebView back.
		click(d, R.id.rl_more);
		ProductMoreinfoActivity m = next(d, ProductMoreinfoActivity.class);
		assertTrue(shadowOf((WebView) m.findViewById(R.id.lst_pic_w)).getLastLoadedUrl().startsWith(server.base() + "h5/product/1/"));
		click(m, R.id.rl_ggcs);
		assertEquals("11", text(m, R.id.tx_zsnr));
		click(m, R.id.rl_other);
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_othercontent).getVisibility());
		click(m, R.id.rl_piclist);
		assertEquals(View.VISIBLE, m.findViewById(R.id.lst_pic_w).getVisibility());
		login("13800000002");
		ProductDetailActivity2 d2 = start(ProductDetailActivity2.class, new Intent().putExtra("productid", "23").putExtra("isShow", false));
		click(d2, R.id.rl_more);
		ProductMoreinfoActivity2 m2 = next(d2, ProductMoreinfoActivity2.class);
		// Logged in as the second user, the second detail screen's more-info page loads product
		// 23's H5 page ending in /2.
		assertEquals(server.base() + "h5/product/23/2", shadowOf((WebView) m2.findViewById(R.id.lst_pic_w)).getLastLoadedUrl());
		click(m2, R.id.rl_ggcs);
		assertEquals("A级红玫瑰(20枝/扎)", text(m2, R.id.tx_1));
	}

	@Test
	public void job18_reviewsWithScoreAndPictures() {
		// Review 0 gets enough pictures to fill pl_im3, and review 1 gets one more picture.
		server.store.comments.get(0).imgs.addAll(java.util.List.of("img/pink.png", "img/red.png"));
		server.store.comments.get(1).imgs.add("img/pink.png");
		ProductDetailActivity d = detail("1");
		click(d, R.id.rl_comment);
		ProductCommentListActivity2 c = next(d, ProductCommentListActivity2.class);
		// The overall score reads 4.5分 for product 1; product 3, at the end, reads 0分.
		assertEquals("4.5分", text(c, R.id.tx_ztpj));
		AbsListView l = list(c, R.id.lv_orderlist);
		assertEquals(2, l.getCount());
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("花很新鲜，包装漂亮，女朋友很喜欢！", ((TextView) row.findViewById(R.id.tx_plcontent)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_pl_imgs).getVisibility());
		ImageView third = loaded(row, R.id.pl_im3);
		// The row is reused for review 1: its third picture must be cleared, and tapping the empty
		// view must not be handled.
		l.getAdapter().getView(1, row, l);
		assertNull(third.getDrawable());
		assertFalse(third.performClick());
		assertEquals("0分", text(start(ProductCommentListActivity2.class, new Intent().putExtra("pid", "3")), R.id.tx_ztpj));
	}

	@Test
	public void job19_photoPagerOpensAtTappedPicture() throws Exception {
		server.store.comments.get(0).imgs.add("img/pink.png");
		ProductCommentListActivity2 c = start(ProductCommentListActivity2.class, new Intent().putExtra("pid", "1"));
		AbsListView l = list(c, R.id.lv_orderlist);
		click(l.getAdapter().getView(0, null, l).findViewById(R.id.pl_im2));
		ImagePagerActivity p = next(c, ImagePagerActivity.class);
		// Tapping pl_im2 opens the pager at index 1, the same picture in the URL array.
		assertEquals(1, ((ViewPager) p.findViewById(R.id.viewPager)).getCurrentItem());
		assertTrue(p.getIntent().getStringArrayExtra("image_urls")[1].endsWith("img/pink.png"));
		for (String img : new String[] {"img/pink.png", "img/red.png"}) { // each page saves its own picture
			// The page fragment is found by the suffix of its "url" argument.
			android.support.v4.app.Fragment f = p.getSupportFragmentManager().getFragments().stream().filter(x -> x.getArguments().getString("url").endsWith(img)).findFirst().get();
			ShadowToast.reset();
			((View.OnLongClickListener) ReflectionHelpers.getField(ReflectionHelpers.getField(f, "mAttacher"), "mLongClickListener")).onLongClick(f.getView());
			click(f.getView().findViewById(R.id.rl_save));
			assertTrue(ShadowToast.showedToast("正在下载~"));
			// After the 正在下载~ toast, the download ends with a 成功保存到 toast.
			waitFor(() -> toast().startsWith("成功保存到"));
			try (java.io.InputStream in = new java.net.URL(server.base() + img).openStream()) {
				// Everything after the toast's first 5 characters is the saved file's path. Its
				// bytes must equal what the server serves for that picture.
				assertArrayEquals(in.readAllBytes(), java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(toast().substring(5))));
			}
		}
	}

	@Test
	public void job20_shareReachesStandIn() {
		ProductDetailActivity d = detail("1");
		ViewGroup bar = d.findViewById(R.id.topbar);
		// The top bar's third child opens the share panel. WeChat receives product 1's H5 link as
		// the fourth share value, and QQ receives it as targetUrl.
		click(bar.getChildAt(2));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_share).getVisibility());
		click(d, R.id.rl_wx);
		assertEquals(server.base() + "h5/product/1/1", ShareAction.lastShare[3]);
		click(bar.getChildAt(2));
		click(d, R.id.rl_qq);
		assertEquals(server.base() + "h5/product/1/1", Tencent.lastShareParams.getString("targetUrl"));
		MainActivity m = home();
		// A detail screen opened from a home banner must also open the share panel.
		click(((ViewGroup) m.findViewById(R.id.asvp_home)).getChildAt(0));
		ProductDetailActivity b = next(m, ProductDetailActivity.class);
		click(((ViewGroup) b.findViewById(R.id.topbar)).getChildAt(2));
		assertEquals(View.VISIBLE, b.findViewById(R.id.rl_share).getVisibility());
	}

	@Test
	public void job21_followThenUnfollow() {
		ProductDetailActivity d = detail("1");
		click(d, R.id.rl_collect);
		// Following while logged out starts the login for a result. Result code 88 is delivered
		// back, and the label then reads 关注, not following.
		Intent i = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(LoginByPasswordActivity.class.getName(), i.getComponent().getClassName());
		LoginByPasswordActivity a = login("13800000001");
		assertEquals(88, shadowOf(a).getResultCode());
		shadowOf(d).receiveResult(i, 88, null);
		settle();
		assertEquals("关注", text(d, R.id.tx_isfucos));
		click(d, R.id.rl_collect);
		assertEquals("取消关注", text(d, R.id.tx_isfucos));
		assertTrue(server.store.collects.stream().anyMatch(c -> c.userId.equals("101") && c.productId.equals("1")));
		// Each retry taps again until the label is back to 关注, after which the store must hold no
		// follow of product 1 by user 101.
		waitFor(() -> { click(d, R.id.rl_collect); return text(d, R.id.tx_isfucos).equals("关注"); });
		assertFalse(server.store.collects.stream().anyMatch(c -> c.userId.equals("101") && c.productId.equals("1")));
	}

	@Test
	public void job92_customerServiceOpensChat() {
		ProductDetailActivity d = detail("1");
		// The customer-service view is found by its class anywhere in the window. Tapping it opens
		// a WebViewActivity on the chat page.
		click(find(d.getWindow().getDecorView(), CustomerService.class));
		Intent i = shadowOf(d).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("url").startsWith("http://chat32.live800.com/live800/chatClient/chatbox.jsp"));
	}
}
