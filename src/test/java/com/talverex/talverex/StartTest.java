/*
 * Checks the app's start path and home page against the shop server: device registration and
 * routing by first-run flag and stored role, the request timeout, screens made again after
 * recreation, the update dialog, the guide pager, double back to exit, picking a city, and the
 * home page's server data. launch and main are the two ways in: launch runs LoadingActivity with a
 * fixed device id and hands back the intent it starts, and main opens MainActivity with the city
 * system property set only for that start.
 */
package com.talverex.talverex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talverex.talverex.activity.*;
import com.talverex.talverex.adapter.CityListAdapter;
import com.talverex.talverex.bean.City;
import com.talverex.talverex.fragment.CommonListFragment;
import com.talverex.talverex.utils.GsonRequest;
import com.talverex.talverex.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends ShopTestBase {
	/**
	 * Fixed so the server's device map can be read by this key after a launch.
	 */
	private static final String IMEI = "867530900000001";

	/**
	 * Waits until LoadingActivity starts its next screen, then takes that intent off the queue, so
	 * a later launch in the same test sees only its own.
	 */
	private Intent launch() {
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		Activity a = start(LoadingActivity.class);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The city is set only while MainActivity starts, then the previous value is restored or
	 * cleared, so later starts and tests do not inherit it.
	 */
	private MainActivity main(String city) {
		String old = System.setProperty("talverex.city", city);
		try {
			return start(MainActivity.class);
		} finally {
			if (old == null) System.clearProperty("talverex.city"); else System.setProperty("talverex.city", old);
		}
	}

	/**
	 * Looks a view up by its resource entry name, so tests can build ids such as
	 * tv_hotflower0_title from strings.
	 */
	private static String text(Activity a, String name) {
		return ((TextView) a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()))).getText().toString();
	}

	/**
	 * Traces the routing: the first run goes to GuideActivity and stores a 32-character app id
	 * that the server keeps under IMEI; once not first, the same id is kept and MainActivity
	 * follows; role "2" reaches ShopCenterActivity through MainActivity, and role "3" goes
	 * straight to DistributionCentreActivity.
	 */
	@Test
	public void startRegistersDeviceAndRoutes() {
		assertEquals(GuideActivity.class.getName(), launch().getComponent().getClassName());
		String appId = MySharedPreference.getAppId();
		assertEquals(32, appId.length());
		assertEquals(appId, server.store.devices.get(IMEI));
		MySharedPreference.setIsFirst(false);
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(appId, MySharedPreference.getAppId());
		RuntimeEnvironment.getApplication().getSharedPreferences(TalveRexApplication.LOGOINFO, 0).edit().putString("yhdllx", "2").commit();
		// Here launch yields the MainActivity intent; that activity is started and its own next
		// screen is checked.
		assertEquals(ShopCenterActivity.class.getName(), shadowOf(start(MainActivity.class, launch())).getNextStartedActivity().getComponent().getClassName());
		RuntimeEnvironment.getApplication().getSharedPreferences(TalveRexApplication.LOGOINFO, 0).edit().putString("yhdllx", "3").commit();
		assertEquals(DistributionCentreActivity.class.getName(), launch().getComponent().getClassName());
	}

	/**
	 * Spends one request's retry policy on a timeout, then checks a new request still starts at
	 * 20000 ms.
	 */
	@Test
	public void timedOutRequestLeavesLaterOnesTheirTimeout() {
		try {
			new GsonRequest<String>(server.base(), String.class, null, null).getRetryPolicy().retry(new TimeoutError());
		} catch (VolleyError e) {
			// no retry left, as Volley finds on a timeout
		}
		assertEquals(20000, new GsonRequest<String>(server.base(), String.class, null, null).getRetryPolicy().getCurrentTimeout());
	}

	/**
	 * The list fragment must survive recreation after its adapter callback is lost, and a
	 * destroyed home page must not keep a later one from locating its city.
	 */
	@Test
	public void screensMadeAgainWork() {
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		CommonListFragment f = CommonListFragment.newInstance();
		f.setOnInitAdapter(() -> new CityListAdapter(host.get(), new java.util.ArrayList<City>(), R.layout.listitem_city));
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		host.recreate(); // turned: the list fragment is made again without its callback
		assertTrue(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CommonListFragment);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		c.destroy(); // its location is stopped; the next home page locates again
		assertEquals("杭州市", text(main("杭州市"), "tv_current_city"));
	}

	/**
	 * With server version 1.1 the loading screen offers an update: declining continues to the
	 * guide, accepting downloads a non-empty package and starts the installer, and with 1.0 no
	 * dialog appears.
	 */
	@Test
	public void updateDialogOnlyWhenServerIsNewer() {
		server.store.version = "1.1";
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		Activity a = start(LoadingActivity.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(d).getTitle().toString());
		assertEquals(server.store.versionContent, shadowOf(d).getMessage().toString());
		assertEquals("以后再说", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(d.getButton(AlertDialog.BUTTON_NEGATIVE));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(GuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Cleared so the next wait sees only the dialog of the new start.
		ShadowAlertDialog.reset();
		Activity b = start(LoadingActivity.class); // accepted: the package is downloaded and handed to the installer
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent install = shadowOf(b).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		// Cleared again so the null check below can only see a dialog from this last launch.
		ShadowAlertDialog.reset();
		server.store.version = "1.0";
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Of the three pages only index 2 shows the enter button; tapping it finishes the guide,
	 * clears the first-run flag and starts MainActivity.
	 */
	@Test
	public void guideShowsEnterOnlyOnLastPage() {
		GuideActivity g = start(GuideActivity.class);
		ViewPager pager = g.findViewById(R.id.vp_page);
		View enter = g.findViewById(R.id.btn_into);
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i);
			settle();
			assertEquals(i == 2, enter.isShown());
		}
		click(enter);
		assertTrue(g.isFinishing());
		assertFalse(MySharedPreference.isFirst());
		next(g, MainActivity.class);
	}

	/**
	 * The first back only warns and keeps the screen; the second calls System.exit(0).
	 */
	@Test
	public void secondBackWithinTwoSecondsExits() {
		MainActivity m = main("杭州市");
		assertTrue(m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次返回键退出程序 ~", toast());
		assertFalse(m.isFinishing());
		SecurityManager sm = System.getSecurityManager();
		// checkPermission is left open so the old manager can be restored; checkExit turns the
		// exit into an exception carrying its status.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(java.security.Permission p) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		// The screen is already finishing when exit is reached.
		assertTrue(m.isFinishing());
	}

	/**
	 * 北京市 is not served, so the home page warns and its hot list stays empty; picking the second
	 * city, 上海市, returns it as a City extra, and delivering that result reloads the home page with
	 * 上海市's products.
	 */
	@Test
	public void pickCityReloadsHome() {
		MainActivity m = main("北京市");
		assertEquals("当前城市未开通服务", toast());
		assertEquals("北京市", text(m, "tv_current_city"));
		assertEquals("", text(m, "tv_hotflesh3_title"));
		click(m, R.id.tv_current_city);
		// Peeked rather than taken, so next can still consume the intent; the result is later
		// delivered against it.
		Intent pick = shadowOf(m).peekNextStartedActivityForResult().intent;
		CityListActivity c = next(m, CityListActivity.class);
		ListView list = c.findViewById(R.id.lv_cotent);
		assertEquals(server.store.cities.size(), list.getAdapter().getCount());
		assertEquals("上海市", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString());
		list.performItemClick(null, 1, 1);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Intent result = shadowOf(c).getResultIntent();
		assertEquals("上海市", ((City) result.getSerializableExtra("city")).getCity());
		shadowOf(m).receiveResult(pick, Activity.RESULT_OK, result);
		settle();
		assertEquals("上海市", text(m, "tv_current_city"));
		assertEquals("发财树小盆栽", text(m, "tv_hotflesh3_title"));
	}

	/**
	 * The letters line, a three-page banner with three dots, and the first product of each of the
	 * five hot sections come from the server.
	 */
	@Test
	public void homeShowsServersData() {
		MainActivity m = main("杭州市");
		assertEquals("新用户注册即送50金币！    杭州、上海同城3小时送达。", text(m, "tv_letters"));
		ViewPager banner = m.findViewById(R.id.asvp_home);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((android.view.ViewGroup) m.findViewById(R.id.ll_main_diandian)).getChildCount());
		// Each row is a section prefix, title and price; text builds tv_<prefix>0_title and
		// tv_<prefix>0_price from it.
		String[][] hot = {{"hotflower", "11枝红玫瑰·一心一意", "￥168.00"}, {"hotmarry", "新娘手捧花·白玫瑰", "￥238.00"},
				{"hotgift", "香皂花礼盒·18朵", "￥99.00"}, {"hotcake", "8寸水果蛋糕", "￥198.00"}, {"hotflesh", "熊童子多肉", "￥29.00"}};
		for (String[] h : hot) {
			assertEquals(h[1], text(m, "tv_" + h[0] + "0_title"));
			assertEquals(h[2], text(m, "tv_" + h[0] + "0_price"));
		}
		// The first banner page opens the product at server.base() + "product/1/user".
		banner.getChildAt(0).performClick();
		assertEquals(server.base() + "product/1/user", shadowOf(m).getNextStartedActivity().getStringExtra("url"));
	}
}
