/*
 * Wraps a status, an optional message and optional data, built only through the success, error and
 * loading factories. status, message and data never change after construction. The data can be
 * taken once through getDataIfNotHandled, while peekData always returns it. getDataHasBeenHandled
 * reports whether the single take has happened yet.
 */
package com.sollario.shop.androidclient.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Resource<T> {

    @NonNull
    public final Status status;

    @Nullable
    public final String message;

    @Nullable
    private final T data;

    /**
     * The only mutable field. It is not synchronized, so the one-time take assumes a single
     * reading thread.
     */
    private boolean hasBeenHandled = false;

    private Resource(@NonNull Status status, @Nullable String message, @Nullable T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public boolean getDataHasBeenHandled() {
        return hasBeenHandled;
    }

    /**
     * The first call marks the data handled and returns it, and every later call returns null. A
     * null result therefore cannot tell "already handled" apart from null data.
     */
    public T getDataIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        } else {
            hasBeenHandled = true;
            return data;
        }
    }

    public T peekData() {
        return data;
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, null, data);
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, msg, data);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, null, data);
    }
    public enum Status {SUCCESS, ERROR, LOADING }
}
