/*
 * Drives the search screen against the test server. Typing a word and tapping search fills the
 * goods list with matches only, and tapping a row starts goods detail with that goods id. A later
 * instance of the screen offers the earlier word in the history group and tappable hot keys in the
 * hot group. The second test checks paging: a first page of ten rows, a scroll to the bottom that
 * fetches the last two, and a new word, an empty result or a history tap that each reset the list
 * to its first page.
 */
package com.sollario.shop.androidclient.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchActivityTest extends ServerTestBase {

    @Test
    public void searchShowsMatchesKeepsHistoryAndOpensDetail() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Waits for the hot keys to arrive before typing; tapHotKey later relies on them being
        // present.
        waitForText(search, "honey");
        ((EditText) search.findViewById(R.id.keyET)).setText("tea");
        search.findViewById(R.id.searchTV).performClick();
        waitForText(search, "Green tea 250g");
        // Goods that do not match the word, such as "Wool scarf", must not be listed.
        assertEquals(false, texts(search).contains("Wool scarf"));

        ListView list = search.findViewById(R.id.goodsLV);
        // Builds the first row's view from the adapter and clicks it, which should start the
        // detail screen for goods id 103.
        list.getAdapter().getView(0, null, list).performClick();
        Intent detail = nextStarted(search);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("103", detail.getStringExtra("id"));

        // a later visit offers the word again from the history; a hot key searches too
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RadioGroup history = again.findViewById(R.id.historyRG);
        // The word typed in the first activity is child 0 of the new activity's history group, so
        // history outlives the activity instance.
        assertEquals("tea", ((TextView) history.getChildAt(0)).getText().toString());
        waitForText(again, "honey");
        tapHotKey(again, "honey");
        waitForText(again, "Honey 500g");
    }

    @Test
    public void aNewWordStartsAgainAtItsFirstPage() {
        // Eleven added samplers make twelve tea matches in all, as the later count of 12 confirms:
        // a first page of 10 and a short second page of 2.
        addTeaSamplers(11);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitForText(search, "honey");
        ListView list = search.findViewById(R.id.goodsLV);
        searchFor(search, "tea", 10);
        // the short second page ends paging for this word
        scrollToBottom(search.findViewById(R.id.bottomNestedScrollView));
        // 10 + 2 = 12 rows; the second page's 2 rows is under a full page of 10.
        waitFor(() -> list.getAdapter().getCount() == 12);
        tapHotKey(search, "honey");
        // The hot key replaces the rows rather than appending to them: the result is one honey
        // row, not 13.
        waitFor(() -> list.getAdapter().getCount() == 1 && texts(search).contains("Honey 500g"));

        // an empty result hides the list; the next word's full page shows it and pages again
        searchFor(search, "nothing like this", 0);
        assertTrue(search.findViewById(R.id.noDataLL).isShown());
        searchFor(search, "tea", 10);
        assertTrue(list.isShown());
        scrollToBottom(search.findViewById(R.id.bottomNestedScrollView));
        waitFor(() -> list.getAdapter().getCount() == 12);

        // a history word, tapped after paging, also starts at its first page
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView againList = again.findViewById(R.id.goodsLV);
        RadioGroup history = again.findViewById(R.id.historyRG);
        history.getChildAt(0).performClick();
        // A history tap starts from an empty list and shows the first page of 10 rows.
        waitFor(() -> againList.getAdapter().getCount() == 10);
        scrollToBottom(again.findViewById(R.id.bottomNestedScrollView));
        waitFor(() -> againList.getAdapter().getCount() == 12);
        // Tapping the same word again after paging drops from 12 rows back to 10, so the page
        // position resets even when the word has not changed.
        history.getChildAt(0).performClick();
        waitFor(() -> againList.getAdapter().getCount() == 10);
    }

    /**
     * Types the word, taps search, and waits until the results panel is shown with exactly `rows`
     * rows. With `rows` at 0 it waits for an empty adapter, so the caller must pass the exact size
     * of the first page.
     */
    private static void searchFor(SearchActivity search, String word, int rows) {
        ListView list = search.findViewById(R.id.goodsLV);
        ((EditText) search.findViewById(R.id.keyET)).setText(word);
        search.findViewById(R.id.searchTV).performClick();
        waitFor(() -> search.findViewById(R.id.goodsRL).isShown() && list.getAdapter().getCount() == rows);
    }

    /**
     * Clicks every hot key whose text equals the word. If none matches, it does nothing, and only
     * the caller's next wait fails.
     */
    private static void tapHotKey(SearchActivity search, String word) {
        RadioGroup hot = search.findViewById(R.id.hotRG);
        for (int i = 0; i < hot.getChildCount(); i++) {
            View key = hot.getChildAt(i);
            if (word.contentEquals(((TextView) key).getText())) {
                key.performClick();
            }
        }
    }
}
