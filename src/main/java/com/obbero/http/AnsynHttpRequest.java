/*
 * Sends HTTP requests through a caller-supplied Volley RequestQueue and reports each outcome
 * through ObserverCallBack with a status code and the caller's request id. requestGetOrPost first
 * percent-encodes non-Latin-1 characters of the URL, checks connectivity, then builds a POST or
 * GET StringRequest that decodes the body as UTF-8 and retries once. Responses never reach the
 * caller directly: success passes the body text, failure passes null, and the request id lets one
 * callback serve several requests. getUrl is a separate helper that appends a map as query
 * parameters.
 */
package com.obbero.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obbero.utils.LogUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步Http请求类
 */
@SuppressWarnings("deprecation")
public class AnsynHttpRequest {
    /**
     * POST请求
     */
    public static final int POST = 1;
    /**
     * GET请求
     */
    public static final int GET = 2;
    public static final String ENCODED_TYPE = "UTF-8";

    /**
     * 以POST或GET方式发送请求，结果通过回调返回
     *
     * @param sendType 发送方式
     * @param url      地址
     * @param params   参数
     */
    public static void requestGetOrPost(Context context, int sendType, String url, final Map<String, String> params, final ObserverCallBack callBack, RequestQueue mQueue, final int requestId) {
        // Encoding happens before the connectivity check, so a null url throws
        // NullPointerException even when offline.
        final String requestUrl = AnsynHttpRequest.Utf8URLencode(url);
        // When offline only a toast is shown and the callback is never invoked, so callers waiting
        // on back() get nothing.
        if (StringUtil.isNetworkConnected(context)) {
            // A sendType other than POST or GET falls through the switch: nothing is queued and no
            // callback fires.
            switch (sendType) {
                case POST:
                    LogUtil.e("LLKJ_POST", requestUrl);
                    // POST carries params in the form body; the map is read lazily when Volley
                    // calls getParams, so changes made to it before dispatch are sent.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("LLKJ", "POST" + response);
                            // The third argument echoes requestId, which is how a shared callback
                            // tells which request answered.
                            callBack.back(response, HttpStaticApi.SUCCESS_HTTP,requestId);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every VolleyError, including timeouts after the retry and parse
                            // errors raised below, reaches the caller as a null body with
                            // FAILURE_HTTP.
                            callBack.back(null, HttpStaticApi.FAILURE_HTTP,requestId);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            return params;
                        }

                        @Override
                        protected String getParamsEncoding() {
                            return ENCODED_TYPE;
                        }

                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            // Overridden so the body is always decoded as UTF-8, ignoring any
                            // charset in the response headers; cache headers are still honoured.
                            Response<String> result;
                            try {
                                String jsonString = new String(response.data, ENCODED_TYPE);
                                result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (UnsupportedEncodingException e) {
                                result = Response.error(new ParseError(e));
                            } catch (Exception je) {
                                result = Response.error(new ParseError(je));
                            }
                            return result;
                        }
                    };
                    //请求超时30秒，重试1次
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                    // Adding to the queue starts the request asynchronously; this method returns
                    // before any callback runs.
                    mQueue.add(stringRequest);
                    break;
                case GET:
                    LogUtil.e("LLKJ_GET", requestUrl);
                    // This constructor defaults to GET, and the params map is not used on this
                    // path, so query values must already be in url (see getUrl).
                    StringRequest getStringRequest = new StringRequest(requestUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.e("LLKJ", "GET" + response);
                            callBack.back(response, HttpStaticApi.SUCCESS_HTTP,requestId);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callBack.back(null, HttpStaticApi.FAILURE_HTTP,requestId);
                        }
                    }) {
                        @Override
                        protected Response<String> parseNetworkResponse(NetworkResponse response) {
                            Response<String> result;
                            try {
                                String jsonString = new String(response.data, ENCODED_TYPE);
                                result = Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
                            } catch (UnsupportedEncodingException e) {
                                result = Response.error(new ParseError(e));
                            } catch (Exception je) {
                                result = Response.error(new ParseError(je));
                            }
                            return result;
                        }

                        @Override
                        protected String getParamsEncoding() {
                            // Only affects encoding of body params, and this request supplies
                            // none.
                            return ENCODED_TYPE;
                        }
                    };
                    //请求超时30秒，重试1次
                    getStringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                    mQueue.add(getStringRequest);
                    break;
            }
        } else {
            // The context must be able to show a toast here.
            ToastUtil.makeShortText(context, "当前没有网络，请稍后再试");
        }
    }

    /**
     * Percent-encodes only characters above 255, one char at a time; ASCII and Latin-1 characters,
     * including spaces, '?' and '&', pass through unchanged so existing query strings survive.
     */
    public static String Utf8URLencode(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The c >= 0 half always holds for a char, so the test reduces to c <= 255.
            if (c >= 0 && c <= 255) {
                result.append(c);
            } else {
                byte[] b = new byte[0];
                try {
                    b = Character.toString(c).getBytes("UTF-8");
                } catch (Exception ex) {
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    // Java bytes are signed; adding 256 maps e.g. -28 to 228, giving "%E4". For
                    // '中' (U+4E2D) the UTF-8 bytes E4 B8 AD yield "%E4%B8%AD".
                    if (k < 0)
                        k += 256;
                    result.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        // Concatenation with "" converts the buffer to a String.
        return result + "";
    }

    /**
     * 方便get根据map来拼接最终的url
     *
     * @param url
     * @param params 参数
     */
    public static String getUrl(String url, HashMap<String, String> params) {
        // Appends params after an existing query, so url is expected to already contain '?'; a
        // null or empty map returns url unchanged.
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Each pair is written as key=value& with both parts form-encoded, e.g. "a?r=x" plus
            // {k:"v w"} becomes "a?r=x&k=v+w"; pair order follows the HashMap's key order.
            sb.append("&");
            ArrayList<String> keyList = new ArrayList<String>(params.keySet());
            int strParamsLength = keyList.size();
            for (int i = 0; i < strParamsLength; i++) {
                String key = keyList.get(i);
                try {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(params.get(key), "UTF-8"));
                    sb.append("&");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Removes the trailing '&' left by the last pair; safe because a non-empty map always
            // appended at least one.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb + "";
    }

    /**
     * Implementations receive body text or null, then SUCCESS_HTTP or FAILURE_HTTP, then the
     * request id given to requestGetOrPost.
     */
    public interface ObserverCallBack {
        void back(String response, int code,int wCode);
    }
}
