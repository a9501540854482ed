/*
 * Shows one category's page: a banner image loaded with Glide plus two grids, one of brands and
 * one of goods, all taken from the CategoryTitleData given to getInstance. The data sits in a
 * field on the instance, onAttach captures the host activity, and onCreateView inflates the layout
 * and fills it through initView.
 */
package com.sollario.shop.androidclient.ui.category;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.CategoryBrandAdapter;
import com.sollario.shop.androidclient.adapter.CategoryGoodsAdapter;
import com.sollario.shop.androidclient.bean.CategoryBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.views.AutoHeightGridView;

import java.util.List;

public class CategoryChildFragment extends Fragment {
    private final static String TAG = "CategoryChildFragment";
    private View contentView;
    private ImageView bannerCategoryImageView;
    private AutoHeightGridView brandGridView;
    private AutoHeightGridView goodsGridView;

    private CategoryBrandAdapter categoryBrandAdapter;
    private CategoryGoodsAdapter categoryGoodsAdapter;

    private CategoryBean.CategoryTitleData categoryTitleData = null;
    private List<CategoryBean.BrandData> brandDataList = null;
    private List<CategoryBean.GoodsData> goodsDataList = null;

    private MainActivity activity;

    /**
     * Keeps data in a field that initView reads later; passing null is allowed and makes initView
     * leave the banner and both grids unfilled.
     */
    public static CategoryChildFragment getInstance(CategoryBean.CategoryTitleData data) {
        CategoryChildFragment categoryChildFragment = new CategoryChildFragment();
        categoryChildFragment.categoryTitleData = data;
        return categoryChildFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException; the stored
        // reference is what the brand adapter receives in initView.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        contentView = inflater.inflate(R.layout.category_child_fragment, container, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View contentView) {
        bannerCategoryImageView = contentView.findViewById(R.id.categoryBannerIV);
        brandGridView = contentView.findViewById(R.id.brandGV);
        goodsGridView = contentView.findViewById(R.id.goodsGV);

        // Without title data the views are still looked up but get no image and no adapter, so the
        // grids show nothing.
        if (categoryTitleData != null) {
            // Rounded corners come from CornerTransform, and the same default image is shown both
            // while loading and when the load fails.
            RequestOptions options = new RequestOptions();
            options.transforms(new CornerTransform(getActivity(), 5));
            options.placeholder(R.mipmap.glide_rectangle_default);
            options.error(R.mipmap.glide_rectangle_default);
            // The banner field is a relative path appended to a fixed CDN base; by Java string
            // concatenation a null banner would be appended as the text null.
            Glide.with(getActivity()).load("https://cdn.shop.example/" + categoryTitleData.getBanner()).apply(options).into(bannerCategoryImageView);
            brandDataList = categoryTitleData.getBrandDataList();
            // The brand adapter gets the MainActivity captured in onAttach, while the goods
            // adapter below gets getActivity(); both lists are passed on unchanged from the title
            // data and also kept in fields.
            categoryBrandAdapter = new CategoryBrandAdapter(brandDataList, activity);
            brandGridView.setAdapter(categoryBrandAdapter);

            goodsDataList = categoryTitleData.getGoodsDataList();
            categoryGoodsAdapter = new CategoryGoodsAdapter(goodsDataList, getActivity());
            goodsGridView.setAdapter(categoryGoodsAdapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
