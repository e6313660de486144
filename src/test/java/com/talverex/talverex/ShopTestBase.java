package com.talverex.talverex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.talverex.talverex.manager.VolleyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.Order;
import server.OrderApi;
import server.ShopServer;

/** Tests run the app against one shop server per JVM, fresh from its seed before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected static final ShopServer server;
	static {
		try {
			server = ShopServer.start(0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("talverex.server", server.base());
	}

	private final AtomicInteger inFlight = new AtomicInteger();

	@Before
	public void resetServer() throws Exception {
		OrderApi.shipDelayMs = 3_600_000; // paid orders ship only when a test asks for it
		server.reset();
		// App singletons live as long as a process; each test starts as a fresh one.
		for (String f : new String[] {"fragment.HomeFragment.homeFragment", "fragment.ClassifyFragment.classifyFragment", "utils.LocationManageer.manageer",
				"TalveRexApplication.homeFragment", "TalveRexApplication.mineFragment", "TalveRexApplication.shopCartFragment", "TalveRexApplication.mainActivity", "TalveRexApplication.locationCity"}) {
			java.lang.reflect.Field x = Class.forName("com.talverex.talverex." + f.substring(0, f.lastIndexOf('.'))).getDeclaredField(f.substring(f.lastIndexOf('.') + 1));
			x.setAccessible(true);
			x.set(null, null);
		}
		VolleyManager.getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
			@Override
			public void onRequestEvent(com.android.volley.Request<?> request, int event) {
				if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
				if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
			}
		});
	}

	/** Runs the main looper until every server call has been answered and handled. */
	protected void settle() {
		long end = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (inFlight.get() == 0) return;
			try { Thread.sleep(10); } catch (InterruptedException e) { return; }
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("server calls still open: " + inFlight.get());
	}

	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			settle();
			try { Thread.sleep(10); } catch (InterruptedException e) { return; }
		}
	}

	protected <T extends Activity> T start(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i == null ? null : i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup().get();
		settle();
		return a;
	}

	protected <T extends Activity> T start(Class<T> c) {
		return start(c, null);
	}

	/** The activity the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		assertTrue("started " + i.getComponent(), i.getComponent().getClassName().equals(c.getName()));
		T a = Robolectric.buildActivity(c, i).setup().get();
		settle();
		return a;
	}

	/** A screen under a controller, so a test can pause, resume or recreate it. */
	protected <T extends Activity> ActivityController<T> open(Class<T> c, Intent i) {
		ActivityController<T> a = Robolectric.buildActivity(c, i.setClass(org.robolectric.RuntimeEnvironment.getApplication(), c)).setup();
		settle();
		return a;
	}

	protected static Order order(long id) {
		for (Order o : server.store.orders) if (o.id == id) return o;
		return null;
	}

	/** n copies of an order as new orders of the same user, so a list runs past its first page. */
	protected static void copies(long id, int n) {
		com.google.gson.Gson g = new com.google.gson.Gson();
		for (int i = 1; i <= n; i++) {
			Order o = g.fromJson(g.toJson(order(id)), Order.class);
			o.id = id * 100 + i;
			o.orderNm += i;
			server.store.orders.add(o);
		}
	}

	/** Taps the list's 查看更多 footer. */
	protected void loadMore(Activity a) {
		AdapterView<?> lv = a.findViewById(R.id.my_lv);
		click(((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0));
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void click(View v) {
		assertTrue("not clickable: " + v, v.performClick());
		settle();
	}

	protected void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Logs in as a user does: LoginByPasswordActivity for the phone's role, password 123456; returns the screen. */
	protected com.talverex.talverex.activity.LoginByPasswordActivity login(String phone) {
		Intent i = new Intent().putExtra("logintype", Integer.parseInt(server.store.userByPhone(phone).userType));
		com.talverex.talverex.activity.LoginByPasswordActivity a = start(com.talverex.talverex.activity.LoginByPasswordActivity.class, i);
		type(a, R.id.ed_phonenum, phone);
		type(a, R.id.ed_yzm, "123456");
		click(a, R.id.rl_logoin);
		assertTrue("not logged in: " + toast(), phone.equals(TalveRexApplication.getCurrentUser().getTelphone()));
		return a;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The device's media store: scans a file to its own file:// uri and answers a picked image's path. */
	public static class Media extends android.content.ContentProvider {
		static java.io.File picked;
		@Override public boolean onCreate() { return true; }
		@Override public android.os.Bundle call(String m, String arg, android.os.Bundle in) {
			android.os.Bundle b = new android.os.Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
			return b;
		}
		@Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {picked.getPath()});
			return c;
		}
		@Override public String getType(android.net.Uri u) { return "image/png"; }
		@Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		@Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		@Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}
}
