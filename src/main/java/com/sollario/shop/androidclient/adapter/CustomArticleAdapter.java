/*
 * Binds article cells from maps. Each cell shows a cover taken from the first entry of a JSON
 * array string, a title, and the author's avatar, name and introduction. On every bind both image
 * views are either cleared or reloaded, so a recycled cell does not keep the previous article's
 * pictures. Image JSON that cannot be parsed is printed and leaves the cover blank.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.utils.MapUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomArticleAdapter extends BaseAdapter {
    private static final String TAG = "CustomArticleAdapter";
    private Context mContext;
    private List<Map<String, Object>> mapList;
    public CustomArticleAdapter(List<Map<String, Object>> mapList, Context mContext) {
        this.mContext = mContext;
        this.mapList = mapList;
    }

    @Override
    public int getCount() {
        return mapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the five child views of an article cell so they are looked up only once per inflated
     * view.
     */
    class CustomArticleHolder{
        private ImageView caIV;
        private TextView caTitleTV;
        private ImageView authorIV;
        private TextView authorNameTV;
        private TextView authorIntroTV;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Map<String,Object> map = mapList.get(position);
        CustomArticleHolder customArticleHolder = null;
        if(null == view){
            customArticleHolder = new CustomArticleHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.view_module_custom_article,null);
            customArticleHolder.caIV = view.findViewById(R.id.caIV);
            customArticleHolder.caTitleTV = view.findViewById(R.id.caTitleTV);
            customArticleHolder.authorIV = view.findViewById(R.id.authorIV);
            customArticleHolder.authorNameTV = view.findViewById(R.id.authorNameTV);
            customArticleHolder.authorIntroTV = view.findViewById(R.id.authorIntroTV);
            view.setTag(customArticleHolder);
        }else{
            customArticleHolder = (CustomArticleHolder) view.getTag();
        }

        // String.valueOf turns a missing value into the text "null", which does not parse as an
        // array, so the catch below handles it.
        String imgJson = String.valueOf(map.get("imgJson"));

        // Loading null clears whatever a recycled view showed. If parsing fails or the array is
        // empty, the cover stays blank.
        Glide.with(mContext)
                .load((String) null)
                .into(customArticleHolder.caIV);
        try {
            JSONArray jsonArray = new JSONArray(imgJson);
            // Only the first image's "url" field is used as the cover.
            if(null != jsonArray && jsonArray.length() > 0){
                Glide.with(mContext)
                        .load("https://cdn.shop.example/" + jsonArray.optJSONObject(0).optString("url"))
                        .into(customArticleHolder.caIV);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String title = MapUtil.getString(map,"title");
        customArticleHolder.caTitleTV.setText(title);
        String authorImg = MapUtil.getString(map,"authorImg");
        // An empty author image path clears the picture instead of loading one.
        if(!TextUtils.isEmpty(authorImg)){
            Glide.with(mContext)
                    .load("https://cdn.shop.example/" + authorImg)
                    .into(customArticleHolder.authorIV);
        }else{
            Glide.with(mContext)
                    .load((String) null)
                    .into(customArticleHolder.authorIV);
        }
        String author = MapUtil.getString(map,"author");
        // Text views are always overwritten, so recycled cells never keep the old article's text.
        customArticleHolder.authorNameTV.setText(author);

        String authorIntro = MapUtil.getString(map,"authorIntro");
        customArticleHolder.authorIntroTV.setText(authorIntro);

        return view;
    }
}
