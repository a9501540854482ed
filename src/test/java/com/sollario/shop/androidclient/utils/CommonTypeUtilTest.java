package com.sollario.shop.androidclient.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonPrimitive;
import com.sollario.shop.androidclient.ui.article.ArticleActivity;
import com.sollario.shop.androidclient.ui.brand.BrandInfoActivity;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonTypeUtilTest {

    @Test
    public void aLinkOpensItsScreenWithTheIdUnderTheKeyTheScreenReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // ids come from the server's JSON as numbers
        CommonTypeUtil.skipActivity(activity, CommonTypeUtil.TYPE_GOODS_DETAIL, new JsonPrimitive(101), "");
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("id"));

        CommonTypeUtil.skipActivity(activity, CommonTypeUtil.TYPE_BRAND_INFO, new JsonPrimitive(1), "Nordic");
        Intent brand = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandInfoActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("1", brand.getStringExtra("id"));
        assertEquals("Nordic", brand.getStringExtra("title"));

        CommonTypeUtil.skipActivity(activity, CommonTypeUtil.TYPE_ARTICLE_LIST, "3", "");
        Intent articles = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), articles.getComponent().getClassName());
        assertEquals("3", articles.getStringExtra(ArticleActivity.KEY_GROUP_IDS));

        CommonTypeUtil.skipActivity(activity, CommonTypeUtil.TYPE_CART, (String) null, "");
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(MainActivity.MAIN_CART, cart.getStringExtra(MainActivity.INDEX_TAG));
    }
}
