/*
 * Shows the shipping details of one package: the carrier logo, carrier name and tracking number,
 * the goods in the package, and a timeline of tracking entries. onCreate reads the package id from
 * the launching intent, asks LogisticsViewModel to fetch the data, binds the views, and then
 * observes the view model's LiveData. When a successful result arrives, the observer fills the
 * header views and replaces the contents of goodsList and packageList. The two list adapters read
 * those lists directly, and each is told to redraw after its list changes.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.LogisticsBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseActivity
{
    private static final String TAG = "LogisticsActivity";
    
    /**
     * Intent extra key under which callers pass the package id. The value is read once, in
     * onCreate.
     */
    public static final String PACKAGE_ID = "packageId";
    
    private String packageId = "";
    
    private LogisticsViewModel logisticsViewModel;
    
    private ImageView logisticsIMGIV;
    private TextView logisticsTV;
    private TextView logisticsNoTV;
    
    private AutoHeightListView goodsLV;
    private GoodsAdapter goodsAdapter;
    
    private AutoHeightListView logisticsLV;
    private LogisticsAdapter logisticsAdapter;
    
    /**
     * Backing lists shared with GoodsAdapter and LogisticsAdapter. The adapters keep no copy, so
     * every change here must be followed by notifyDataSetChanged on the matching adapter.
     */
    private List<LogisticsBean.LogisticsGoods> goodsList = new ArrayList<>();
    private List<LogisticsBean.LogisticsPackage> packageList = new ArrayList<>();
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_logistics);
        
        setTitle("物流信息");
        
        // getStringExtra yields null when the extra is absent, and that null replaces the empty
        // default. TextUtils.isEmpty below treats null and "" the same, so in either case no
        // request is made and both lists stay empty.
        packageId = getIntent().getStringExtra(PACKAGE_ID);
        
        logisticsViewModel = ViewModelProviders.of(this).get(LogisticsViewModel.class);

        if (!TextUtils.isEmpty(packageId))
        {
            // The request starts before the observer is registered. This still works because
            // LiveData keeps its latest value and hands it to an observer once that observer's
            // lifecycle is active.
            logisticsViewModel.getLogisticsInfo(packageId);
        }
        
        // Views must be bound before subscribeLogisticsInfo runs, since a delivered value writes
        // straight into them.
        initView();
        
        initEvent();
        
        subscribeLogisticsInfo();
    }
    
    /*
     * 初始化控件
     */
    private void initView()
    {
        logisticsIMGIV = findViewById(R.id.logisticsIMGIV);
        logisticsTV = findViewById(R.id.logisticsTV);
        logisticsNoTV = findViewById(R.id.logisticsNoTV);
        
        goodsLV = findViewById(R.id.goodsLV);
        goodsAdapter = new GoodsAdapter();
        goodsLV.setAdapter(goodsAdapter);
        
        logisticsLV = findViewById(R.id.logisticsLV);
        logisticsAdapter = new LogisticsAdapter();
        logisticsLV.setAdapter(logisticsAdapter);
    }
    
    /*
     * 监听物流信息返回数据
     */
    private void subscribeLogisticsInfo()
    {
        logisticsViewModel.getLogisticsCallback().observe(this, new Observer<LogisticsBean>()
        {
            @Override
            public void onChanged(@Nullable LogisticsBean logisticsBean)
            {
                // Only results that pass this check are shown. Any other bean leaves the screen
                // unchanged, including one that carries only a server or timeout message from the
                // view model.
                if (logisticsBean.isSuccessful())
                {
                    LogisticsBean.LogisticsData logisticsData = logisticsBean.getData();
                    if (logisticsData != null)
                    {
                        String imgUrl = logisticsData.getLogisLogo();
                        
                        if (!TextUtils.isEmpty(imgUrl))
                        {
                            // A value starting with "http" covers both http and https addresses
                            // and is loaded as given. Anything else is treated as a path and
                            // appended to the fixed CDN base, so "logo/a.png" becomes the base
                            // followed by "logo/a.png".
                            if (imgUrl.startsWith("http"))
                            {   
                                Glide.with(LogisticsActivity.this).load(imgUrl).into(logisticsIMGIV);
                            }
                            else
                            {
                                Glide.with(LogisticsActivity.this).load("https://cdn.shop.example/"+imgUrl).into(logisticsIMGIV);
                            }
                            
                        }
                        
                        logisticsTV.setText(logisticsData.getLogisName());
                        logisticsNoTV.setText("物流单号："+logisticsData.getLogisNo());
                        
                        // Clearing before adding makes any later delivered value replace the rows
                        // rather than append to them.
                        goodsList.clear();
                        goodsList.addAll(logisticsData.getGoods());
                        goodsAdapter.notifyDataSetChanged();
                        
                        packageList.clear();
                        packageList.addAll(logisticsData.getlPackage());
                        logisticsAdapter.notifyDataSetChanged();
                    }
                    
                }
            }
        });
    }
    
    /*
     * 事件监听
     */
    private void initEvent()
    {
        
    }
    
    /*
     * 物品列表适配器
     */
    private class GoodsAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return goodsList.size();
        }
        
        @Override
        public Object getItem(int i)
        {
            return goodsList.get(i);
        }
        
        @Override
        public long getItemId(int i)
        {
            // Ids are just row positions, so they are not stable when the list contents change.
            return i;
        }
        
        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            ViewHolder viewHolder;
            
            // Each row reads its item from goodsList by position, so getCount and this lookup
            // always refer to the same list.
            LogisticsBean.LogisticsGoods logisticsGoods = goodsList.get(i);
            
            // Rows are recycled. A new view is inflated, and its child views cached in a
            // ViewHolder tag, only when no old view is offered. Otherwise the cached holder is
            // reused, and every field below is overwritten so nothing from the previous row
            // remains.
            if (view == null)
            {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(LogisticsActivity.this).inflate(R.layout.layout_logistics_goods_item, null);
                viewHolder.goodsIMGIV = view.findViewById(R.id.goodsIMGIV);
                viewHolder.goodsNameTV = view.findViewById(R.id.goodsNameTV);
                viewHolder.goodsCountTV = view.findViewById(R.id.goodsCountTV);
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }
            
            
            /**
             * 显示圆角图片
             */
            CornerTransform bt = new CornerTransform(LogisticsActivity.this, 5);
            // The corner transform and request options are rebuilt on each getView call. Goods
            // image paths are always appended to the CDN base before loading.
            RequestOptions options = new RequestOptions();
            options.transforms(bt);
            
            Glide.with(LogisticsActivity.this)
                    .load("https://cdn.shop.example/"+logisticsGoods.getGoodsImg())
                    .apply(options)
                    .into(viewHolder.goodsIMGIV);
            
            viewHolder.goodsNameTV.setText(logisticsGoods.getGoodsName());
            // A quantity of 3 is shown as "x 3".
            viewHolder.goodsCountTV.setText("x "+logisticsGoods.getQuantity());
            return view;
        }
    }
    
    /**
     * Caches the three child views of a goods row so that findViewById runs only when a row is
     * first inflated.
     */
    private class ViewHolder
    {
        ImageView goodsIMGIV;//商品图片
        TextView goodsNameTV;//商品名称
        TextView goodsCountTV;//商品数量
    }
    
    /*
     * 物流列表适配器
     */
    private class LogisticsAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return packageList.size();
        }
        
        @Override
        public Object getItem(int i)
        {
            return packageList.get(i);
        }
        
        @Override
        public long getItemId(int i)
        {
            return i;
        }
        
        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            ListViewHolder viewHolder;
            LogisticsBean.LogisticsPackage logisticsPackage = packageList.get(i);
            
            if (view == null)
            {
                viewHolder = new ListViewHolder();
                view = LayoutInflater.from(LogisticsActivity.this).inflate(R.layout.layout_logistics_list_item, null);
                viewHolder.contextTV = view.findViewById(R.id.contextTV);
                viewHolder.itemLineView = view.findViewById(R.id.itemLineView);
                viewHolder.oldLL = view.findViewById(R.id.oldLL);
                viewHolder.newLL = view.findViewById(R.id.newLL);
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ListViewHolder) view.getTag();
            }
            
            // Row 0, the first entry of packageList, uses the newLL layout, and every other row
            // uses oldLL. Both branches set visibility explicitly because a recycled view keeps
            // whatever the previous row set.
            if (i == 0)
            {   
                viewHolder.newLL.setVisibility(View.VISIBLE);
                viewHolder.oldLL.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.newLL.setVisibility(View.GONE);
                viewHolder.oldLL.setVisibility(View.VISIBLE);
            }
            
            // The connecting line is hidden on the last row only. INVISIBLE keeps the line's
            // layout space, whereas GONE would remove it. With three entries: row 0 is new style
            // with a line, row 1 is old style with a line, and row 2 is old style without one.
            // With a single entry, row 0 is new style with no line.
            if (i == packageList.size() - 1)
            {
                viewHolder.itemLineView.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewHolder.itemLineView.setVisibility(View.VISIBLE);
            }
            
            viewHolder.contextTV.setText(logisticsPackage.getContext());
            return view;
        }
    }
    
    /**
     * Caches the text view, the divider line and the two alternative layouts of a tracking row.
     */
    private class ListViewHolder
    {
        private TextView contextTV;//物流信息
        private View itemLineView;//物流分割线
        private LinearLayout oldLL;//历史物流信息
        private LinearLayout newLL;//最新物流信息
    }
}
