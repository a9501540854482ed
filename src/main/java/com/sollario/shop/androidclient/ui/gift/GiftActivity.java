/*
 * Shows a new-member gift page built from three images that Glide loads from fixed remote
 * addresses; the third image acts as a share button. Tapping it opens a bottom sheet with three
 * choices: cancel, share a mini-program card to the WEIXIN platform through the Umeng share SDK,
 * or open a card dialog. The card dialog offers a close image and a download action. The download
 * fetches the card as a bitmap, writes it as a JPEG under the public Pictures directory and asks
 * the media scanner to index it. Share outcomes come back to shareListener and are shown as
 * toasts.
 */
package com.sollario.shop.androidclient.ui.gift;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Random;

public class GiftActivity extends BaseActivity {

    private final static String TAG = "GiftActivity";
    private ImageView gift1IV;
    private ImageView gift2IV;
    private ImageView shareIV;
    private final static String gift_01 = "https://cdn.shop.example/shop_applet/images/activity/gift_01.jpg";
    private final static String gift_02 = "https://cdn.shop.example/shop_applet/images/activity/gift_02.jpg";
    private final static String gift_btn = "https://cdn.shop.example/shop_applet/images/activity/gift_btn.png";
    private final static String closeUrl = "https://cdn.shop.example/shop_applet/images/close.png";
    /**
     * The card address is loaded twice: once with a corner transform for display, and once without
     * it for the saved file.
     */
    private final static String cardUrl = "https://cdn.shop.example/shop_applet/images/activity/share.jpg?v=1";
    /**
     * Both dialogs are rebuilt each time they open; these fields keep only the latest instance so
     * the inner click handlers can dismiss it.
     */
    private Dialog shareDialog;
    private Dialog cardDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        setTitle("新人礼包");
        initView();
        initEvent();
    }

    private void initView() {
        gift1IV = findViewById(R.id.gift1IV);
        // Glide.with(this) ties each load to the activity's lifecycle, so pending requests are
        // cleared when the activity is destroyed.
        Glide.with(this).load(gift_01).into(gift1IV);
        gift2IV = findViewById(R.id.gift2IV);
        Glide.with(this).load(gift_02).into(gift2IV);
        shareIV = findViewById(R.id.shareIV);
        Glide.with(this).load(gift_btn).into(shareIV);
    }

    private void initEvent() {
        shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "立即分享");
                showBottomShareDialog();
            }
        });
    }

    private void showBottomShareDialog() {
        shareDialog = new Dialog(this, R.style.ShareDialog);
        // Inflated without a parent because the dialog takes it as its content view. clipChildren
        // false lets children draw outside their own bounds.
        LinearLayout dialoglayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_gift_bottom_share, null);
        dialoglayout.setClipChildren(false);
        shareDialog.setContentView(dialoglayout);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//修改动画的窗口的位置，显示在下方
        window.setWindowAnimations(R.style.PopupWindowStyle);//修改动画样式
        // setLayout after setContentView and before show makes the sheet full width, with its
        // height taken from its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        shareDialog.show();
        //取消
        TextView cancelTV = dialoglayout.findViewById(R.id.cancelTV);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        //分享给好友
        TextView friendTV = dialoglayout.findViewById(R.id.friendTV);
        friendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed first, so only the share flow remains once the thumbnail
                // bitmap has loaded.
                shareDialog.dismiss();
                shareWXMin();
            }
        });
        //保存图片到相册
        TextView createCardTV = dialoglayout.findViewById(R.id.createCardTV);
        createCardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                View cardView = LayoutInflater.from(GiftActivity.this).inflate(R.layout.layout_gift_card, null);
                //关闭按钮
                ImageView closeIV = cardView.findViewById(R.id.closeIV);
                Glide.with(GiftActivity.this).load(closeUrl).into(closeIV);
                //卡片
                ImageView cardIV = cardView.findViewById(R.id.cardIV);
                // CornerTransform with argument 5 is applied only to the displayed copy; the
                // download below loads the same address without it.
                CornerTransform transformation = new CornerTransform(GiftActivity.this, 5);
                RequestOptions options = new RequestOptions();
                options.transforms(transformation);
                Glide.with(GiftActivity.this).load(cardUrl).apply(options).into(cardIV);

                // The card dialog uses the customDialog style instead of the bottom-sheet style
                // and keeps the default window placement.
                cardDialog = new Dialog(GiftActivity.this, R.style.customDialog);
                cardDialog.setContentView(cardView);
                cardDialog.show();

                //关闭弹窗
                closeIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cardDialog != null) {
                            cardDialog.dismiss();
                        }
                    }
                });
                //下载
                TextView downloadTV = cardView.findViewById(R.id.downloadTV);
                downloadTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Loads the card again as a Bitmap instead of reading it from the
                        // ImageView, so the saved file has no corner transform. Each tap starts a
                        // new load and a new save.
                        Glide.with(GiftActivity.this)
                                .asBitmap()
                                .load(cardUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // The member id supplies the UID part of the file name.
                                        saveImage(resource, SignInBean.getMemberId());
                                    }
                                });
                    }
                });
            }
        });

    }

    //保存图片
    private void saveImage(Bitmap bmp, String UID) {
        // The random suffix runs from 0 to 9; for example, UID 42 with a draw of 7 gives
        // DEMO_GIFT42_7.jpg.
        String fileName = "DEMO_GIFT" + UID + "_" + new Random().nextInt(10) + ".jpg";
        File appDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "demo");
        // If the folder is missing and cannot be created, the method returns with no toast and no
        // scan.
        if (!appDir.exists()) {
            if (!appDir.mkdirs()) {
                return;
            }
        }
        File file = new File(appDir, fileName);
        String filePath = file.getAbsolutePath();
        try {
            OutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. Any exception while opening or writing
            // returns before the gallery scan and the toast.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //通知图库更新
        galleryAddPic(filePath);
        ToastUtils.show(getApplicationContext(), "图片已经保存到相册");
    }

    /**
     * Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri asks the media scanner to index
     * the new JPEG so gallery apps list it.
     */
    private void galleryAddPic(String filePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(filePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        GiftActivity.this.sendBroadcast(mediaScanIntent);

    }

    private void shareWXMin() {
        // The thumbnail is fetched first, and the share starts only in onResourceReady. If that
        // load fails, nothing is shared and shareListener never fires.
        Glide.with(this)
                .asBitmap()
                .load("https://cdn.shop.example/shop_applet/images/activity/gift_01.jpg")
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        UMMin umMin = new UMMin("https://www.baidu.com/");// 兼容低版本的网页链接
                        umMin.setThumb(new UMImage(GiftActivity.this, resource));
// 小程序消息封面图片
                        umMin.setTitle("示例商城新人礼，198元专属礼包");// 小程序消息title
                        umMin.setDescription("小程序消息描述");// 小程序消息描述
                        // Adds share=1 and the member's invite code to the path; for example, code
                        // AB12 gives pages/decorate/decorate?share=1&invite_code=AB12. The code is
                        // read when the bitmap arrives, not at tap time.
                        String minPath = "pages/decorate/decorate?share=1" + "&invite_code=" + SignInBean.getInstance().getMemberData().getInviteCode();
                        Log.e(TAG, "minPath:" + minPath);
                        umMin.setPath(minPath);//小程序页面路径
                        umMin.setUserName(APIConst.WX_GH_ID);// 小程序原始id,在微信平台查询
                        // Targets only the WEIXIN platform, and the outcome is reported to
                        // shareListener below.
                        new ShareAction(GiftActivity.this).withMedia(umMin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener).share();
                    }
                });
    }

    /**
     * 第三方回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Success and cancel only show a toast and change no activity state.
            ToastUtils.show(GiftActivity.this, "成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // String concatenation prints "null" when the throwable carries no message.
            ToastUtils.show(GiftActivity.this, "失败" + t.getMessage());
            Log.e(TAG, "Throwable--->" + t.toString());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(GiftActivity.this, "取消了");
        }
    };
}
