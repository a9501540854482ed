/*
 * Shows one material's detail and can save its image to the device gallery. onCreate reads the
 * activeId extra, asks MaterialViewModel for the detail when that id is non-empty, and observes
 * the detail LiveData. The observer fills in the title and update time, builds finalImageUrl and
 * loads it with rounded corners. finalImageUrl is the state that links display and saving. The
 * save button loads that URL again as a bitmap through Glide, writes it as a JPEG under a pictures
 * subfolder, and broadcasts a media scan so the gallery lists it.
 */
package com.sollario.shop.androidclient.ui.usercenter.material;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.PropagandaDetailBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 素材详情
 */
public class MaterialDetailActivity extends BaseActivity {
    private static final String TAG = "MaterialDetailActivity";
    private ImageView imageView;
    private TextView titleTV, timeTV, saveTV;
    private MaterialViewModel materialViewModel;
    /**
     * onCreate replaces this with the intent extra, which is null when absent; TextUtils.isEmpty
     * covers both null and empty.
     */
    private String activeId = "";
    /**
     * Stays empty until a detail arrives; the save button does nothing while it is empty.
     */
    private String finalImageUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);
        setTitle("素材详情");

        materialViewModel = ViewModelProviders.of(this).get(MaterialViewModel.class);
        activeId = getIntent().getStringExtra("activeId");
        Log.e(TAG, "activeId:" + activeId);
        // Without an id no request is sent, so the screen stays blank and saving stays disabled.
        if (!TextUtils.isEmpty(activeId)) {
            materialViewModel.requestDistribMaterialDetail(activeId);
        }
        initView();
        initEvent();
        subscribeMaterialDetail();

    }

    private void initView() {
        titleTV = findViewById(R.id.titleTV);
        timeTV = findViewById(R.id.timeTV);
        imageView = findViewById(R.id.imageView);
        saveTV = findViewById(R.id.saveTV);
    }

    private void initEvent() {
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "保存到本地相册");
                if (!TextUtils.isEmpty(finalImageUrl)) {
                    // The bitmap is requested again through Glide rather than taken from
                    // imageView, which shows a corner-transformed copy. The callback runs once the
                    // full image is ready.
                    Glide.with(MaterialDetailActivity.this).asBitmap().load(finalImageUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // The member id becomes part of the saved file's name.
                            saveImage(bitmap, SignInBean.getMemberId());
                        }
                    });
                }

            }
        });
    }

    /**
     * 监听
     */
    private void subscribeMaterialDetail() {
        materialViewModel.getPropagandaDetailCallback().observe(this, new Observer<PropagandaDetailBean>() {
            @Override
            public void onChanged(@Nullable PropagandaDetailBean propagandaDetailBean) {
                // On failure the server message is toasted, and any earlier finalImageUrl is kept.
                if (propagandaDetailBean.isSuccessful()) {
                    PropagandaDetailBean.DetailData detailData = propagandaDetailBean.getData();
                    if (detailData != null) {
                        titleTV.setText(detailData.getTitle());
                        timeTV.setText(detailData.getUpdatedTime());

                        CornerTransform transformation = new CornerTransform(MaterialDetailActivity.this, 5);
                        RequestOptions options = new RequestOptions();
                        options.transform(transformation);
                        // Set before the load starts, so saving is possible even while the
                        // displayed image is still loading.
                        finalImageUrl = "https://cdn.example/" + detailData.getImage();
                        Glide.with(MaterialDetailActivity.this)
                                .load(finalImageUrl)
                                .apply(options)
                                .into(imageView);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), propagandaDetailBean.getMsg());
                }
            }
        });
    }

    //保存文件到指定路径
    private void saveImage(Bitmap bmp, String memberId) {
        // The suffix is the current time in milliseconds. For example, member 42 saving at time
        // 1500000000000 gives MONSAN_MATERIAL_42_1500000000000.jpg.
        String fileName = "MONSAN_MATERIAL_" + memberId + "_" + System.currentTimeMillis() + ".jpg";
        // Files go into a subfolder of the shared public pictures directory. If the folder is
        // missing, mkdirs creates it; if that fails, nothing is written and no toast is shown.
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "monsan");
        boolean success = true;
        if (!appDir.exists()) {
            success = appDir.mkdirs();
        }
        if (success) {
            File file = new File(appDir, fileName);
            String filePath = file.getAbsolutePath();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. compress writes the whole encoded image
                // to the stream before the stream is closed.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                // On any write error the method returns before the media scan and before the
                // success toast.
                e.printStackTrace();
                return;
            }
            // 最后通知图库更新
            galleryAddPic(filePath);
            ToastUtils.show(getApplicationContext(), "图片已经保存到相册");
        }
    }


    private void galleryAddPic(String path) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the media scanner to index the new
        // file so gallery apps can see it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }
}
