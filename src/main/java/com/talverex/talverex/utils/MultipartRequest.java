/*
 * Volley request that sends its parameters as a multipart form body and turns the reply into a T.
 * The constructor may add a "tk" token to the parameter map and then builds the multipart entity
 * once. getBody serializes that entity and getBodyContentType reports its type.
 * parseNetworkResponse decodes the reply as UTF-8 and either returns the raw text or maps it with
 * Gson, and deliverResponse passes the result to the listener.
 */
package com.talverex.talverex.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequest<T> extends Request<T> {

    private MultipartEntity entity = new MultipartEntity();
    private final Response.Listener<T> mListener;
    private final Map<Object, Object> mParams;
    private final Class<T> mClass;
    private Map<String, String> sendHeader = new HashMap<String, String>(1);

    /**
     * @param params        请求参数，值为 File 或 String
     * @param clazz         返回数据的模型
     */
    public MultipartRequest(int method, String url, Response.ErrorListener errorListener,
                            Response.Listener<T> listener, Map<Object, Object> params, Class<T> clazz) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mParams = params;

        // Seconds since the epoch, not milliseconds, go into the token.
        Long tsLong = System.currentTimeMillis() / 1000;
        String timestamp = tsLong.toString();

        String appid = MySharedPreference.getAppId();
        String passowrd = MySharedPreference.getUserLoginPaw();


        // The token is added only for POST and only once an app id is stored. It goes into the
        // caller's own map, since mParams is the same reference. It must be added before
        // buildMultipartEntity, or it would be left out of the body.
        if (!appid.equals("") && method == Request.Method.POST) {
            String tk = TokenUtils.getToken(appid, timestamp, passowrd);
            mParams.put("tk", tk);
        }
        mClass = clazz;
        buildMultipartEntity();
    }

    /**
     * Keys become part names through toString. File values become file parts and String values
     * become text parts in the platform charset; null values and values of any other type are
     * skipped.
     */
    private void buildMultipartEntity() {
        Set<Object> set = mParams.keySet();
        try {
            for (Object key : set) {
                Object val = mParams.get(key);
                if (val instanceof File) {
                    entity.addPart(key.toString(),
                            new FileBody(( File ) val));
                } else if (val instanceof String) {
                    entity.addPart(key.toString(), new StringBody(val.toString(), Charset.defaultCharset()));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    /**
     * On an IOException the error is logged and whatever bytes were written so far are sent.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e(e.getMessage());
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "utf-8");
            // When T is String the UTF-8 text is returned unparsed; otherwise Gson maps it onto
            // mClass.
            if (mClass == new String().getClass()) {
                return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
            }

            Gson gson = new Gson();
            return Response.success(gson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    /**
     * This is the only header the request sends, because getHeaders returns this map; set it
     * before Volley dispatches the request.
     */
    public void setSendCookie(String cookie) {
        sendHeader.put("Cookie", cookie);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        return sendHeader;
    }

}
