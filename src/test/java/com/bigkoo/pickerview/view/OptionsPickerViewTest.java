package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.widget.ListView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.sollario.shop.androidclient.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class OptionsPickerViewTest extends ServerTestBase {

    @Test
    public void threeLinkedListsReportTheSelectedIndexes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] chosen = new int[3];
        OptionsPickerView picker = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> {
            chosen[0] = o1;
            chosen[1] = o2;
            chosen[2] = o3;
        }).build();
        List<List<String>> cities = Arrays.asList(Arrays.asList("Hangzhou"), Arrays.asList("Shenzhen", "Guangzhou"));
        List<List<List<String>>> districts = Arrays.asList(
                Arrays.asList(Arrays.asList("Xihu")),
                Arrays.asList(Arrays.asList("Nanshan"), Arrays.asList("Tianhe", "Yuexiu", "Haizhu")));
        picker.setPicker(Arrays.asList("Zhejiang", "Guangdong"), cities, districts);
        picker.show();

        List<ListView> lists = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, new ArrayList<>());
        click(lists.get(0), 1);
        click(lists.get(1), 1);
        // the third list now holds the districts of Guangzhou
        assertEquals("Yuexiu", lists.get(2).getAdapter().getItem(1));
        click(lists.get(2), 2);
        picker.returnData();
        assertArrayEquals(new int[]{1, 1, 2}, chosen);
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
    }
}
