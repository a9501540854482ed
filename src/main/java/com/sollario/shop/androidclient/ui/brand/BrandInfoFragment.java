/*
 * Shows one brand's detail as a list of images. newInstance stores the brand id, onCreateView
 * reads it back, asks BrandViewModel for the detail and subscribes to the result. A successful
 * result with a non-empty show list replaces the rows and redraws the adapter, while a failed
 * result is shown as a toast. Each row loads its image with Glide and keeps its link object in a
 * view tag, so a tap can pass the link's type, id and name to CommonTypeUtil.skipActivity. The
 * host must be a BrandInfoActivity, because onAttach casts the context to it.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BrandInfoBean;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandInfoFragment extends Fragment {
    private final static String TAG = "BrandInfoFragment";
    private View rootView;
    private ListView infoLV;

    private BrandViewModel brandViewModel;

    /**
     * Rows shared with InfoListAdapter, which reads this field directly; the list is cleared and
     * refilled in place, never reassigned, so the adapter keeps seeing the current rows.
     */
    private List<BrandInfoBean.InfoShow> dataList = new ArrayList<>();

    private InfoListAdapter infoListAdapter;
    private BrandInfoActivity brandInfoActivity;
    private String infoId;

    /**
     * The id goes under the "id" key that onCreateView reads back; fragment arguments are restored
     * with the fragment, so the id survives recreation.
     */
    public static BrandInfoFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        BrandInfoFragment fragment = new BrandInfoFragment();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host; this reference is used for
        // inflating rows, toasts, image loading and navigation.
        brandInfoActivity = (BrandInfoActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(brandInfoActivity).inflate(R.layout.fragment_brand_info,null);
        // ViewModelProviders.of(this) scopes the view model to this fragment, not to the activity,
        // so it is kept across configuration changes of this fragment only.
        brandViewModel = ViewModelProviders.of(this).get(BrandViewModel.class);
        // The list and adapter are set up before the request and subscription, so rows can be
        // shown as soon as the observer fires.
        initView();
        initEvent();
        Bundle cArgs = getArguments();
        infoId = cArgs.getString("id");
        Log.e(TAG,"infoId:"+infoId);
        // An empty or missing id skips the request, but the observer below is still registered, so
        // a value the view model already holds is still delivered.
        if(!TextUtils.isEmpty(infoId)){
            brandViewModel.requestBrandInfo(infoId);
        }
        subscribeBrandInfo();

        return rootView;
    }

    private void initView(){
        infoLV = (ListView) rootView.findViewById(R.id.infoLV);
        infoListAdapter = new InfoListAdapter();
        infoLV.setAdapter(infoListAdapter);
    }


    private void subscribeBrandInfo(){
        // onCreateView can run more than once for the same fragment, so earlier observers owned by
        // this fragment are removed first; without this each pass would add another observer
        // refreshing the list.
        brandViewModel.getBrandInfoCallback().removeObservers(this);
        brandViewModel.getBrandInfoCallback().observe(this, new Observer<BrandInfoBean>() {
            @Override
            public void onChanged(@Nullable BrandInfoBean infoBean) {
                // A result that reports failure only surfaces its message as a toast; the list
                // keeps its previous rows.
                if(infoBean.isSuccessful()){
                    BrandInfoBean.InfoData infoData = infoBean.getData();
                    if(infoData != null){
                        List<BrandInfoBean.InfoShow> shows = infoData.getShow();
                        // A successful result whose show list is null or empty leaves the current
                        // rows untouched instead of clearing them.
                        if(shows != null && shows.size() >0){
                            dataList.clear();
                            dataList.addAll(shows);
                            if(infoListAdapter != null){
                                infoListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }else{
                    ToastUtils.show(brandInfoActivity,infoBean.getMsg());
                }
            }
        });
    }

    private void initEvent(){

    }

    /**
     * Caches the row's ImageView in the row view's tag, so findViewById runs only when a row is
     * first inflated.
     */
    class ViewHolder{
        private ImageView infoItemIV;
    }

    private class InfoListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id, so ids are not stable across data refreshes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BrandInfoBean.InfoShow show = dataList.get(i);
            ViewHolder holder;
            // ListView hands back an earlier row as view when it can be reused; only when it is
            // null is a new row inflated and its holder stored in the tag.
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(brandInfoActivity).inflate(R.layout.layout_brand_info_item,null);
                holder.infoItemIV = (ImageView) view.findViewById(R.id.infoItemIV);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.glide_rectangle_default);
            options.error(R.mipmap.glide_rectangle_default);
            // The item's image path is appended to a fixed base address; the same default image is
            // used as placeholder while loading and on failure.
            Glide.with(brandInfoActivity).load("https://cdn.shop.example/"+show.getImgUrl()).apply(options).into(holder.infoItemIV);

            // The click handler reads the link from this tag rather than capturing show, so it
            // acts on the item most recently bound to this ImageView.
            holder.infoItemIV.setTag(R.id.object_tag,show.getImgLink());
            holder.infoItemIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BrandInfoBean.InfoImgLink imgLink = (BrandInfoBean.InfoImgLink) view.getTag(R.id.object_tag);
                    if(imgLink != null){
                        String type = imgLink.getType();
                        String name = imgLink.getName();
                        JsonElement id = imgLink.getId();
                        Log.e(TAG,"name:"+name+";type:"+type);
                        // type is parsed into an int and passed with the raw JSON id and the name;
                        // an empty type makes the tap do nothing beyond logging.
                        if(!TextUtils.isEmpty(type)){
                            CommonTypeUtil.skipActivity(brandInfoActivity,Integer.parseInt(type),id,name);
                        }
                    }
                }
            });
            return view;
        }
    }
}
