/*
 * Shows one status's orders as a paged list with pull-to-refresh and load-more, hosted by an
 * OrderListActivity. onCreateView builds the views once and subscribes to the list, cancel and
 * delivery callbacks of OrderViewModel. Several triggers call requestOrderList with the status, a
 * page number (skip) and a page size of 10: resume, swipe, load-more, onReLoadData and onLazyLoad.
 * The list observer picks replace or append from the swipe state and the loadMore flag.
 * orderDataList is shared with the inner adapter, whose count is set separately. onAttach must run
 * before onCreateView, because initView and the observers use the activity.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseFragment;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.OrderListItemBean;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */

public class OrderListFragment extends BaseFragment
{
    private static final String TAG = "OrderListFragment";
    /**
     * Bundle key under which newInstance stores the status and onCreateView reads it back.
     */
    private static final String INTENT_KEY_STATUS = "status";
    /**
     * Set in onAttach by a cast, so attaching to any other Context throws ClassCastException. It
     * is the context for Glide, the decoration and the adapter, and the lifecycle owner of every
     * observer.
     */
    private OrderListActivity orderListActivity;

    /**
     * Kept across onCreateView calls; its being non-null is what skips the second inflation and
     * subscription.
     */
    private View contentView;
    /**
     * 数据为空时,显示的视图
     */
    private View emptyView;
    /**
     * 数据为空时,该视图中显示提示图片
     */
    private ImageView noOrderDataIMGIV;
    /**
     * Pull-to-refresh list whose isRefreshing state tells the list observer that a response
     * answers a swipe.
     */
    private PullToRefreshRecyclerView orderListLV;
    private OrderListItemAdapter orderListItemAdapter;
    private DemoLoadMoreView loadMoreView;
    private OrderViewModel orderViewModel;
    /**
     * Sent with every list request. It is empty until onCreateView reads the argument, and
     * onReLoadData sends nothing while it is empty.
     */
    private String status = "";
    /**
     * Page size; a page with fewer items than this is treated as the last one and turns load-more
     * off.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    /**
     * Page number of the last requested page, starting at 1. Load-more pre-increments it, and a
     * failed load-more decrements it back, so a failed request for page 2 leaves it at 1.
     */
    private int skip = 1;
    /**
     * 上拉加载更多
     */
    private boolean loadMore = false;
    /**
     * Rows shown by the adapter. The adapter's count is set apart with setCount, so the observer
     * changes both together.
     */
    private List<OrderListItemBean.OrderData> orderDataList = new ArrayList<>();

    /**
     * 获取一个用于显示订单列表的Fragment
     *
     * @param status 订单状态
     * @return OrderListFragment
     */
    public static OrderListFragment newInstance(String status)
    {
        // Passing the status as a fragment argument keeps it available when the system recreates
        // the fragment from its arguments.
        Bundle bundle = new Bundle();
        OrderListFragment orderListFragment = new OrderListFragment();
        bundle.putString(INTENT_KEY_STATUS, status);
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The view, status, adapter and subscriptions are created only once and reused whenever
        // onCreateView runs again (the observers live as long as the activity).
        if (contentView == null)
        {
            contentView = inflater.inflate(R.layout.fragment_order_list, container, false);
            // Requires the fragment to have been built by newInstance; without arguments
            // getArguments returns null here.
            status = getArguments().getString(INTENT_KEY_STATUS);
            initView();
            // Scoped to this fragment, so each status tab gets its own ViewModel and its own
            // callbacks.
            orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
            // Must come after the ViewModel is created, since the subscriptions read its LiveData.
            subscribeOrderListOfDifferentStatus();
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated status:" + status);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume reloads page 1 without a progress dialog, so changes made on screens started
        // from this list show up on return. The check skips this if the ViewModel has not been
        // created yet. The response takes the observer's plain replace branch.
        if (orderViewModel!=null)
        {
            skip = 1;
            orderViewModel.requestOrderList(status, skip, DEFAULT_ITEM_SIZE);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Stored for initView and the observers, which run later in onCreateView.
        orderListActivity = (OrderListActivity) context;
    }

    private void initView()
    {

        emptyView = contentView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = emptyView.findViewById(R.id.noOrderDataIMGIV);
        // The empty-state picture is fetched over the network by Glide rather than taken from
        // resources.
        Glide.with(orderListActivity).load("https://cdn.shop.example/applet_weapp/images/no_order.png").into(noOrderDataIMGIV);
        orderListLV = contentView.findViewById(R.id.orderListLV);
        orderListLV.setSwipeEnable(true);
        // Footer shown while the next page loads; its text is the loading string set below.
        loadMoreView = new DemoLoadMoreView(orderListActivity, orderListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        orderListLV.setLayoutManager(new LinearLayoutManager(orderListActivity));
        orderListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener()
        {
            @Override
            public void onLoadMoreItems()
            {
                Log.e(TAG, "onLoadMoreItems status:" + status);
                // The flag is set before the request so the response handler appends this page
                // instead of replacing the list. The handler clears the flag once that page has
                // been appended or the request has failed.
                loadMore = true;
                showProgress();
                // Pre-increment: with page 1 shown, this requests page 2.
                orderViewModel.requestOrderList(status, ++skip, DEFAULT_ITEM_SIZE);
            }
        });
        orderListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                Log.e(TAG, "onRefresh status:" + status);
                // A swipe restarts at page 1; the response takes the isRefreshing branch, which
                // clears and refills the list.
                skip = 1;
                showProgress();
                orderViewModel.requestOrderList(status, skip, DEFAULT_ITEM_SIZE);
            }
        });
        MyDecoration decoration = new MyDecoration();
        // Gap of 10 dp between order cards in a light grey colour.
        decoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(orderListActivity, 10));
        orderListLV.getRecyclerView().addItemDecoration(decoration);
        orderListLV.setLoadMoreFooter(loadMoreView);
        orderListItemAdapter = new OrderListItemAdapter(orderListActivity);
        orderListLV.setAdapter(orderListItemAdapter);
        // Starts with load-more enabled, the same state the observer sets after receiving a full
        // page.
        orderListLV.onFinishLoading(true, false);
    }

    /**
     * 重新加载订单列表
     */
    public void onReLoadData()
    {
        Log.e(TAG, "orderViewModel:"+orderViewModel+";status:"+status);
        // Reloads from page 1, resetting skip. The response replaces
        // the list rather than appending to it. Nothing is sent until onCreateView has created the
        // ViewModel and the status is non-empty.
        if (orderViewModel!=null && !TextUtils.isEmpty(status))
        {
            skip = 1;
            showProgress();
            orderViewModel.requestOrderList(status, skip, DEFAULT_ITEM_SIZE);
        }
    }

    @Override
    public void onLazyLoad()
    {
        // Requests the page held in skip without resetting it, which is 1 before any paging.
        // Unless a swipe or load-more is under way, the response replaces the list.
        showProgress();
        orderViewModel.requestOrderList(status, skip, DEFAULT_ITEM_SIZE);
    }

    private void subscribeOrderListOfDifferentStatus()
    {
        // Observed with the activity as owner, so updates are delivered while the activity is
        // started, regardless of this fragment's own view state.
        orderViewModel.getOrderListCallback().observe(orderListActivity, new Observer<OrderListItemBean>()
        {
            @Override
            public void onChanged(@Nullable final OrderListItemBean bean)
            {
                // Every response closes the progress dialog, whether it succeeded or not.
                dismissProgress();
                if (bean.isSuccessful())
                {
                    // Number of orders in the page just received; it decides the count update and
                    // whether more pages are offered.
                    int length = bean.getData().getData().size();
                    Log.e(TAG, "status:" + status + "   length:" + length);
                    // A swipe is in progress, so the page replaces all rows. This branch leaves
                    // the empty view and list visibility unchanged.
                    if (orderListLV.isRefreshing())
                    {
                        Log.e(TAG, "onSuccess isRefreshing");
                        orderListLV.setOnRefreshComplete();
                        orderDataList.clear();
                        orderDataList.addAll(bean.getData().getData());
                        orderListItemAdapter.setCount(length);
                        orderListItemAdapter.notifyDataSetChanged();

                        //加载更多
                        if (length < DEFAULT_ITEM_SIZE)
                        {
                            // Example: a page of 7 orders is below the size of 10, so load-more is
                            // switched off. A full page of 10 leaves it on even if no more orders
                            // exist; the next page then returns 0 and switches it off.
                            orderListLV.onFinishLoading(false, false);
                        } else
                        {
                            orderListLV.onFinishLoading(true, false);
                        }
                    } else
                    {
                        // A load-more is pending, so the page is appended after the rows already
                        // shown.
                        if (loadMore)
                        {
                            loadMore = false;
                            orderDataList.addAll(bean.getData().getData());
                            // The count grows by the page length: 10 rows shown plus a page of 4
                            // gives 14.
                            orderListItemAdapter.setCount(orderListItemAdapter.getItemCount() + length);
                            orderListItemAdapter.notifyDataSetChanged();

                            //加载更多
                            if (length < DEFAULT_ITEM_SIZE)
                            {
                                orderListLV.onFinishLoading(false, false);
                            } else
                            {
                                orderListLV.onFinishLoading(true, false);
                            }
                        } else
                        {
                            // Plain load from resume, reload, lazy load or an action callback. A
                            // zero-length result hides the list behind the empty view.
                            if (length == 0)
                            {
                                emptyView.setVisibility(View.VISIBLE);
                                orderListLV.setVisibility(View.GONE);
                            } else
                            {
                                emptyView.setVisibility(View.GONE);
                                orderListLV.setVisibility(View.VISIBLE);
                                // Rows are replaced by the new page: the adapter is first told
                                // about an empty list, then about the new one.
                                orderDataList.clear();
                                orderListItemAdapter.setCount(0);
                                orderListItemAdapter.notifyDataSetChanged();
                                orderDataList.addAll(bean.getData().getData());
                                orderListItemAdapter.setCount(length);
                                orderListItemAdapter.notifyDataSetChanged();
                                Log.e(TAG, "订单列表获取完成");

                                //加载更多
                                if (length < DEFAULT_ITEM_SIZE)
                                {
                                    orderListLV.onFinishLoading(false, false);
                                } else
                                {
                                    orderListLV.onFinishLoading(true, false);
                                }
                            }
                        }
                    }
                } else
                {
                    // A failed load-more rolls skip back and re-enables the footer, so the next
                    // scroll asks for the same page again.
                    if (loadMore)
                    {
                        loadMore = false;
                        skip--;
                        orderListLV.onFinishLoading(true, false);
                    }
                    // Stops the swipe spinner so a failed refresh does not stay stuck.
                    if (orderListLV.isRefreshing())
                    {
                        orderListLV.setOnRefreshComplete();
                    }
                    // Shows the server's message for every failed list request.
                    ToastUtils.show(orderListActivity.getApplicationContext(), bean.getMsg());
                }
            }
        });

        // A successful cancel reloads page 1 without a progress dialog; the result replaces the
        // list through the plain branch.
        orderViewModel.getCancelOrderCallback().observe(orderListActivity, new Observer<BaseBean>()
        {
            @Override
            public void onChanged(@Nullable final BaseBean baseBean)
            {
                dismissProgress();
                if (baseBean.isSuccessful())
                {
                    //取消订单后刷新订单列表
                    skip = 1;
                    orderViewModel.requestOrderList(status, skip, DEFAULT_ITEM_SIZE);
                } else
                {
                    ToastUtils.show(orderListActivity.getApplicationContext(), baseBean.getMsg());
                }
            }
        });

        // Confirming receipt is handled like a cancel: success reloads page 1, failure shows the
        // server message.
        orderViewModel.getDeliveryOrderCallback().observe(orderListActivity, new Observer<BaseBean>()
        {
            @Override
            public void onChanged(@Nullable final BaseBean baseBean)
            {
                dismissProgress();
                if (baseBean.isSuccessful())
                {
                    //确认收货后刷新订单列表
                    skip = 1;
                    orderViewModel.requestOrderList(status, skip, DEFAULT_ITEM_SIZE);
                } else
                {
                    ToastUtils.show(orderListActivity.getApplicationContext(), baseBean.getMsg());
                }
            }
        });
    }

    /**
     * Binds rows from the outer orderDataList; how many rows exist comes from setCount, not from
     * the list size.
     */
    private class OrderListItemAdapter extends PullBaseAdapter<ViewHolder>
    {
        public OrderListItemAdapter(Context context)
        {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // Inflated without a parent, so the row layout's own layout parameters are not applied
            // from a parent.
            View orderListItemHolder = mInflater.inflate(R.layout.layout_orderlist_item, null);
            ViewHolder holder = new ViewHolder(orderListItemHolder);
            return holder;
        }

        @Override
        public Object getItem(int position)
        {
            // Reads the shared list directly; a position beyond its size throws
            // IndexOutOfBoundsException.
            return orderDataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            final OrderListItemBean.OrderData orderData = orderDataList.get(position);
            holder.orderSNTV.setText("订单号:" + orderData.getOrderSN());
            holder.copyOrderSNTV.setText(Html.fromHtml("<u>复制</u>"));
            holder.orderStatusStrTV.setText(orderData.getStatusStr());
            List<OrderListItemBean.OrderGoods> list = orderData.getOrderGoodsList();
            // Total pieces across the order, from each item's quantity string: items with "2" and
            // "3" give 5, shown in the summary line.
            int goodsNumber = 0;
            for (OrderListItemBean.OrderGoods goods : list)
            {
                goodsNumber += Integer.parseInt(goods.getQuantity());
            }
            // The pay button appears only when the status text equals the pending-payment label.
            // Each flag below sets visibility both ways, because recycled holders would otherwise
            // keep the previous order's buttons.
            if ("待付款".equals(orderData.getStatusStr()))
            {
                holder.payTV.setVisibility(View.VISIBLE);
                holder.payTV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.e(TAG,"订单列表界面 去付款status:"+orderData.getStatus());
                        // Same routing as a row click: status code "0" opens the confirm screen,
                        // and any other code opens the detail screen.
                        if ("0".equals(orderData.getStatus()))
                        {
                            Intent intent = new Intent(orderListActivity, OrderConfirmActivity.class);
                            intent.putExtra("orderId", orderData.getId());
                            intent.putExtra("orderSN", orderData.getOrderSN());
                            startActivity(intent);
                        } else
                        {
                            Intent intent = new Intent(orderListActivity, OrderDetailActivity.class);
                            intent.putExtra("orderId", orderData.getId());
                            intent.putExtra("orderSN", orderData.getOrderSN());
                            startActivity(intent);
                        }
                    }
                });
            } else
            {
                holder.payTV.setVisibility(View.GONE);
            }

            // The cancel button is shown only when isCanCancel is "1".
            if ("1".equals(orderData.getIsCanCancel()))
            {
                holder.cancelOrderTV.setVisibility(View.VISIBLE);
                holder.cancelOrderTV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancelling needs confirmation. Confirm calls cancelOrder, whose result
                        // arrives in the cancel observer and reloads the list; the second button
                        // only closes the dialog.
                        CustomDialog.showDialog(mContext, "", "是否取消订单？", "确认取消", "关闭弹窗", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                //取消订单
                                orderViewModel.cancelOrder(orderData.getId());
                                Log.e(TAG, "---取消订单---");
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else
            {
                holder.cancelOrderTV.setVisibility(View.GONE);
            }

            // The confirm-receipt button is shown only when isCanDelivery is "1".
            if ("1".equals(orderData.getIsCanDelivery()))
            {
                holder.confirmReceiverGoodsTV.setVisibility(View.VISIBLE);
                holder.confirmReceiverGoodsTV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.e(TAG, "---确认收货---");
                        CustomDialog.showDialog(mContext, "", "是否确认收货？", "确认收货", "取消", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // The result arrives in the delivery observer, which reloads page
                                // 1 on success.
                                orderViewModel.confirmReceiveGoods(orderData.getId());
                                Log.e(TAG, "---确认收货---");
                            }
                        }, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else
            {
                holder.confirmReceiverGoodsTV.setVisibility(View.GONE);
            }

            // isCanComment "1" shows the write-comment button and "2" the view-comment button.
            // Both open CommentListActivity with the same order id; any other value hides both.
            if ("1".equals(orderData.getIsCanComment()))
            {
                holder.commentGoodsTV.setVisibility(View.VISIBLE);
                holder.commentGoodsTV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.e(TAG, "---我要评价---");
                        Intent intent = new Intent(orderListActivity, CommentListActivity.class);
                        intent.putExtra("orderId", orderData.getId());
                        startActivity(intent);
                    }
                });
            } else
            {
                holder.commentGoodsTV.setVisibility(View.GONE);
            }

            if ("2".equals(orderData.getIsCanComment()))
            {
                holder.viewCommentTV.setVisibility(View.VISIBLE);
                holder.viewCommentTV.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Log.e(TAG, "---查看评价---");
                        Intent intent = new Intent(orderListActivity, CommentListActivity.class);
                        intent.putExtra("orderId", orderData.getId());
                        startActivity(intent);
                    }
                });
            } else
            {
                holder.viewCommentTV.setVisibility(View.GONE);
            }

            // Clears goods rows left from the order this recycled holder showed before, then adds
            // one row per item.
            holder.goodsListLL.removeAllViews();
            for (OrderListItemBean.OrderGoods orderGoods : list)
            {

                View goodsItemHolderView = LayoutInflater.from(mContext).inflate(R.layout.layout_orderlist_goodsitem, null);
                ImageView goodsImageIV = goodsItemHolderView.findViewById(R.id.goodsIMGIV);
                TextView goodsNameTV = goodsItemHolderView.findViewById(R.id.goodsNameTV);
                TextView goodsSpecTV = goodsItemHolderView.findViewById(R.id.goodsSpecTV);
                TextView goodsPriceTextView = goodsItemHolderView.findViewById(R.id.goodsPriceTV);
                TextView goodsQuantityTV = goodsItemHolderView.findViewById(R.id.goodsCountTV);

                RequestOptions requestOptions = new RequestOptions();
                // The same default picture is used while loading and when the load fails.
                requestOptions.placeholder(R.mipmap.glide_square_default);
                requestOptions.error(R.mipmap.glide_square_default);
                // The goods image path is appended to a fixed base address.
                Glide.with(mContext).load("https://cdn.shop.example/" + orderGoods.getGoodsImg()).apply(requestOptions).into(goodsImageIV);
                goodsNameTV.setText(orderGoods.getGoodsName());
                goodsSpecTV.setText(orderGoods.getProps());
                goodsPriceTextView.setText("¥" + orderGoods.getPrice());
                goodsQuantityTV.setText("x" + orderGoods.getQuantity());
                holder.goodsListLL.addView(goodsItemHolderView);
            }
            // Summary line with the total piece count; the amount paid goes in its own view.
            holder.goodsCountTV.setText("总共" + goodsNumber + "件 应付总额:¥");
            holder.goodsPriceTV.setText(orderData.getAmountPaid());
            // The shipping text opens a bracket that is closed by one of two branches. With an
            // empty or literal "null" tax, the text is "(含运费X)" and the tax view is empty. With
            // tax 5 and isCross "1", the shipping text stays open and the tax view reads "
            // 综合税¥5)".
            holder.shipFeeTV.setText("(含运费" + orderData.getShipmentFee());
            if (TextUtils.isEmpty(orderData.getTaxationAmount()) || "null".equals(orderData.getTaxationAmount()))
            {
                holder.shipFeeTV.append(")");
                holder.taxationTV.setText("");
            } else
            {
                // isCross "1" selects the tax wording; any other value selects the fee wording.
                holder.taxationTV.setText(" 综合" + ("1".equals(orderData.getIsCross()) ? "税¥" : "费¥") + orderData.getTaxationAmount() + ")");
            }
            // Tapping the card uses the same status-code routing as the pay button.
            holder.rootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Log.e(TAG,"订单列表界面status:"+orderData.getStatus());
                    if ("0".equals(orderData.getStatus()))
                    {
                        Intent intent = new Intent(orderListActivity, OrderConfirmActivity.class);
                        intent.putExtra("orderId", orderData.getId());
                        intent.putExtra("orderSN", orderData.getOrderSN());
                        startActivity(intent);
                    } else
                    {
                        Intent intent = new Intent(orderListActivity, OrderDetailActivity.class);
                        intent.putExtra("orderId", orderData.getId());
                        intent.putExtra("orderSN", orderData.getOrderSN());
                        startActivity(intent);
                    }
                }
            });
            holder.copyOrderSNTV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText(null, orderData.getOrderSN());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtils.show(mContext.getApplicationContext(), "复制成功");
                }
            });
        }
    }

    /**
     * 列表中每个item的视图
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout rootView;
        private TextView orderSNTV;
        private TextView copyOrderSNTV;
        private TextView orderStatusStrTV;
        private LinearLayout goodsListLL;
        private TextView goodsCountTV;
        private TextView goodsPriceTV;
        //运费
        private TextView shipFeeTV;
        //关税或税费
        private TextView taxationTV;
        private TextView payTV;
        private TextView cancelOrderTV;
        private TextView confirmReceiverGoodsTV;
        private TextView commentGoodsTV;
        private TextView viewCommentTV;

        /**
         * Looks up every row view once per inflated row, so binding can reuse the references for
         * each order shown.
         */
        public ViewHolder(View itemView)
        {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            orderSNTV = itemView.findViewById(R.id.orderSNTV);
            copyOrderSNTV = itemView.findViewById(R.id.copyOrderSNTV);
            orderStatusStrTV = itemView.findViewById(R.id.orderStatusStrTV);
            goodsListLL = itemView.findViewById(R.id.goodsListLL);
            goodsCountTV = itemView.findViewById(R.id.goodsCountTV);
            goodsPriceTV = itemView.findViewById(R.id.goodsPriceTV);
            shipFeeTV = itemView.findViewById(R.id.shipFeeTV);
            taxationTV = itemView.findViewById(R.id.taxationTV);
            payTV = itemView.findViewById(R.id.payTV);
            cancelOrderTV = itemView.findViewById(R.id.cancelOrderTV);
            commentGoodsTV = itemView.findViewById(R.id.commentGoodsTV);
            confirmReceiverGoodsTV = itemView.findViewById(R.id.confirmReceiverGoodsTV);
            viewCommentTV = itemView.findViewById(R.id.viewCommentTV);


        }
    }
}
