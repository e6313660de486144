package com.talverex.talverex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.talverex.talverex.manager.VolleyManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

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
		server.reset();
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

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
