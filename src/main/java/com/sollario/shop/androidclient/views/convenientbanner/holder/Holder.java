package com.sollario.shop.androidclient.views.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView builds the page view, UpdateUI fills it with the page's data.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
