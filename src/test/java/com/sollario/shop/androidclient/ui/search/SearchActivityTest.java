package com.sollario.shop.androidclient.ui.search;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends ServerTestBase {

    @Test
    public void searchShowsMatchesKeepsHistoryAndOpensDetail() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForText(search, "honey");
        ((EditText) search.findViewById(R.id.keyET)).setText("tea");
        search.findViewById(R.id.searchTV).performClick();
        waitForText(search, "Green tea 250g");
        assertEquals(false, texts(search).contains("Wool scarf"));

        ListView list = search.findViewById(R.id.goodsLV);
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = nextStarted(search);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));

        // a later visit offers the word again from the history; a hot key searches too
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RadioGroup history = again.findViewById(R.id.historyRG);
        assertEquals("tea", ((android.widget.TextView) history.getChildAt(0)).getText().toString());
        waitForText(again, "honey");
        RadioGroup hot = again.findViewById(R.id.hotRG);
        for (int i = 0; i < hot.getChildCount(); i++) {
            if ("honey".contentEquals(((android.widget.TextView) hot.getChildAt(i)).getText())) {
                hot.getChildAt(i).performClick();
            }
        }
        waitForText(again, "Honey 500g");
    }
}
