/*
 * A callback whose type argument tells MonsanHttp which class to parse the response body into with
 * Gson.
 */
package com.sollario.shop.androidclient.network;

public abstract class ObjectCallback<T> implements IBaseCallback{
    @Override
    public void onBaseSuccess(int code, String response) {

    }
    public abstract void onSuccess(T t);
}
