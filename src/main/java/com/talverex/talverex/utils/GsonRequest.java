/*
 * A Volley request that sends form parameters, adds a signed "tk" parameter to some POST requests,
 * and turns the UTF-8 response body into either the raw string or a Gson-parsed object of the
 * given class. The constructor reads the app id and password from MySharedPreference and builds
 * the token at once, so the token's timestamp is the time of construction, not of sending. Each
 * request gets a 20-second timeout with no retries. Parsed results reach the caller through the
 * Listener, and errors go to the ErrorListener given to Request.
 */
package com.talverex.talverex.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	private static final int TIMEOUT = 20 * 1000; // 20s
	private final Gson mGson = new Gson();
	private final Class<T> mClazz;
	private final Listener<T> mListener;
	private final Map<String, String> mMapParam;
	private String mHeader;
	private String tag = "";
	public String cookieFromResponse;
	private Context ct;
	/**
	 * Holds only headers added through setSendCookie, and getHeaders returns exactly this map.
	 */
	private Map<String, String> sendHeader = new HashMap<String, String>(1);
	/**
	 * Retry policy of this request. Volley changes a policy as it retries, so no two requests share
	 * one.
	 */
	private final RetryPolicy retryPolicy = new DefaultRetryPolicy(
			TIMEOUT, 0, 1.0f);

	public GsonRequest(int method, String url, Class<T> clazz,
			Map<String, String> params, Listener<T> listener,
			ErrorListener errorListener) {
		super(method, url, errorListener);
		Out.outHbc(url);
		mListener = listener;
		mMapParam = params;

		// 把时间戳转化成token
		Long tsLong = System.currentTimeMillis() / 1000;
		// Unix time in seconds, not milliseconds: 1405382400000 ms becomes "1405382400".
		String timestamp = tsLong.toString();
		// tk is added only when the app id is non-empty and the method is POST.
		String appid = MySharedPreference.getAppId();
		String passowrd = MySharedPreference.getUserLoginPaw();
		// 判断app id是不是为空
		if (!(appid.equals("")))
			if (method == Method.POST) {
				// 再把时间戳转为token
				String tk = TokenUtils.getToken(appid, timestamp, passowrd);
				// The token is put into the map the caller passed in, so that map gains a "tk"
				// entry; reusing the map for another request overwrites it with a fresh token.
				mMapParam.put("tk", tk);
				Out.out("参数tk已生成");
			}

		// Logs only the parameter names, not their values, and handles the null map that GET
		// requests pass.
		Out.out("参数：" + (mMapParam == null ? null : mMapParam.keySet()));
		mClazz = clazz;

		// DefaultRetryPolicy(20000, 0, 1.0f) means a single attempt that fails after 20 s; the
		// backoff multiplier only matters when there are retries.
		setRetryPolicy(retryPolicy);
	}

	public GsonRequest(String url, Class<T> clazz, Map<String, String> params,
			Listener<T> listener, ErrorListener errorListener) {
		// Shorthand that always uses POST.
		this(Method.POST, url, clazz, params, listener, errorListener);
	}

	public GsonRequest(String url, Class<T> clazz, Listener<T> listener,
			ErrorListener errorListener) {
		// GET with null params, which getParams returns, so Volley builds no body.
		this(Method.GET, url, clazz, null, listener, errorListener);

	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the body as UTF-8 whatever charset the response headers declare.
			String json = new String(response.data, "utf-8");

			Out.out("返回json---" + json + "");
			Out.outHbc(mClazz + "------" + json);
			// 请求String类型时直接返回原始json
			if (mClazz == new String().getClass()) {
				// new String().getClass() is String.class, so in this branch T is String and the
				// unchecked cast matches.
				return (Response<T>) Response.success(json,
						HttpHeaderParser.parseCacheHeaders(response));

			} else {
				// Gson maps JSON keys to the field names of mClazz, and parseCacheHeaders builds
				// the cache entry from the response headers; only UnsupportedEncodingException is
				// turned into a ParseError here.
				return Response.success(mGson.fromJson(json, mClazz),
						HttpHeaderParser.parseCacheHeaders(response));
			}

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return sendHeader;

	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		return mMapParam;
	}

	/**
	 * Overloads Request.setTag(Object) rather than overriding it, so it stores the string only in
	 * this class's own field. It does not set the tag that RequestQueue.cancelAll matches;
	 * VolleyManager.addRequest calls the Object version.
	 */
	public void setTag(String tag) {

		this.tag = tag;
	}

	public void setSendCookie(String cookie) {
		// A second call replaces the earlier Cookie value, since the map keeps one value per key.
		sendHeader.put("Cookie", cookie);
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this only after parseNetworkResponse returned a success and only if the
		// request was not cancelled.
		mListener.onResponse(response);
	}

}
