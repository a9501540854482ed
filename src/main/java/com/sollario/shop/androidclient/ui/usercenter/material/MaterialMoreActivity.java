/*
 * Shows one material category as a grid of rounded image tiles and opens a group's list when a
 * tile is tapped. onCreate reads the title and type extras, asks MaterialViewModel to fetch that
 * type, and observes the ViewModel's more-list LiveData. Each delivered response either replaces
 * the shared materialDataList and refreshes the adapter, or shows the response message as a toast.
 * The inner ListAdapter reads materialDataList directly, so every change to that list is followed
 * by notifyDataSetChanged.
 */
package com.sollario.shop.androidclient.ui.usercenter.material;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.MaterialMoreBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialMoreActivity extends BaseActivity {
    private static final String TAG = "MaterialMoreActivity";
    private TextView titleTV;
    private GridView materialGV;
    private ListAdapter listAdapter;
    private String type = "";
    private MaterialViewModel materialViewModel;
    /**
     * Backing list shared with ListAdapter; the shown code never replaces this instance, it only
     * clears and refills it, so the adapter always reads the same object.
     */
    private List<MaterialMoreBean.DataData> materialDataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_more);
        // ViewModelProviders scopes the ViewModel to this activity, so it and its LiveData survive
        // a configuration change; after a rotation the new observer first receives the last held
        // response, then the one from the repeated request.
        materialViewModel = ViewModelProviders.of(this).get(MaterialViewModel.class);
        String title = getIntent().getStringExtra("title");
        Log.e(TAG, "title:" + title);
        type = getIntent().getStringExtra("type");
        setTitle(title);
        initView();
        titleTV.setText(title);
        initEvent();
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string; in either case
        // no request is made and the grid stays empty.
        if (!TextUtils.isEmpty(type)) {
            materialViewModel.requestMaterialList(type);
        }
        // Subscribing after the request still works because LiveData hands an active observer the
        // value it holds, even one set before observe was called.
        subscribeMaterialMoreList();
    }

    private void initView() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        materialGV = (GridView) findViewById(R.id.materialGV);
        listAdapter = new ListAdapter();
        materialGV.setAdapter(listAdapter);
    }

    private void subscribeMaterialMoreList() {
        materialViewModel.getMaterialMoreCallback().observe(this, new Observer<MaterialMoreBean>() {
            @Override
            public void onChanged(@Nullable MaterialMoreBean materialMoreBean) {
                if (materialMoreBean.isSuccessful()) {
                    MaterialMoreBean.MoreData moreData = materialMoreBean.getData();
                    if (moreData != null) {
                        // The server's type name replaces the title taken from the intent extra.
                        titleTV.setText(moreData.getTypeName());
                        List<MaterialMoreBean.DataData> dataDataList = moreData.getData();
                        // A null list leaves the previous items in place; a non-null one, even an
                        // empty one, replaces them all.
                        if (dataDataList != null) {
                            materialDataList.clear();
                            materialDataList.addAll(dataDataList);
                        }
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A response that is not successful shows its message as a toast and leaves
                    // the grid as it was.
                    ToastUtils.show(getApplicationContext(), materialMoreBean.getMsg());
                }
            }
        });
    }

    private void initEvent() {

    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return materialDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return materialDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id names a slot rather than an item and changes when
            // the data is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            final MaterialMoreBean.DataData data = materialDataList.get(position);
            ViewHolder viewHolder = null;
            // A new cell is inflated only when the GridView offers no recycled view; the
            // ViewHolder kept in the view's tag avoids repeating findViewById on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(MaterialMoreActivity.this).inflate(R.layout.layout_material_more_item, null);
                viewHolder.imageView = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Options are built anew on every bind; the corner transform takes 5 as given, and
            // with both disk and memory caching turned off each bind loads the image from the
            // network again.
            CornerTransform transform = new CornerTransform(MaterialMoreActivity.this, 5);
            RequestOptions options = new RequestOptions();
            options.transform(transform);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.skipMemoryCache(true);
            // The image address is a fixed CDN prefix followed by the item's icon path.
            Glide.with(MaterialMoreActivity.this).load("https://cdn.shop.example/" + data.getIcon()).apply(options).into(viewHolder.imageView);
            // The group id is stored on the ImageView and read back on click, so a recycled cell
            // rebound to another item opens that item rather than the one it first showed.
            viewHolder.imageView.setTag(R.id.object_tag, data.getId());
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String.valueOf turns the tag into the groupId extra; a null id becomes the
                    // text "null".
                    String groupId = String.valueOf(v.getTag(R.id.object_tag));
                    Log.e(TAG, "groupId:" + groupId);
                    Intent intent = new Intent(MaterialMoreActivity.this, MaterialListActivity.class);
                    intent.putExtra("groupId", groupId);
                    startActivity(intent);
                }
            });
            return view;
        }

        class ViewHolder {
            private ImageView imageView;
        }

    }
}
