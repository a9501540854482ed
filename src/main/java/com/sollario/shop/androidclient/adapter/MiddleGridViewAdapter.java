/*
 * Fills a grid of navigation entries and turns an icon tap into a screen jump through
 * CommonTypeUtil.skipActivity. Each entry is a map holding an icon path, a name, an optional text
 * color and a link object. getView reuses cells through CircleHolder and loads the icon from a
 * fixed host prefix plus the map's nav_icon path. It stores the nav_link value on the icon view as
 * a tag, which the click listener reads back to decide the jump.
 */
package com.sollario.shop.androidclient.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MiddleGridViewAdapter extends BaseAdapter {


    private static final String TAG = "MiddleGridViewAdapter";
    private List<Map<String, Object>> mMiddleNavList;
    private Activity mActivity;


    public MiddleGridViewAdapter( List<Map<String, Object>> middleNavList,Activity activity) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if(middleNavList == null){
            mMiddleNavList = new ArrayList<>();
        } else {
            mMiddleNavList = middleNavList;
        }
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mMiddleNavList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMiddleNavList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //子view
    class CircleHolder{
        ImageView middleNavIconIV;
        TextView middleNavNameIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CircleHolder viewHolder;
        final Map<String, Object> item = mMiddleNavList.get(position);
        if (convertView == null) {
            viewHolder = new CircleHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_middle_adapter_item, null);
            viewHolder.middleNavIconIV = (ImageView) convertView.findViewById(R.id.middleNavIconIV);
            viewHolder.middleNavNameIcon = (TextView) convertView.findViewById(R.id.middleNavNameIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CircleHolder) convertView.getTag();
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.glide_square_default); // 加载成功之前占位图
        options.error(R.mipmap.glide_square_default); // 加载错误之后的错误图
        // The nav_icon path is appended to the fixed prefix as it is; the placeholder covers both
        // loading and failure.
        Glide.with(mActivity).load("https://cdn.shop.example/" + MapUtil.getString(item, "nav_icon")).apply(options).into(viewHolder.middleNavIconIV);
        viewHolder.middleNavNameIcon.setText(MapUtil.getString(item, "nav_name"));
        // Color.parseColor throws IllegalArgumentException for a malformed "color" value, such
        // as one without the leading #, so a missing or malformed value keeps the current color.
        String color = MapUtil.getString(item, "color");
        if (!TextUtils.isEmpty(color)) {
            try {
                viewHolder.middleNavNameIcon.setTextColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "color:" + color, e);
            }
        }

        // The tag is set on the icon view, apart from the holder kept on the cell root, and is
        // replaced on each bind.
        viewHolder.middleNavIconIV.setTag(R.id.cb_item_tag,item.get("nav_link"));
        viewHolder.middleNavIconIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the item's nav_link to be a Gson JsonObject.
                JsonObject jsonObject = (JsonObject) view.getTag(R.id.cb_item_tag);
                JsonElement jsonElementX = jsonObject.get("type");
                // A missing or empty type ends the tap without a jump. For example, type ""
                // returns here, while type "3" goes on and getAsInt reads it as 3.
                if(jsonElementX == null || TextUtils.isEmpty(jsonElementX.getAsString())){
                    return;
                }
                int typeX = jsonObject.get("type").getAsInt();
                // name must be present in the link object, because getAsString is called on it
                // directly.
                String nameX = jsonObject.get("name").getAsString();
                // The id is passed as a raw JsonElement, which is null when absent, and
                // skipActivity decides how to read it.
                JsonElement jsonElement = jsonObject.get("id");
                Log.e(TAG,"中部导航name:"+ nameX +";type:"+typeX+";idJsonElement:"+jsonElement);
                CommonTypeUtil.skipActivity(mActivity,typeX,jsonElement,nameX);
            }
        });
        return convertView;
    }
}
