package com.sollario.shop.androidclient.network;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.bean.BaseBean;

/**
 * Gson in one place. parse never throws: MonsanHttp hands its result to the callbacks outside any
 * try, so a reply that does not parse into a bean gives an empty bean of that class carrying an
 * error code and message instead.
 */
public final class GsonUtil {
    private static final String TAG = "GsonUtil";
    /**
     * errcode of a bean made for a reply that did not parse.
     */
    public static final String CODE_PARSE_ERROR = "-1";

    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static <T> T parse(String json, Class<T> clazz) {
        T result = null;
        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parse " + clazz.getSimpleName() + " failed:" + e.toString());
        }
        if (result == null) {
            result = errorInstance(clazz);
        }
        return result;
    }

    public static <T> T parse(JsonElement json, Class<T> clazz) {
        T result = null;
        try {
            if (clazz == String.class && json != null && !json.isJsonNull() && !json.isJsonPrimitive()) {
                // An object or array asked for as text gives its JSON.
                result = clazz.cast(json.toString());
            } else {
                result = gson.fromJson(json, clazz);
            }
        } catch (Exception e) {
            Log.e(TAG, "parse " + clazz.getSimpleName() + " failed:" + e.toString());
        }
        if (result == null) {
            result = errorInstance(clazz);
        }
        return result;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /** A failure in the server's reply shape (errcode -1), for view models that post the raw reply. */
    public static String errorReply(String msg) {
        BaseBean bean = new BaseBean();
        bean.setCode(CODE_PARSE_ERROR);
        bean.setMsg(msg);
        return toJson(bean);
    }

    /**
     * An empty BaseBean subclass marked as failed, so isSuccessful() is false and getMsg() says
     * why; other classes stay null.
     */
    private static <T> T errorInstance(Class<T> clazz) {
        if (!BaseBean.class.isAssignableFrom(clazz)) {
            return null;
        }
        try {
            // "{}" lets Gson build the bean the way it builds any reply.
            T bean = gson.fromJson("{}", clazz);
            BaseBean baseBean = (BaseBean) bean;
            baseBean.setCode(CODE_PARSE_ERROR);
            baseBean.setMsg(errorMessage());
            return bean;
        } catch (Exception e) {
            Log.e(TAG, "errorInstance " + clazz.getSimpleName() + " failed:" + e.toString());
            return null;
        }
    }

    private static String errorMessage() {
        Context context = MonsanApplication.getContext();
        return context != null ? context.getString(R.string.tips_server_error) : "数据解析失败";
    }
}
