package com.sollario.shop.androidclient.network;

/**
 * MonsanHttp invokes these on the main thread through a main-looper Handler.
 */
public interface IBaseCallback {
    /**
     * HTTP请求结果返回时调用原始的API接口
     *
     * @param code     返回码，比如HttpCode、服务端Code，
     * @param response 返回的原始数据，原始Json格式或者错误信息
     */
    void onBaseSuccess(int code, String response);

    void onError(Exception e);

    void onConnectTimeOut(Exception e);
}
