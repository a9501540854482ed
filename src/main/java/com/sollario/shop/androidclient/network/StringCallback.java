/*
 * A callback that MonsanHttp hands the raw response text to, whose onBaseSuccess does nothing by
 * default.
 */
package com.sollario.shop.androidclient.network;

public abstract class StringCallback implements IBaseCallback{
    @Override
    public void onBaseSuccess(int code, String response) {

    }
    public abstract void onSuccess(String s);
}
