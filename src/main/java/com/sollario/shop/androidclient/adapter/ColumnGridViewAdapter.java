/*
 * Lays out images three to a row, with each item described by a map. The map holds the screen
 * width, margin, padding, the image's own size, a relative image path and a Gson JSON link. Each
 * cell's width is computed from those values, and its height keeps the source image's aspect
 * ratio. Tapping a cell reads the link's type, name and id and passes them to
 * CommonTypeUtil.skipActivity, which chooses where to go.
 */
package com.sollario.shop.androidclient.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.utils.MapUtil;
import com.sollario.shop.androidclient.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumnGridViewAdapter extends BaseAdapter {
    private static final String TAG = "ColumnGridViewAdapter";
    private List<Map<String,Object>> mMapList;
    private Activity mActivity;
    public ColumnGridViewAdapter(List<Map<String,Object>> mapList, Activity activity) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if(mapList == null){
            mMapList = new ArrayList<>();
        }else{
            this.mMapList = mapList;
        }
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return mMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(null == convertView){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_circle_adapter_item,null);
            holder.imageIV = (ImageView) convertView.findViewById(R.id.imageIV);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String,Object> map = mMapList.get(position);
        int screenWidth = MapUtil.getInt(map,"screenWidth");
        int margin = MapUtil.getInt(map,"margin");
        // Padding is doubled to cover both sides and used as pixels, while margin is converted
        // from dp below and also counted twice.
        int padding = MapUtil.getInt(map,"padding") * 2;

        // three images per row
        int itemWidth = (screenWidth - padding - Util.dipToPx(mActivity,margin)*2)/3;
        int imageWidth = MapUtil.getInt(map,"imageWidth");
        int imageHeight = MapUtil.getInt(map,"imageHeight");
        // The float cast keeps the fraction until the final truncation. For example, screenWidth
        // 1080, padding 10 (20 after doubling) and a margin that converts to 30 px give itemWidth
        // (1080-20-60)/3 = 333; a 600x400 image then gives a height of 400*333/600 = 222.
        int itemHeight = (int) ((float) imageHeight * itemWidth / imageWidth);

        ViewGroup.LayoutParams params = holder.imageIV.getLayoutParams();
        // The existing layout params are changed in place to give the computed cell size.
        params.width = itemWidth;
        params.height = itemHeight;
        holder.imageIV.setAdjustViewBounds(true);
        String url = MapUtil.getString(map,"img_url");

        RequestOptions options=new RequestOptions();
        options.placeholder(R.mipmap.glide_rectangle_default);
        options.error(R.mipmap.glide_rectangle_default);

        Glide.with(mActivity)
                .load("https://cdn.shop.example/" +url)
                .apply(options)
                .into(holder.imageIV);

        // FIT_XY stretches the bitmap to fill the cell, which already has the image's ratio, so
        // the picture is not distorted.
        holder.imageIV.setScaleType(ImageView.ScaleType.FIT_XY);

        // The cast requires img_link to be a Gson JsonObject. The object is stored on the view so
        // the listener reads the link of the item last bound.
        JsonObject jsonObject = (JsonObject) map.get("img_link");
        holder.imageIV.setTag(R.id.object_tag,jsonObject);
        holder.imageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject jsonObject = (JsonObject) v.getTag(R.id.object_tag);
                // getAsString requires "type" and "name" to be present. The id is passed on as a
                // raw JsonElement, possibly null, so skipActivity decides how to read it.
                String type= jsonObject.get("type").getAsString();
                String name = jsonObject.get("name").getAsString();
                JsonElement idJsonElement = jsonObject.get("id");
                Log.e(TAG, "type-->" + type + ";name-->" + name + ";idJsonElement-->" + idJsonElement);
                if(!TextUtils.isEmpty(type)){
                    // parseInt expects numeric text; any other non-empty type throws
                    // NumberFormatException.
                    CommonTypeUtil.skipActivity(mActivity,Integer.parseInt(type),idJsonElement,name);
                }
            }
        });
        return convertView;
    }
    class ViewHolder {
        ImageView imageIV;
    }
}
