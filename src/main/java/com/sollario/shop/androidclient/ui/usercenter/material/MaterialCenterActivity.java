/*
 * Shows the material center: a list of material types, each row with a title, a more link and up
 * to two group thumbnails. onCreate gets the activity's MaterialViewModel, attaches ListAdapter to
 * the ListView, asks for the material list, and then observes the view model's material LiveData.
 * When a successful result carries a non-empty data list, it replaces materialDataList with the
 * types that have at least one group. The adapter reads that same list directly, so the observer
 * and the adapter share it as the only source of rows. Tapping a thumbnail opens
 * MaterialListActivity with the group id; tapping more opens MaterialMoreActivity with the type
 * and its name.
 */
package com.sollario.shop.androidclient.ui.usercenter.material;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.MaterialBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材中心
 */
public class MaterialCenterActivity extends BaseActivity {
    private static final String TAG = "MaterialCenterActivity";
    private ListView materialLV;
    private ListAdapter listAdapter;
    /**
     * Rows shown by ListAdapter. Only the observer fills it, and only with types whose group list
     * is non-empty.
     */
    private List<MaterialBean.MaterialData> materialDataList = new ArrayList<MaterialBean.MaterialData>();
    private MaterialViewModel materialViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_center);
        // ViewModelProviders scopes the view model to this activity, so it survives configuration
        // changes and every later call reaches the same instance.
        materialViewModel = ViewModelProviders.of(this).get(MaterialViewModel.class);
        setTitle("素材中心");
        initView();
        initEvent();
        materialViewModel.requestMaterialList();
        // Subscribing after the request still works, because LiveData hands a new observer its
        // latest value once the activity is at least started.
        subscribeMaterialList();
    }

    private void initView() {
        materialLV = (ListView) findViewById(R.id.materialLV);
        listAdapter = new ListAdapter();
        materialLV.setAdapter(listAdapter);
    }

    private void initEvent() {
    }

    /**
     * 监听素材列表数据
     */
    private void subscribeMaterialList() {
        materialViewModel.getMaterialCallback().observe(this, new Observer<MaterialBean>() {
            @Override
            public void onChanged(@Nullable MaterialBean materialBean) {
                // A failed result leaves the current rows as they are and shows the server message
                // in a toast.
                if (materialBean.isSuccessful()) {
                    List<MaterialBean.MaterialData> materialDataList1 = materialBean.getData();
                    // An empty or null data list keeps the previous rows rather than clearing
                    // them; the adapter is still notified below.
                    if (materialDataList1 != null && materialDataList1.size() > 0) {
                        materialDataList.clear();
                        for (MaterialBean.MaterialData material : materialDataList1) {
                            // Types with no groups are dropped, so every row has at least one
                            // thumbnail. For example, type A with 2 groups, B with 0 and C with 1
                            // leave rows A and C.
                            if (material.getDataData() != null && material.getDataData().size() > 0) {
                                materialDataList.add(material);
                            }
                        }
                    }
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), materialBean.getMsg());
                }
            }
        });
    }

    /**
     * Adapter over materialDataList; each item id is simply its position.
     */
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            final MaterialBean.MaterialData materialData = materialDataList.get(position);

            // Rows are recycled. A new row inflates the layout and caches its four views in a
            // ViewHolder stored as the view's tag; a recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MaterialCenterActivity.this).inflate(R.layout.layout_material_item, null);
                viewHolder.titleTV = convertView.findViewById(R.id.titleTV);
                viewHolder.moreTV = convertView.findViewById(R.id.moreTV);
                viewHolder.imageView1 = convertView.findViewById(R.id.imageView1);
                viewHolder.imageView2 = convertView.findViewById(R.id.imageView2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleTV.setText(materialData.getTypeName());
            // The type and its name are kept in moreTV's tags, so the click listener reads the
            // row's current values when tapped instead of capturing them.
            viewHolder.moreTV.setTag(R.id.object_tag, materialData.getType());
            viewHolder.moreTV.setTag(R.id.tag_title, materialData.getTypeName());

            List<MaterialBean.DataData> dataDataList = materialData.getDataData();
            // Thumbnails get a corner radius of 5. Disk and memory caching are both off for these
            // loads, so each bind fetches the image again.
            CornerTransform transformation = new CornerTransform(MaterialCenterActivity.this, 5);
            RequestOptions options = new RequestOptions();
            options.transform(transformation);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.skipMemoryCache(true);
            // A recycled row may still show, or be loading, a previous type's second thumbnail.
            // Clearing the request, the drawable and the tag first makes a type with one group
            // show an empty second slot.
            Glide.with(MaterialCenterActivity.this).clear(viewHolder.imageView2);
            viewHolder.imageView2.setImageDrawable(null);
            viewHolder.imageView2.setTag(R.id.object_tag, null);
            if (dataDataList != null && dataDataList.size() > 0) {
                // Only the first two groups are shown: index 0 fills imageView1 and index 1 fills
                // imageView2, while any further groups match no case and are skipped.
                for (int i = 0; i < dataDataList.size(); i++) {
                    MaterialBean.DataData dataData = dataDataList.get(i);
                    switch (i) {
                        case 0:
                            Glide.with(MaterialCenterActivity.this)
                                    .load("https://cdn.example/" + dataData.getIcon())
                                    .apply(options)
                                    .into(viewHolder.imageView1);
                            // The group id is stored on the view itself, so the click handler
                            // opens the group that view currently shows.
                            viewHolder.imageView1.setTag(R.id.object_tag, dataData.getId());
                            break;
                        case 1:
                            Glide.with(MaterialCenterActivity.this)
                                    .load("https://cdn.example/" + dataData.getIcon())
                                    .apply(options)
                                    .into(viewHolder.imageView2);
                            viewHolder.imageView2.setTag(R.id.object_tag, dataData.getId());
                            break;
                    }
                }

                // Listeners are set only when the type has groups; since the observer drops empty
                // types, every bound row gets them.
                viewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // String.valueOf turns the stored id into the string extra that
                        // MaterialListActivity reads as groupId.
                        String groupId = String.valueOf(v.getTag(R.id.object_tag));
                        Log.e(TAG, "groupId:" + groupId);
                        Intent intent = new Intent(MaterialCenterActivity.this, MaterialListActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    }
                });

                viewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag(R.id.object_tag);
                        // A type with one group leaves the second view empty and untagged.
                        if (tag == null) {
                            return;
                        }
                        String groupId = String.valueOf(tag);
                        Log.e(TAG, "groupId:" + groupId);
                        Intent intent = new Intent(MaterialCenterActivity.this, MaterialListActivity.class);
                        intent.putExtra("groupId", groupId);
                        startActivity(intent);
                    }
                });
            }

            // Set on every bind, which replaces the listener left from the row's earlier use.
            viewHolder.moreTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = String.valueOf(v.getTag(R.id.object_tag));
                    String title = String.valueOf(v.getTag(R.id.tag_title));
                    Log.e(TAG, "type:" + type);
                    Intent intent = new Intent(MaterialCenterActivity.this, MaterialMoreActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's views so a recycled row skips findViewById.
         */
        class ViewHolder {
            private TextView titleTV;
            private TextView moreTV;
            private ImageView imageView1;
            private ImageView imageView2;
        }
    }
}
