/*
 * Backs a grid of image cells inflated from layout_self_two_column_adapter_item, one cell per map
 * in the list. Cells are recycled through a CircleHolder tag. getView reads nothing from the map,
 * so every cell shows just what its layout defines, and the list only sets the cell count and what
 * getItem returns. A null list is replaced by an empty one, giving zero cells.
 */
package com.sollario.shop.androidclient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelfTwoColumnGridViewAdapter extends BaseAdapter {
    private List<Map<String, Object>> mCircleList = null;
    private Activity mActivity;

    public SelfTwoColumnGridViewAdapter(List<Map<String, Object>> data, Activity activity) {
        // A null argument becomes an empty list so getCount never dereferences null; a non-null
        // list is kept by reference.
        if (data == null) {
            mCircleList = new ArrayList<Map<String, Object>>();
        } else {
            this.mCircleList = data;
        }
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mCircleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCircleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the ID.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        CircleHolder circleHolder = null;
        if (contentView == null) {
            circleHolder = new CircleHolder();
            contentView = LayoutInflater.from(mActivity).inflate(
                    R.layout.layout_self_two_column_adapter_item, null);
            circleHolder.imageViewCircle = (ImageView) contentView.findViewById(R.id.selfItemIV);

            contentView.setTag(circleHolder);
        } else {
            circleHolder = (CircleHolder) contentView.getTag();
        }

        // Each bind attaches a new listener, replacing the one on a recycled cell. Attaching it
        // makes the image clickable, and taps go to this handler, whose body is empty.
        circleHolder.imageViewCircle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
        return contentView;

    }

    /**
     * Holds the cell's image view, found once per inflated cell and reused when the cell is
     * recycled.
     */
    class CircleHolder {
        ImageView imageViewCircle;
        TextView textViewCircle;
    }
}
