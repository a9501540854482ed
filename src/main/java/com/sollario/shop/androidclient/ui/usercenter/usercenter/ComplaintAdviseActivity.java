/*
 * Lets the user write a complaint or suggestion, attach up to five images and post it through
 * UserViewModel. Tapping the view's add tile opens a Matisse picker limited to the free slots.
 * Each picked image is compressed with Luban, uploaded on a background thread, and passed back
 * through the handler so the view can add it with its upload path and local URI. Submitting sends
 * the trimmed text and the path tags of the images the view reports for submission. The observer
 * set up in onCreate shows the reply's message and closes the screen when errcode is 0.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.glide.GlideEngine;
import com.sollario.shop.androidclient.utils.FileUtil;
import com.sollario.shop.androidclient.utils.ImageUploadUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.Evaluation.EvaluationChoiceImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ComplaintAdviseActivity extends BaseActivity {
    private static final String TAG = "ComplaintAdviseActivity";
    private EditText commentET;
    private EvaluationChoiceImageView choiceImageView;
    /**
     * Upper limit on attached images. It is given to the view and also used to size each picker
     * launch.
     */
    private int MaxChoicesImage=5;
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    public static final int REQUEST_CODE_CHOOSE = 1;
    private Button submitButton;
    private UserViewModel userViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_advise);
        // Scoped to this activity, so the submit call and the reply observer share one instance
        // and the reply reaches subscribeComplaintAdvise.
        userViewModel=ViewModelProviders.of(this).get(UserViewModel.class);
        setTitle("投诉和建议");

        initView();

        subscribeComplaintAdvise();
    }

    private void initView(){
        commentET=(EditText)findViewById(R.id.commentET);
        choiceImageView=(EvaluationChoiceImageView)findViewById(R.id.choiceImageView);
        choiceImageView.setMaxChoicesImage(MaxChoicesImage);
        choiceImageView.setOnClickAddImageListener(new EvaluationChoiceImageView.OnClickAddImageListener() {
            @Override
            public void onClickAddImage() {
                int existImageSize=choiceImageView.getExistImageSize();
                // Free slots for this launch: with 2 images present and a maximum of 5, the picker
                // allows 3 more selections.
                int notEnoughSize=MaxChoicesImage-existImageSize;
                Log.e(TAG,"existImageSize:"+existImageSize+"  notEnoughSize:"+notEnoughSize);
                Matisse.from(ComplaintAdviseActivity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)// 显示选择的数量
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.sollario.shop.androidclient"))
                        .maxSelectable(notEnoughSize)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });

        submitButton=(Button)findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input of only spaces counts as empty and is rejected before any
                // request is made.
                String comment=commentET.getText().toString().trim();
                if(TextUtils.isEmpty(comment)){
                    ToastUtils.show(getApplicationContext(),"请输入您的建议");
                    return;
                }

                JsonArray images=new JsonArray();
                List<View>submitImages=choiceImageView.getNeedSubmitImages();
                for(View view:submitImages){
                    // Each submitted image view carries its path as a tag under
                    // R.id.tag_absolute_path, and the cast expects that tag to be a String.
                    String imagePath=(String) view.getTag(R.id.tag_absolute_path);
                    images.add(imagePath);
                }

                // No result is returned here; the reply arrives later through getAdviseCallback.
                userViewModel.postComplaintAdvise(comment,images);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies to other requests, and a cancelled picker, are ignored.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> uriList = new ArrayList<Uri>(Matisse.obtainResult(data));
            // Each URI is compressed and uploaded on its own, so several images run at once and
            // may be added in any order.
            for (Uri uri : uriList) {
                Log.e(TAG, "onActivityResult uri:" + uri);
                File file = FileUtil.getFileByUri(uri,this);
                /**
                 * 压缩
                 */
                Luban.with(this).load(file).ignoreBy(100).filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        if (TextUtils.isEmpty(path)) {
                            return false;
                        }
                        // An empty path returns false, and so does a GIF path in any letter case,
                        // which keeps both out of compression.
                        return !(path.toLowerCase().endsWith(".gif"));
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        /**
                         * 上传
                         */
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String responseImagePath = ImageUploadUtil.uploadFile(file);
                                Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                Message message = handler.obtainMessage();
                                // The upload result and the local URI are joined with a comma, and
                                // handleMessage splits them apart again on that character.
                                message.obj = responseImagePath + "," + String.valueOf(uri);
                                handler.sendMessage(message);
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "compress error", e);
                        // When compression fails, only a toast is shown and that image is never
                        // uploaded.
                        ToastUtils.show(getApplicationContext(), "图片压缩失败");
                    }
                }).launch();
            }
        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so its
     * messages run on the main looper where choiceImageView may be changed.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=(String) msg.obj;
            // Element 0 is the upload result and element 1 is the local URI, as joined in the
            // upload thread.
            String responseImagePath=result.split(",")[0];
            Uri localImageUri= Uri.parse(result.split(",")[1]);
            // Only an empty upload result is skipped; any other result adds a tile.
            if(!TextUtils.isEmpty(responseImagePath)) {
                choiceImageView.addImage(responseImagePath, localImageUri);
            }
        }
    };

    private void subscribeComplaintAdvise(){
        userViewModel.getAdviseCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                try {
                    // The reply is expected to be JSON with errcode and errmsg fields.
                    JSONObject jsonObject=new JSONObject(result);
                    // optInt gives 0 when errcode is missing, so such a reply counts as success
                    // and closes the screen.
                    int errCode=jsonObject.optInt("errcode");
                    String errmsg=jsonObject.optString("errmsg");
                    // The server's message is shown on success and on failure alike.
                    ToastUtils.show(getApplicationContext(),errmsg);

                    if(errCode==0){
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
