package com.sollario.shop.androidclient.views.pullmoreview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {

    @Test
    public void reachingTheEndAsksForMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshRecyclerView list = new PullToRefreshRecyclerView(activity);
        PullBaseAdapter<RecyclerView.ViewHolder> adapter = new PullBaseAdapter<RecyclerView.ViewHolder>(activity) {
            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }
        };
        adapter.setCount(30);
        list.setAdapter(adapter);
        list.setLoadMoreFooter(new TextView(activity));
        int[] asked = new int[1];
        list.setPagingableListener(() -> asked[0]++);
        list.onFinishLoading(true, false);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.getRecyclerView().scrollBy(0, 500);
        assertEquals(0, asked[0]);
        list.getRecyclerView().scrollBy(0, 5000);
        assertEquals(1, asked[0]);
    }
}
