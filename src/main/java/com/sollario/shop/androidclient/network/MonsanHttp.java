/*
 * A per-request HTTP builder on top of one shared OkHttpClient. newCall gives a fresh instance
 * with its own RequestParam, and the chained setters fill in the URL, method, parameters and body
 * format. enqueue or enqueueToken then sends the request asynchronously. OkHttp reports back on
 * its worker thread, and every result is reposted to the main looper through mHandler. The
 * callback's runtime type picks how a 2xx body is delivered, and failures, timeouts and non-2xx
 * codes all end in onError.
 */
package com.sollario.shop.androidclient.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.bean.SignInBean;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http请求工具类，基于Square的Okhttp包装。
 */
public final class MonsanHttp {
    private static final String TAG = "MonsanHttp";
    /**
     * Static and built once in the static block: 30 s to connect and 60 s each for reads and
     * writes, shared by every request.
     */
    private static OkHttpClient mOkHttpClient;
    private RequestParam mRequestParam;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever thread called
     * enqueue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private MonsanHttp() {
        mRequestParam = new RequestParam();
    }

    /**
     * Each call gets its own RequestParam, so parameters and callbacks from one request never
     * carry into another.
     */
    public static MonsanHttp newCall() {
        return new MonsanHttp();
    }

    static {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(60, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(60, TimeUnit.SECONDS);
        mOkHttpClient = okHttpBuilder.build();
    }

    /**
     * 设置url
     *
     * @param url 接口URL
     * @return MonsanHttp
     */
    public MonsanHttp url(String url) {
        mRequestParam.url = url;
        return this;
    }

    public MonsanHttp get() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_GET;
        return this;
    }

    public MonsanHttp post() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_POST;
        return this;
    }

    public MonsanHttp put() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_PUT;
        return this;
    }

    public MonsanHttp delete() {
        mRequestParam.requestType = RequestParam.REQUEST_TYPE_DELETE;
        return this;
    }

    /**
     * Replaces the map rather than merging into it. The map must be mutable, because
     * addCommonParams writes defaults into it while the request is built, and enqueue rejects a
     * null map.
     */
    public MonsanHttp params(Map<String, String> params) {
        mRequestParam.params = params;
        return this;
    }

    /**
     * 设置参数
     *
     * @param key   参数key
     * @param value 参数值
     * @return MonsanHttp
     */
    public MonsanHttp putParam(String key, String value) {
        // String values go into params, which feed the GET query string and every body type.
        mRequestParam.putParam(key, value);
        return this;
    }

    /**
     * 设置参数
     *
     * @param key   参数key
     * @param value 参数值
     * @return MonsanHttp
     */
    public MonsanHttp putParam(String key, JsonArray value) {
        // JsonArray values go into paramsJson, which only the JSON body includes. GET queries and
        // form bodies leave them out.
        mRequestParam.putParam(key, value);
        return this;
    }

    /**
     * JSON is already the default body type, so this only matters after makeFormParam.
     */
    public MonsanHttp makeJsonParam() {
        mRequestParam.makeJsonParam();
        return this;
    }

    public MonsanHttp makeFormParam() {
        mRequestParam.makeFormParam();
        return this;
    }

    /**
     * 提交HTTP请求
     *
     * @param callback 结果回调
     * @param <T>      结果回调类型
     */
    public <T extends IBaseCallback> void enqueue(final T callback) {
        if (mRequestParam == null) {
            Log.e(TAG, "### enqueue: RequestParam为空");
            return;
        }
        // The callback is stored before validation so that callbackForError can reach it when the
        // checks below fail.
        mRequestParam.callback = callback;
        if (TextUtils.isEmpty(mRequestParam.url)) {
            callbackForError(new NullPointerException("RequestParam.url参数为空"));
            return;
        }
        if (mRequestParam.params == null) {
            callbackForError(new NullPointerException("RequestParam.params参数为空"));
            return;
        }
        // makeRequest returns null only when requestType is not one of the four constants.
        Request request = makeRequest();
        if (request != null) {
            Log.e(TAG, mRequestParam.url + "\n" + mRequestParam.params.toString() + "\n");
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                    // Timeouts go through callbackForTimeOutError, which, as written, also ends in
                    // onError rather than onConnectTimeOut.
                    if (e instanceof SocketTimeoutException) {
                        //判断超时异常
                        callbackForTimeOutError(e);
                    } else {
                        callbackForError(e);
                    }

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            // The body is read here on OkHttp's worker thread, since string() does
                            // blocking I/O and consumes the body. Only the resulting text is
                            // handed to the main thread.
                            final String s = response.body().string();

                            // The StringCallback and ObjectCallback checks come first. Any other
                            // non-null callback gets only onBaseSuccess, and a null callback gets
                            // nothing on success.
                            if (callback instanceof StringCallback) {
                                //返回String类型，在主线程回调
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // callbackForSuccess posts again, so delivery lands one
                                        // more main-loop turn later, and onSuccess always runs
                                        // before onBaseSuccess.
                                        callbackForSuccess(response, s, (StringCallback) callback);
                                    }
                                });
                            } else if (callback instanceof ObjectCallback) {
                                //返回Object类型，按回调的泛型参数解析
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The type comes from the callback class's direct generic
                                        // superclass. new ObjectCallback<UserBean>(){...} yields
                                        // UserBean.class. The argument must be a plain class,
                                        // because the cast below rejects a generic one such as
                                        // List<UserBean>.
                                        Type superClass = callback.getClass().getGenericSuperclass();
                                        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                                        Object object = GsonUtil.parse(s, (Class<?>) type);
                                        callbackForSuccess(response, s, object, (ObjectCallback) callback);
                                    }
                                });

                            } else if (callback != null) {
                                //在主线程执行
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onBaseSuccess(response.code(), s);
                                    }
                                });
                            }
                        } else {
                            // The response is closed because its body is never read. The status
                            // code and message still come from the status line, for example 404
                            // and "Not Found".
                            response.close();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackForError(new MonsanServiceException(response.code(), response.message()));
                                }
                            });
                        }
                    } catch (final Exception e) {
                        // Any exception from reading the body or posting is reported through
                        // onError on the main thread.
                        callbackForError(e);
                    }
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbackForError(new NullPointerException("request参数为空"));
                }
            });
        }
    }

    /**
     * Follows the same flow as enqueue, but checks paramsJson instead of params before sending,
     * and builds the request through makeRequestToken.
     */
    public <T extends IBaseCallback> void enqueueToken(final T callback) {
        if (mRequestParam == null) {
            Log.e(TAG, "### enqueue: RequestParam为空");
            return;
        }
        mRequestParam.callback = callback;
        if (TextUtils.isEmpty(mRequestParam.url)) {
            callbackForError(new NullPointerException("RequestParam.url参数为空"));
            return;
        }
        if (mRequestParam.paramsJson == null) {
            callbackForError(new NullPointerException("RequestParam.paramsJson参数为空"));
            return;
        }
        Request request = makeRequestToken();
        if (request != null) {
            Log.e(TAG, mRequestParam.url + "  = \n   " + mRequestParam.paramsJson.toString() + "  = \n   " );
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    e.printStackTrace();
                        if (e instanceof SocketTimeoutException) {
                        //判断超时异常
                        callbackForTimeOutError(e);
                    } else {
                        callbackForError(e);
                    }

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            final String s = response.body().string();
                            if (callback instanceof StringCallback) {
                                //返回String类型，在主线程回调
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackForSuccess(response, s, (StringCallback) callback);
                                    }
                                });
                            } else if (callback instanceof ObjectCallback) {
                                //返回Object类型，按回调的泛型参数解析
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Type superClass = callback.getClass().getGenericSuperclass();
                                        Type type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
                                        Object object = GsonUtil.parse(s, (Class<?>) type);
                                        callbackForSuccess(response, s, object, (ObjectCallback) callback);
                                    }
                                });

                            } else if (callback != null) {
                                //在主线程执行
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onBaseSuccess(response.code(), s);
                                    }
                                });
                            }
                        } else {
                            response.close();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callbackForError(new MonsanServiceException(response.code(), response.message()));
                                }
                            });
                        }
                    } catch (final Exception e) {
                        callbackForError(e);
                    }
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callbackForError(new NullPointerException("request参数为空"));
                }
            });
        }
    }

    /**
     * Can be called from any thread: the post moves delivery to the main thread, and the callback
     * is checked again when it runs.
     */
    private void callbackForError(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestParam != null && mRequestParam.callback != null) mRequestParam.callback.onError(e);
            }
        });
    }

    /**
     * Behaves exactly like callbackForError and reports the timeout through onError.
     */
    private void callbackForTimeOutError(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestParam != null && mRequestParam.callback != null)
                    mRequestParam.callback.onError(e);
            }
        });
    }

    /**
     * Returns silently for a null callback. Otherwise the typed onSuccess receives the text first,
     * then onBaseSuccess receives the HTTP code and the same text.
     */
    private void callbackForSuccess(final Response response, final String data, final StringCallback callback) {
        if (callback == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //返回字符串结果
                callback.onSuccess(data);
                //返回原始结果
                callback.onBaseSuccess(response.code(), data);
            }
        });
    }

    private void callbackForSuccess(final Response response, final String data, final Object object, final ObjectCallback callback) {
        if (callback == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //返回对象结果
                callback.onSuccess(object);
                //返回原始结果
                callback.onBaseSuccess(response.code(), data);
            }
        });
    }

    /**
     * The common parameters are added first so that they end up in the query or body. apisource is
     * always sent as a header. The token header is added only when both the RSA token and the
     * member id are non-empty. requestType then picks the method.
     */
    private Request makeRequest() {
        addCommonParams();
        Request.Builder builder = new Request.Builder();
        builder.addHeader("apisource", "Android");
        Log.e(TAG, "header memberId:" + SignInBean.getMemberId());
        String rsaToken = SignInBean.getRSAToken();
        Log.e(TAG, "header rsaToken present:" + !TextUtils.isEmpty(rsaToken));
        if (!TextUtils.isEmpty(rsaToken) && !TextUtils.isEmpty(SignInBean.getMemberId())) {
            builder.addHeader("token", rsaToken);
        }
        switch (mRequestParam.requestType) {
            case RequestParam.REQUEST_TYPE_GET:
                // GET ignores the body type and paramsJson, and all params go into the URL through
                // spliceUrl.
                return builder.url(spliceUrl()).get().build();
            case RequestParam.REQUEST_TYPE_POST:
                return builder.url(mRequestParam.url).post(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_PUT:
                return builder.url(mRequestParam.url).put(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_DELETE:
                // DELETE carries a body built the same way as POST and PUT.
                return builder.url(mRequestParam.url).delete(makeRequestBody()).build();
            default:

                return null;
        }
    }

    /**
     * Builds the same request as makeRequest, with the same headers, common params and method
     * switch.
     */
    private Request makeRequestToken() {
        addCommonParams();
        Request.Builder builder = new Request.Builder();
        builder.addHeader("apisource", "Android");
        Log.e(TAG, "header memberId:" + SignInBean.getMemberId());
        String rsaToken = SignInBean.getRSAToken();
        Log.e(TAG, "header rsaToken present:" + !TextUtils.isEmpty(rsaToken));
        if (!TextUtils.isEmpty(rsaToken) && !TextUtils.isEmpty(SignInBean.getMemberId())) {
            builder.addHeader("token", rsaToken);
        }
        switch (mRequestParam.requestType) {
            case RequestParam.REQUEST_TYPE_GET:
                return builder.url(spliceUrl()).get().build();
            case RequestParam.REQUEST_TYPE_POST:
                return builder.url(mRequestParam.url).post(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_PUT:
                return builder.url(mRequestParam.url).put(makeRequestBody()).build();
            case RequestParam.REQUEST_TYPE_DELETE:
                return builder.url(mRequestParam.url).delete(makeRequestBody()).build();
            default:

                return null;
        }
    }

    // 补充固定的公共参数
    private void addCommonParams() {
        // Only missing keys are filled, so the caller's values win: putParam("merchant_id", "7")
        // keeps 7, and a request without it sends 1.
        if (!mRequestParam.params.keySet().contains("apisource")) {
            mRequestParam.params.put("apisource", "Android");
        }
        if (!mRequestParam.params.keySet().contains("merchant_id")) {
            mRequestParam.params.put("merchant_id", "1");
        }
        if (!mRequestParam.params.keySet().contains("weapp_id")) {
            mRequestParam.params.put("weapp_id", "1");
        }
    }

    /**
     * JSON merges the string params into paramsJson and serializes the result as one object, for
     * example {"ids":[1,2],"apisource":"Android",...}. A string param overwrites a JsonArray entry
     * that has the same key. A form body carries only params. The default branch is reached only
     * for a body type other than the two constants.
     */
    private RequestBody makeRequestBody() {
        switch (mRequestParam.requestBodyType) {
            case RequestParam.BODY_JSON:
                // This writes into paramsJson itself, so the merged entries remain there after the
                // body is built.
                for (String key : mRequestParam.params.keySet()) {
                    mRequestParam.paramsJson.put(key, mRequestParam.params.get(key));
                }
                Log.e(TAG, "mRequestParam.paramsJson = " + GsonUtil.toJson(mRequestParam.paramsJson));
                return RequestBody.create(MediaType.parse("application/json"), GsonUtil.toJson(mRequestParam.paramsJson));
            case RequestParam.BODY_FORM:
                FormBody.Builder formBody = new FormBody.Builder();
                for (String key : mRequestParam.params.keySet()) {
                    formBody.add(key, mRequestParam.params.get(key));
                }
                Log.e(TAG, "mRequestParam.requestBodyType = " + formBody.toString());
                return formBody.build();
            default:
                return RequestBody.create(MediaType.parse("application/json"), GsonUtil.toJson(mRequestParam.params));
        }
    }

    private String spliceUrl() {
        // The "?" is stored back into mRequestParam.url, so the request URL itself changes. With
        // no params the result is just the URL followed by "?".
        if (!mRequestParam.url.endsWith(NetSymbol.SYMBOL_QUESTION_MASK)) {
            mRequestParam.url = mRequestParam.url + NetSymbol.SYMBOL_QUESTION_MASK;
        }
        StringBuilder requestUrl = new StringBuilder(mRequestParam.url);
        // Keys are appended as they are and values URL-encoded, in HashMap order:
        // "/list" with {page=1, size=20} gives "/list?page=1&size=20" or "/list?size=20&page=1".
        for (String key : mRequestParam.params.keySet()) {
            // "&" goes before every pair except the first one after "?".
            if (!requestUrl.toString().endsWith(NetSymbol.SYMBOL_QUESTION_MASK)) {
                requestUrl.append(NetSymbol.SYMBOL_AND);
            }
            requestUrl.append(key);
            requestUrl.append(NetSymbol.SYMBOL_EQUAL);
            requestUrl.append(Uri.encode(mRequestParam.params.get(key)));
        }
        return requestUrl.toString();
    }

    private static class NetSymbol {
        private static String SYMBOL_QUESTION_MASK = "?";
        private static String SYMBOL_EQUAL = "=";
        private static String SYMBOL_AND = "&";
    }

    /**
     * Holds the mutable state of one request. The defaults are GET with a JSON body and empty
     * HashMaps, so params and paramsJson start non-null.
     */
    private static final class RequestParam {
        private static final int REQUEST_TYPE_GET = 1;
        private static final int REQUEST_TYPE_POST = 2;
        private static final int REQUEST_TYPE_PUT = 3;
        private static final int REQUEST_TYPE_DELETE = 4;
        /**
         * Body types reuse the numbers 1 and 2, but they live in their own field, so they never
         * clash with the request types.
         */
        private static final int BODY_JSON = 1;
        private static final int BODY_FORM = 2;

        String url;
        int requestType = REQUEST_TYPE_GET;
        int requestBodyType = BODY_JSON;
        Map<String, String> params = new HashMap<>();
        Map<String, Object> paramsJson = new HashMap<>();
        IBaseCallback callback;

        void putParam(String key, String value) {
            params.put(key, value);
        }

        void putParam(String key, JsonArray value) {
            paramsJson.put(key, value);
        }

        void makeJsonParam() {
            requestBodyType = BODY_JSON;
        }

        void makeFormParam() {
            requestBodyType = BODY_FORM;
        }
    }
}
