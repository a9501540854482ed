/*
 * Shows a paged, pull-to-refresh list of messages fetched through MessageViewModel, and opens a
 * detail screen when a row is tapped. The first page is requested in onCreate. Pull-to-refresh
 * resets the page counter to 1, and scrolling to the bottom increments it; every reply arrives
 * through one LiveData observer. That observer replaces or appends rows depending on the mLoading
 * flag, which the bottom-scroll handler sets before asking for the next page, so skip and mLoading
 * are state shared by both handlers and the observer. Each row carries its id, title and content
 * as view tags, which the click handler forwards to MessageDetailActivity.
 */
package com.sollario.shop.androidclient.ui.message;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.MessageBean;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    private static final String TAG="MessageActivity";
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightListView messageLV;
    private MessageAdapter messageAdapter;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    private ImageView noDataIMGIV;
    /**
     * Page size sent with every list request; a reply with fewer items than this is taken as the
     * last page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;

    private static final String noMessageUrl = "https://cdn.store.example/applet_weapp/images/no_goods.png";
    private MessageViewModel messageViewModel;

    /**
     * 1-based number of the last requested page: reset to 1 on refresh, incremented before a
     * load-more, and decremented again if that load-more fails.
     */
    private int skip = 1;
    /**
     * True only while a load-more request is outstanding; it tells the observer to append rather
     * than replace, and it blocks refreshes and further load-mores.
     */
    private boolean mLoading;
    /**
     * Backing list for MessageAdapter; the observer changes it and then calls notifyDataSetChanged
     * so the list view redraws.
     */
    private List<MessageBean.MessageList> dataList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        messageViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);

        setTitle("消息中心");
        initView();
        initEvent();
        //获取消息列表数据
        messageViewModel.requestMessageList(skip,DEFAULT_ITEM_SIZE);
        subscribeMessageList();
    }

    private void initView(){
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);

        messageLV = findViewById(R.id.messageLV);
        messageAdapter = new MessageAdapter();
        messageLV.setAdapter(messageAdapter);

        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
        noDataIMGIV = findViewById(R.id.noDataIMGIV);

        // The empty-state image is loaded up front but stays hidden until the observer finds the
        // combined list empty.
        Glide.with(this)
                .load(noMessageUrl)
                .into(noDataIMGIV);
    }

    private void initEvent(){
        messageLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                // The tags were set on this row by MessageAdapter.getView; String.valueOf turns a
                // missing tag into the text "null" instead of throwing.
                intent.putExtra(MessageDetailActivity.MESSAGE_ID, String.valueOf(view.getTag(R.id.tag_id)));
                intent.putExtra(MessageDetailActivity.MESSAGE_TITLE, String.valueOf(view.getTag(R.id.tag_title)));
                intent.putExtra(MessageDetailActivity.MESSAGE_CONTENT, String.valueOf(view.getTag(R.id.object_tag)));
                startActivity(intent);
            }
        });

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is ignored while the view reports it is loading or a load-more is pending.
                if (swipeRefreshView.isLoading() || mLoading) {
                    return;
                }
                // Refresh restarts at page 1, and since mLoading is false here the observer will
                // replace dataList instead of appending.
                skip = 1;
                // Showing loadMoreTV re-enables load-more, because the bottom handler treats a
                // hidden loadMoreTV as meaning no more pages.
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                messageViewModel.requestMessageList(skip,DEFAULT_ITEM_SIZE);
            }
        });

        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // A hidden loadMoreTV means the last reply was a short page, so only the
                    // end-of-list hint is shown and no request is made.
                    if(loadMoreTV.getVisibility() == View.GONE){
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (swipeRefreshView.isRefreshing()) {
                        return;
                    }
                    if (mLoading) {
                        return;
                    }
                    // The flag is set before the request so that the observer appends this page;
                    // for example, with skip at 1 this requests page 2 with 10 items.
                    mLoading = true;
                    skip += 1;
                    messageViewModel.requestMessageList(skip,DEFAULT_ITEM_SIZE);
                }
            }
        });
    }

    private void subscribeMessageList() {
        messageViewModel.getMessageListCallback().observe(this, new Observer<MessageBean>() {
            @Override
            public void onChanged(@Nullable MessageBean messageBean) {
                // Every reply stops the refresh spinner, whether it answers the first load, a
                // refresh or a load-more.
                swipeRefreshView.setRefreshing(false);
                if(messageBean.isSuccessful()){
                    MessageBean.MessageData messageData = messageBean.getData();
                    if(messageData != null){
                        messageData.getCount();
                        List<MessageBean.MessageList> newDataList = messageData.getList();
                        if(newDataList != null){
                            int size = newDataList.size();
                            // For example, a page of 7 items (fewer than 10) hides loadMoreTV and
                            // shows the end hint; a page of exactly 10 leaves load-more on, so the
                            // next scroll asks for another page that may come back empty.
                            if(size >=0 && size < DEFAULT_ITEM_SIZE){
                                loadMoreTV.setVisibility(View.GONE);
                                bottomHintTV.setVisibility(View.VISIBLE);
                            }
                            // mLoading true means this reply answers a load-more, so items are
                            // appended and the flag is cleared; otherwise it answers the first
                            // load or a refresh and replaces the list.
                            if (mLoading) {
                                mLoading = false;
                            } else {
                                dataList.clear();
                            }
                            dataList.addAll(newDataList);

                            // The empty-state image follows the combined list, not just the page
                            // that was last received.
                            if(dataList.size() == 0){
                                noDataIMGIV.setVisibility(View.VISIBLE);
                            }else {
                                noDataIMGIV.setVisibility(View.GONE);
                            }
                            if(messageAdapter != null)
                                messageAdapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    // A failed response shows its message. The list stays as it was, and a failed
                    // load-more is undone so the page can be requested again.
                    if (mLoading) {
                        mLoading = false;
                        skip -= 1;
                    }
                    ToastUtils.show(getApplicationContext(),messageBean.getMsg());
                }
            }
        });
    }

    /**
     * Reads dataList directly, so after notifyDataSetChanged it shows whatever the observer last
     * stored.
     */
    private class MessageAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageBean.MessageList data = dataList.get(position);

            ViewHolder viewHolder;
            // A row is inflated and its text views are cached in a ViewHolder tag only when no
            // recycled view is supplied.
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.layout_message_item,null);

                viewHolder.titleTV = convertView.findViewById(R.id.titleTV);
                viewHolder.contentTV = convertView.findViewById(R.id.contentTV);
                viewHolder.timeTV = convertView.findViewById(R.id.timeTV);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleTV.setText(data.getName());
            viewHolder.contentTV.setText(data.getContent());
            viewHolder.timeTV.setText(data.getReleaseTime());

            // These keyed tags sit beside the ViewHolder tag and are rewritten on every bind, so a
            // recycled row always carries the data of its current position for the click handler.
            convertView.setTag(R.id.tag_title, data.getName());
            convertView.setTag(R.id.tag_id, data.getId());
            convertView.setTag(R.id.object_tag, data.getContent());

            return convertView;
        }
    }

    private class ViewHolder{
        private TextView titleTV;
        private TextView contentTV;
        private TextView timeTV;
    }
}
