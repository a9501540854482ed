/*
 * Binds a Gson JsonArray of article objects to a RecyclerView, one card per element. Each card
 * shows a cover, a title, and the author's avatar, name and introduction. onCreateViewHolder
 * inflates a card and ViewRecycleHolder looks up its views once; onBindViewHolder then fills them
 * from the element at that position. Tapping a card opens BrandBuyerDetailActivity with the
 * article id as the string extra "articleId". The array is read live, so its size at each
 * getItemCount call sets the number of cards.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.glide.CircleTransform;
import com.sollario.shop.androidclient.glide.CornerPowerTransform;
import com.sollario.shop.androidclient.ui.brand.BrandBuyerDetailActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomArticleRecycleAdapter extends RecyclerView.Adapter<CustomArticleRecycleAdapter.ViewRecycleHolder> {
    private static final String TAG = "CustomArticleAdapter";
    private Context mContext;
    private JsonArray customArticleJsonArray;

    public CustomArticleRecycleAdapter(Context mContext, JsonArray customArticleJsonArray) {
        this.mContext = mContext;
        this.customArticleJsonArray = customArticleJsonArray;
        // The size is read at construction, so the array must not be null.
        Log.e(TAG,"SIZE:"+customArticleJsonArray.size());
    }

    @NonNull
    @Override
    public ViewRecycleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false applies the card root's layout
        // params and leaves attaching the card to the RecyclerView.
        ViewRecycleHolder viewRecycleHolder = new ViewRecycleHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_customarticle_item,viewGroup,false));
        return viewRecycleHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewRecycleHolder viewRecycleHolder, int i) {
        // Every field is read with get(...).getAsX, so each key read below must be present and
        // non-null in every element, or the bind throws.
        JsonObject jsonObject = customArticleJsonArray.get(i).getAsJsonObject();
        String title = jsonObject.get("title").getAsString();
        Log.e(TAG,"title--->"+title);
        viewRecycleHolder.authorTitleTV.setText(title);
        // getAsInt requires the id to be numeric; it is stored on the card for the click listener.
        int id = jsonObject.get("id").getAsInt();
        String intro = jsonObject.get("intro").getAsString();
        Log.e(TAG,"id:"+id);
        // img_json holds a JSON array encoded as a string, which is parsed a second time below
        // with org.json.
        String imgJson = jsonObject.get("img_json").getAsString();
        // Clearing first means a recycled card shows no cover, rather than the old one, when the
        // new element has no images or its string fails to parse.
        Glide.with(mContext).clear(viewRecycleHolder.caIV);
        try {
            JSONArray jsonArray = new JSONArray(imgJson);
            if(null != jsonArray && jsonArray.length() > 0){
                CornerPowerTransform transform = new CornerPowerTransform(mContext,5F);
                transform.setExceptCorner(false,false,true,true);
                RequestOptions options = new RequestOptions();
                options.transform(transform);
                // Disk and memory caching are both turned off for covers, so each bind fetches the
                // image again.
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                options.skipMemoryCache(true);
                options.placeholder(R.mipmap.glide_square_default);
                options.error(R.mipmap.glide_square_default);

                Glide.with(mContext)
                        .load("https://cdn.shop.example/" + jsonArray.optJSONObject(0).optString("url"))
                        .apply(options)
                        .into(viewRecycleHolder.caIV);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String content = jsonObject.get("content").getAsString();
        String group_ids = jsonObject.get("group_ids").getAsString();
        int read_num = jsonObject.get("read_num").getAsInt();
        String author = jsonObject.get("author").getAsString();
        viewRecycleHolder.authorNameTV.setText(author);
        String authorIntro = jsonObject.get("author_intro").getAsString();
        viewRecycleHolder.authorIntroTV.setText(authorIntro);
        String authorImg = jsonObject.get("author_img").getAsString();
        String created_time = jsonObject.get("created_time").getAsString();
        String updated_time = jsonObject.get("updated_time").getAsString();


        // An empty author_img clears the avatar view so a recycled card does not show the previous
        // author. Otherwise the image is loaded through CircleTransform.
        if(!TextUtils.isEmpty(authorImg)){
            CircleTransform cornerTransform = new CircleTransform(mContext);
            RequestOptions options = new RequestOptions();
            options.transform(cornerTransform);
            options.placeholder(R.mipmap.glide_square_default);
            options.error(R.mipmap.glide_square_default);
            Glide.with(mContext)
                    .load("https://cdn.shop.example/" + authorImg)
                    .apply(options)
                    .into(viewRecycleHolder.authorHeadIV);
        } else {
            Glide.with(mContext).clear(viewRecycleHolder.authorHeadIV);
        }

        // The id is stored on the card so the listener reads the id of the element last bound.
        // String.valueOf then gives its decimal text; for example, 42 becomes "42".
        viewRecycleHolder.itemView.setTag(R.id.object_tag,id);
        viewRecycleHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BrandBuyerDetailActivity.class);
                intent.putExtra("articleId",String.valueOf(view.getTag(R.id.object_tag)));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read on every call, so changes to the array show once the adapter is notified.
        return customArticleJsonArray.size();
    }

    /**
     * Looks up the card's five child views once per inflated card, so binding only sets their
     * contents.
     */
    class ViewRecycleHolder extends RecyclerView.ViewHolder{
        ImageView caIV;
        TextView authorTitleTV;

        ImageView authorHeadIV;
        TextView authorNameTV;
        TextView authorIntroTV;

        public ViewRecycleHolder(View itemView) {
            super(itemView);
            caIV = itemView.findViewById(R.id.caIV);
            authorHeadIV = itemView.findViewById(R.id.authorHeadIV);
            authorNameTV = itemView.findViewById(R.id.authorNameTV);
            authorIntroTV = itemView.findViewById(R.id.authorIntroTV);
            authorTitleTV = itemView.findViewById(R.id.authorTitleTV);
        }
    }

}
