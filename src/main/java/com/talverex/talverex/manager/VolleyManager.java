/*
 * Holds one app-wide Volley RequestQueue in a static field. init must run before any other method;
 * it builds the queue over an HttpClientStack wrapping an AndroidHttpClient. Requests are then
 * added with an optional tag, and cancelAll uses that tag to cancel them as a group.
 */
package com.talverex.talverex.manager;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
	private static RequestQueue mQueue;

	private VolleyManager() {
	}

	/**
	 * 独立完成Volley初始化工作
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		String userAgent = "volley/0";
		HttpStack httpStack = new HttpClientStack(
				AndroidHttpClient.newInstance(userAgent));
		mQueue = Volley.newRequestQueue(context, httpStack);
	}

	public static RequestQueue getRequestQueue() {
		if (mQueue != null) {
			return mQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * A null tag leaves the request's existing tag unchanged, and mQueue must already have been
	 * set by init.
	 */
	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		mQueue.add(request);
	}

	public static void cancelAll(Object tag) {
		mQueue.cancelAll(tag);
	}
}
