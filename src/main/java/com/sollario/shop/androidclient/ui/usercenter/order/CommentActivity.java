/*
 * Lets a user rate and review one ordered goods item and attach up to eight photos. Photos picked
 * in the gallery come back through onActivityResult. Each is compressed and then uploaded on a
 * worker thread, and the returned path goes through the handler back to the main thread, where
 * choiceImageView adds it. On submit, the text, rating, goods id and the paths held by the
 * attached image views are packed into a JSON array and sent through CommentViewModel with the
 * order id. subscribeCommentInfo closes the screen once the response reports success.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.glide.GlideEngine;
import com.sollario.shop.androidclient.utils.FileUtil;
import com.sollario.shop.androidclient.utils.ImageUploadUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.Evaluation.EvaluationChoiceImageView;
import com.sollario.shop.androidclient.views.SimpleRatingBar;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommentActivity extends BaseActivity {
    private static final String TAG = "CommentActivity";
    /**
     * Request code passed to the picker in onClickAddImage and checked in onActivityResult; the
     * two must match or picked photos are ignored.
     */
    public static final int REQUEST_CODE_CHOOSE = 1;
    private ImageView goodsIMGIV;
    private SimpleRatingBar simpleRatingBar;
    private EditText commentET;
    private EvaluationChoiceImageView choiceImageView;
    private Button submitButton;
    /**
     * Upper bound on attached photos, used both for the image grid's limit and for the picker's
     * remaining-slot count, so the two agree.
     */
    private int MaxChoicesImage = 8;
    private String goodsId;
    private String orderId;
    /**
     * Path taken from the orderImage extra; it is appended to a fixed host prefix before Glide
     * loads it as the thumbnail.
     */
    private String imageUrl;
    private CommentViewModel commentViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_goods);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        // Lets the view model receive this activity's lifecycle events.
        getLifecycle().addObserver(commentViewModel);
        setTitle("评价晒单");
        // orderId is sent alongside the comment at submit, and goods_id becomes the "id" field of
        // the evaluation object.
        orderId = getIntent().getStringExtra("orderId");
        goodsId = getIntent().getStringExtra("goods_id");
        Log.e(TAG, "goodsId:" + goodsId);
        imageUrl = getIntent().getStringExtra("orderImage");
        Log.e(TAG, "imageUrl:" + imageUrl);
        goodsIMGIV = (ImageView) findViewById(R.id.goodsIMGIV);
        Glide.with(this).load("https://cdn.shop.example/" + imageUrl).into(goodsIMGIV);
        simpleRatingBar = (SimpleRatingBar) findViewById(R.id.simpleRatingBar);
        // The listener only logs; the rating that gets sent is read directly from the bar at
        // submit time.
        simpleRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean byUser) {
                Log.e(TAG, "rating---->" + rating);
            }
        });
        commentET = (EditText) findViewById(R.id.commentET);
        // Keeps the submit button's enabled state tied to the text as the user types.
        commentET.addTextChangedListener(mTextWatcher);
        choiceImageView = (EvaluationChoiceImageView) findViewById(R.id.choiceImageView);
        choiceImageView.setMaxChoicesImage(MaxChoicesImage);
        choiceImageView.setOnClickAddImageListener(new EvaluationChoiceImageView.OnClickAddImageListener() {

            @Override
            public void onClickAddImage() {
                int existImageSize = choiceImageView.getExistImageSize();
                // Remaining slots the picker may fill. For example, 3 photos already attached give
                // 8 - 3 = 5 selectable.
                int notEnoughSize = MaxChoicesImage - existImageSize;
                Log.e(TAG, "existImageSize:" + existImageSize + "  notEnoughSize:" + notEnoughSize);
                Matisse.from(CommentActivity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.shop.androidclient"))
                        .maxSelectable(notEnoughSize)//可选的最大数
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)//缩放比例
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);//图像选择和预览活动所需的请求码
            }

        });
        submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input that is only whitespace counts as empty and gets the prompt
                // toast instead of a request.
                String content = commentET.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    JsonArray evaluationArray = new JsonArray();

                    JsonObject evaluation = new JsonObject();
                    evaluation.addProperty("content", content);

                    JsonArray images = new JsonArray();
                    // The path stored on each attached image view under tag_absolute_path is
                    // collected and cast to a string for the "imgages" array.
                    List<View> needSubmitImages = choiceImageView.getNeedSubmitImages();
                    for (View image : needSubmitImages) {
                        Object filePath = image.getTag(R.id.tag_absolute_path);
                        images.add((String) filePath);
                    }
                    evaluation.add("imgages", images);
                    // The float rating is truncated to int, so 4.5 stars is sent as 4.
                    evaluation.addProperty("stars", (int) simpleRatingBar.getRating());
                    evaluation.addProperty("id", goodsId);
                    // One evaluation object is sent, wrapped in an array together with the order
                    // id.
                    evaluationArray.add(evaluation);

                    commentViewModel.submitGoodsComment(evaluationArray, orderId);
                } else
                    ToastUtils.show(getApplicationContext(), "说说您的心得");
            }
        });
        subscribeCommentInfo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for the picker's request code is handled; a cancelled picker
        // leaves the grid unchanged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Each picked URI is resolved to a file and compressed independently, so the uploads
            // may finish, and the images appear, in any order.
            ArrayList<Uri> uris = new ArrayList<>(Matisse.obtainResult(data));
            for (final Uri uri : uris) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                final File file = FileUtil.getFileByUri(uri, this);
                // ignoreBy(100) leaves files under 100 KB uncompressed.
                Luban.with(this)
                        .load(file)
                        .ignoreBy(100)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Returning false skips compression for empty paths and GIFs;
                                // lowercasing makes "a.GIF" match as well.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(final File file) {
                                // Upload off the main thread, then hand "path,uri" to the handler
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String responseImagePath = ImageUploadUtil.uploadFile(file);
                                        Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                        Message msg = handler.obtainMessage();
                                        // Joins the upload path and the source URI with a comma,
                                        // so a single Message object carries both.
                                        msg.obj = responseImagePath + "," + uri;
                                        handler.sendMessage(msg);
                                    }
                                }).start();

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the photo is dropped and nothing is added to the
                                // grid; only a toast tells the user.
                                Log.e(TAG, "compress failed", e);
                                ToastUtils.show(getApplicationContext(), "图片处理失败");
                            }
                        }).launch();
            }
        }
    }

    /**
     * Created on the main thread and bound to its looper, so handleMessage runs there, where view
     * changes such as addImage are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String string = (String) msg.obj;
            // Splits "path,uri" back into its two parts; an empty path means the upload gave
            // nothing back, and then no image is added.
            String filePath = string.split(",")[0];
            Uri uri = Uri.parse(string.split(",")[1]);
            if (!TextUtils.isEmpty(filePath)) {
                choiceImageView.addImage(filePath, uri);
            }
        }
    };

    /**
     * On success the server message is shown and the screen closes; on failure the message is
     * shown and the form stays for another try.
     */
    private void subscribeCommentInfo() {
        commentViewModel.getSubmitCommentCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean submitCommentBean) {
                if (submitCommentBean.isSuccessful()) {
                    ToastUtils.show(getApplicationContext(), submitCommentBean.getMsg());
                    finish();
                } else {
                    ToastUtils.show(getApplicationContext(), submitCommentBean.getMsg());
                }
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int index, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int index, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //判断输入框没有内容时，提交按钮不可点击，避免出现提交一个空评价。
            boolean emptyInput = !TextUtils.isEmpty(commentET.getText().toString().trim());
            // The flag is true when trimmed text is present, so the button is enabled only then.
            submitButton.setEnabled(emptyInput);
        }
    };
}
