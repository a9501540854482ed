/*
 * Builds each of three self-grid adapters over a one-item list and checks that each returns a row
 * view for position 0, drawn into a plain GridView under Robolectric.
 */
package com.sollario.shop.androidclient.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SelfGridViewAdaptersTest {

    @Test
    public void eachGridDrawsItsFirstItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The single map has no keys, so each adapter must build its row with every field it reads
        // absent; a returned view shows none of them throws on that.
        List<Map<String, Object>> data = Collections.singletonList(new HashMap<>());
        GridView grid = new GridView(activity);
        for (BaseAdapter adapter : Arrays.asList(new SelfBigSingleGridViewAdapter(data, activity),
                new SelfTwoColumnGridViewAdapter(data, activity), new SelfLittleSingleGridViewAdapter(data, activity))) {
            assertNotNull(adapter.getView(0, null, grid));
        }
    }
}
