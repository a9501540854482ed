/*
 * Shows one message. The title and content passed in the launching Intent are displayed at once;
 * when an id was also passed, the content is then replaced by the text fetched through
 * MessageViewModel. A failed fetch leaves the passed content in place and shows a toast.
 */
package com.sollario.shop.androidclient.ui.message;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.MessageDetailBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

public class MessageDetailActivity extends BaseActivity {
    private static final String TAG = "MessageDetailActivity";
    /**
     * Extra keys used by MessageActivity when it starts this screen; all three values are put as
     * strings.
     */
    public static final String MESSAGE_ID = "id";
    public static final String MESSAGE_TITLE = "title";
    public static final String MESSAGE_CONTENT = "content";

    private String messageId = "";
    private TextView contentTV;
    private MessageViewModel messageViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        contentTV = findViewById(R.id.contentTV);

        setTitle(getIntent().getStringExtra(MESSAGE_TITLE));
        // The content from the list is shown immediately, so the screen is not blank while the
        // detail request runs.
        contentTV.setText(getIntent().getStringExtra(MESSAGE_CONTENT));

        messageId = getIntent().getStringExtra(MESSAGE_ID);
        // A null or empty id skips the network request, leaving only the title and content that
        // were passed in.
        if (!TextUtils.isEmpty(messageId)) messageViewModel.requestMessageDetail(messageId);
        subscribeMessageDetail();
    }

    private void subscribeMessageDetail() {
        messageViewModel.getMessageDetailCallback().observe(this, new Observer<MessageDetailBean>() {
            @Override
            public void onChanged(@Nullable MessageDetailBean messageDetailBean) {
                if(messageDetailBean.isSuccessful()){
                    MessageDetailBean.DetailData detailData = messageDetailBean.getData();
                    // Only the content is updated; the title keeps the value taken from the
                    // Intent.
                    contentTV.setText(detailData.getContent());
                }else {
                    ToastUtils.show(getApplicationContext(),messageDetailBean.getMsg());
                }
            }
        });
    }
}
