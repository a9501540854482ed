/*
 * Follows member 1002 from the brand hall to one brand, then to that brand's buyer article, then
 * to the article's goods strip, and ends by checking the member's cart on the server. Robolectric
 * records started activities without launching them, so each next screen is built from the intent
 * the previous one started. row turns a RecyclerView position into a clickable view without any
 * layout pass.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BrandActivityTest extends ServerTestBase {

    @Test
    public void hallOpensBrandWhoseArticleAddsItsGoodsToTheCart() {
        // Signing in first makes the cart add at the end land in member 1002's rows.
        signIn("1002");
        BrandActivity hall = Robolectric.buildActivity(BrandActivity.class,
                link(CommonTypeUtil.TYPE_BRAND_HALL, "", "")).setup().get();
        RecyclerView brands = ((PullToRefreshRecyclerView) hall.findViewById(R.id.brandListLV)).getRecyclerView();
        // The hall lists three brands, and position 1, Green Valley, is the one opened.
        waitFor(() -> brands.getAdapter().getItemCount() == 3);
        row(brands, 1).findViewById(R.id.brandItemIV).performClick();
        Intent infoIntent = nextStarted(hall);
        assertEquals("Green Valley", infoIntent.getStringExtra("title"));

        // the series tab lists the brand's goods; the buyer tab its articles
        BrandInfoActivity info = Robolectric.buildActivity(BrandInfoActivity.class, infoIntent).setup().get();
        waitFor(() -> shownText(info.getWindow().getDecorView(), "Honey 500g") != null);
        ((ViewPager) info.findViewById(R.id.viewPager)).setCurrentItem(2);
        Fragment buyer = fragment(info, BuyerFragment.class);
        waitFor(() -> buyer.getView() != null);
        RecyclerView articles = ((PullToRefreshRecyclerView) buyer.getView().findViewById(R.id.buyerListLV)).getRecyclerView();
        waitFor(() -> articles.getAdapter().getItemCount() == 1);
        row(articles, 0).performClick();
        Intent articleIntent = nextStarted(info);
        assertEquals("2", articleIntent.getStringExtra("articleId"));

        // the article's goods strip: cart icon -> SKU dialog -> confirm adds to the member's cart
        BrandBuyerDetailActivity article = Robolectric.buildActivity(BrandBuyerDetailActivity.class, articleIntent).setup().get();
        RecyclerView goods = article.findViewById(R.id.buyerDetailRV);
        // The article's strip holds two goods, and the first row's cart icon opens the SKU dialog
        // for goods 103.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);
        row(goods, 0).findViewById(R.id.addCartIV).performClick();
        Dialog sku = dialogWith(R.id.skuConfirmButton);
        // The quantity is read after the dialog shows but before confirming, so the expected
        // increase of 1 comes from the confirm alone.
        int before = cartQuantity("1002", 103);
        sku.findViewById(R.id.skuConfirmButton).performClick();
        waitFor(() -> cartQuantity("1002", 103) == before + 1);
    }

    private static View row(RecyclerView list, int position) {
        // Creates and binds a holder directly, as the RecyclerView would for a visible row. The
        // returned view is not attached to the list, but it carries the listeners the adapter set
        // while binding.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int cartQuantity(String memberId, int goodsId) {
        // Sums the quantity over all of the member's cart rows for that goods id. It reads 0 when
        // there are none, and still counts an add that creates a new row rather than raising an
        // existing quantity.
        return rows("cart", memberId).stream().filter(row -> goodsId == row.get("goods_id").getAsInt())
                .mapToInt(row -> row.get("quantity").getAsInt()).sum();
    }
}
