/*
 * Shows goods property name/value pairs, one goods_props_item row per PropBean.PropData, recycling
 * rows through a ViewHolder tag. The constructor keeps the given list, and setPropDataList later
 * refills that same list in place and triggers a redraw.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.PropBean;

import java.util.List;

public class PropsAdapter extends BaseAdapter {

    private static final String TAG = "PropsAdapter";
    private Context mContext;
    private List<PropBean.PropData> propDataList;

    public PropsAdapter(Context mContext, List<PropBean.PropData> propDataList) {
        this.mContext = mContext;
        this.propDataList = propDataList;
    }
    /**
     * Clears and refills the constructor's list object rather than swapping the reference, so that
     * list must be mutable and every holder of it sees the change. If the argument is that same
     * list, clear() empties it before addAll, leaving no rows.
     */
    public void setPropDataList(List<PropBean.PropData> list){
        propDataList.clear();
        propDataList.addAll(list);
        // Without this notification the AdapterView would keep showing the old rows.
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return propDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return propDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PropBean.PropData propData = propDataList.get(position);
        ViewHolder orderViewHolder = null;
        // A new row stores its holder as the tag; a recycled row reads it back, so the two
        // TextViews are looked up only once per inflated row.
        if (null == convertView) {
            orderViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_props_item, null);
            orderViewHolder.propsNameTV = (TextView)convertView.findViewById(R.id.propsNameTV);
            orderViewHolder.propsValueTV = (TextView)convertView.findViewById(R.id.propsValueTV);
            convertView.setTag(orderViewHolder);
        } else {
            orderViewHolder = (ViewHolder) convertView.getTag();
        }
        orderViewHolder.propsNameTV.setText(propData.getName());
        orderViewHolder.propsValueTV.setText(propData.getPropValue());
        return convertView;
    }
    class ViewHolder {
        private TextView propsNameTV;
        private TextView propsValueTV;
    }
}
