package com.sollario.shop.androidclient.ui.rank;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class RankActivityTest extends ServerTestBase {

    @Test
    public void popularityRanksBySalesAndNewProductsByShelfDate() {
        RankActivity activity = Robolectric.buildActivity(RankActivity.class,
                link(CommonTypeUtil.TYPE_RANK, "", "")).setup().get();
        waitFor(() -> first(activity, PopularityFragment.class) != null && first(activity, NewProductsFragment.class) != null);
        assertEquals("Green tea 250g", first(activity, PopularityFragment.class));
        assertEquals("Honey 500g", first(activity, NewProductsFragment.class));
    }

    /** The title of the first row of the tab's list, or null while it is empty. */
    private static String first(RankActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                AdapterView<?> list = f.getView().findViewById(R.id.goodsGV);
                if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
                    return null;
                }
                View row = list.getAdapter().getView(0, null, list);
                return ((TextView) row.findViewById(R.id.goodsNameTV)).getText().toString();
            }
        }
        return null;
    }
}
