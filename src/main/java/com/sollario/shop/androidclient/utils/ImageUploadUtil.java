/*
 * Uploads an image synchronously over a dedicated OkHttp client. The request is a multipart form
 * with fixed common fields and the file part; the token header is added only when both the token
 * and the member id are set. The JSON reply is accepted only when errcode is "0", and the stored
 * path is then taken from data. Every failure, whether a missing file, an HTTP error, a bad reply
 * or an exception, returns "".
 */
package com.sollario.shop.androidclient.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an image to the server. Blocking: callers run it on their own thread.
 */
public final class ImageUploadUtil {
    private static final String TAG = "ImageUploadUtil";

    /**
     * One client shared by all uploads; its longer write and read timeouts leave room for large
     * files.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private ImageUploadUtil() {
    }

    /**
     * Posts the file as multipart part "file" (with the common params apisource, merchant_id and
     * weapp_id, and the token header as MonsanHttp sends it) to REQUEST_UPLOAD_IMAGE. Returns the
     * stored path from the reply's data (a string, or an object's "path"); "" on any failure.
     */
    public static String uploadFile(File file) {
        // A missing file returns before any network work.
        if (file == null || !file.exists()) {
            return "";
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("apisource", "Android")
                .addFormDataPart("merchant_id", "1")
                .addFormDataPart("weapp_id", "1")
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request.Builder builder = new Request.Builder().url(APIConst.REQUEST_UPLOAD_IMAGE).post(body);
        builder.addHeader("apisource", "Android");
        String rsaToken = SignInBean.getRSAToken();
        // The token is sent only when the member id is set as well.
        if (!TextUtils.isEmpty(rsaToken) && !TextUtils.isEmpty(SignInBean.getMemberId())) {
            builder.addHeader("token", rsaToken);
        }
        // execute blocks, and Android throws on network calls from the main thread;
        // try-with-resources closes the response on every path.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "uploadFile http " + response.code());
                return "";
            }
            // A body that is not a JSON object throws here and ends in the catch, returning "".
            JsonObject reply = new JsonParser().parse(response.body().string()).getAsJsonObject();
            JsonElement code = reply.get("errcode");
            // errcode is compared as text, so both the number 0 and the string "0" pass.
            if (code == null || !"0".equals(code.getAsString())) {
                Log.e(TAG, "uploadFile reply:" + reply);
                return "";
            }
            JsonElement data = reply.get("data");
            // A string data is the path itself; an object must carry "path"; any other shape
            // returns "".
            if (data != null && data.isJsonPrimitive()) {
                return data.getAsString();
            }
            if (data != null && data.isJsonObject() && data.getAsJsonObject().has("path")) {
                return data.getAsJsonObject().get("path").getAsString();
            }
            return "";
        } catch (Exception e) {
            Log.e(TAG, "uploadFile:" + e.toString());
            return "";
        }
    }
}
