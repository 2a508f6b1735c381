/*
 * Gives each server endpoint a one-line static entry point that POSTs a parameter map to a fixed
 * UrlConfig address through AnsynHttpRequest. Every call uses the application-wide queue from
 * MyApplication.getRequestQueue and tags the request with one HttpStaticApi id, which comes back
 * as the callback's third argument. Context is used only for the connectivity check and the
 * offline toast, so when offline no request is made and callBack is not called. Callbacks arrive
 * asynchronously after the method returns.
 */
package com.obbero.http;

import android.content.Context;

import com.obbero.washer.MyApplication;

import java.util.Map;

public class HttpMethodUtil {
    /**
     * Sends the login form to the xlogin/login route; the reply reaches callBack with HTTP_LOGIN
     * as its id.
     */
    public static void login(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.LOGIN, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_LOGIN);
    }

    /**
     * Posts to xlogin/changePword; the params map is sent as the form body as-is, so the caller
     * supplies every field the server needs.
     */
    public static void changePword(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.CHANGEPWORD, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_CHANGEPWORD);
    }

    /**
     * Posts to washerInfo/index and tags the reply with HTTP_INDEX.
     */
    public static void index(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.INDEX, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_INDEX);
    }

    /**
     * Posts to washerInfo/name; the reply carries HTTP_NAME.
     */
    public static void name(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.NAME, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_NAME);
    }
    /**
     * Posts to washerInfo/wash_details; the reply carries HTTP_WASH_DETAILS, which shares its
     * value 10005 with HTTP_SENDCODE, so a callback serving both cannot tell them apart by id.
     */
    public static void wash_details(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.WASH_DETAILS, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_WASH_DETAILS);
    }
    /**
     * Posts to washerInfo/look_details with id HTTP_LOOK_DETAILS.
     */
    public static void look_details(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.LOOK_DETAILS, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_LOOK_DETAILS);
    }

    /**
     * Posts to washuser/indent with id HTTP_INDENT.
     */
    public static void indent(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.INDENT, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_INDENT);
    }

    /**
     * Posts to washuser/all_carindent with id HTTP_ALL_CARINDENT.
     */
    public static void all_carindent(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.ALL_CARINDENT, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_ALL_CARINDENT);
    }
    /**
     * Posts to the indent/delete route with id HTTP_DELETE; a network failure comes back as a null
     * body, not an exception.
     */
    public static void delete(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.DELETE, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_DELETE);
    }
    /**
     * Posts to indent/location with id HTTP_LOCATION.
     */
    public static void location(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.LOCATION, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_LOCATION);
    }
    /**
     * Posts to washuser/wash with id HTTP_WASH.
     */
    public static void wash(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.WASH, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_WASH);
    }

    /**
     * Posts to washuser/arrive with id HTTP_ARRIVE.
     */
    public static void arrive(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.ARRIVE, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_ARRIVE);
    }
    /**
     * A static helper on a non-Activity class, so it sends a request and does not close any
     * screen; posts to washuser/finish with id HTTP_FINISH.
     */
    public static void finish(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.FINISH, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_FINISH);
    }
    /**
     * Posts to washuser/finish_wash with id HTTP_FINISH_WASH.
     */
    public static void finish_wash(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.FINISH_WASH, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_FINISH_WASH);
    }
    /**
     * Posts to washuser/carindent with id HTTP_CARINDENT.
     */
    public static void carindent(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.CARINDENT, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_CARINDENT);
    }
    /**
     * Posts to washuser/scratch with id HTTP_SCRATCH.
     */
    public static void scratch(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.SCRATCH, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_SCRATCH);
    }
    /**
     * Posts to washuser/point with id HTTP_POINT.
     */
    public static void point(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.POINT, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_POINT);
    }
    /**
     * Posts to the login/sendCode route, unlike the other xlogin routes, with id HTTP_SENDCODE.
     */
    public static void sendCode(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.SENDCODE, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_SENDCODE);
    }
    /**
     * Posts to xlogin/wash_out with id HTTP_OUT.
     */
    public static void out(final Context context, AnsynHttpRequest.ObserverCallBack callBack, final Map<String, String> params) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, UrlConfig.OUT, params, callBack, MyApplication.getRequestQueue(), HttpStaticApi.HTTP_OUT);
    }
}
