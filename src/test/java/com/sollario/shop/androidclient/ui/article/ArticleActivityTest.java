/*
 * Opens the article list for group 2 with the intent a home-module link builds. It checks that the
 * list puts the newer article first and that tapping a row opens the article detail screen with
 * that article's id.
 */
package com.sollario.shop.androidclient.ui.article;

import android.content.Intent;
import android.widget.ListView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.brand.BrandBuyerDetailActivity;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ArticleActivityTest extends ServerTestBase {

    @Test
    public void groupListsItsArticlesNewestFirstAndOpensOne() {
        // link runs CommonTypeUtil.skipActivity from a throwaway activity, so this screen receives
        // exactly the extras a real home link would give it.
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class,
                link(CommonTypeUtil.TYPE_ARTICLE_LIST, "2", "发现好物")).setup().get();
        ListView list = activity.findViewById(R.id.articleLV);
        // group 2 holds "Winter skin care" (Dec) and "A cup of green tea" (Oct)
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // getView with a null convertView builds a fresh row. The first row must be the December
        // article, since the list is expected newest first.
        assertEquals("Winter skin care", ((android.widget.TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.caTitleTV)).getText().toString());
        // performClick on a row that is not attached fires only a listener set on the row view
        // itself. This exercises the adapter's own handler, not ListView item clicks.
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(BrandBuyerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("articleId"));
    }
}
