/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists account-type entries in
 * a RecyclerView. Tapping an entry sends its type and message to the ScreenItemClick callback
 * given at construction, then closes the dialog; the cancel button only closes it. setData can run
 * before or after the dialog is created, because both adapters read the shared list field. The
 * RecyclerView adapter is refreshed only once it exists, which happens when onCreate runs
 * initView. A BaseAdapter variant reads the same list and reuses row views through a tag-held view
 * holder.
 */
package com.sollario.shop.androidclient.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.RecordScreenBean;

import java.util.ArrayList;
import java.util.List;

public class BottomCommonDialogView extends Dialog implements View.OnClickListener {
    private final static String TAG = BottomCommonDialogView.class.getSimpleName();
    private RecyclerView screenRecyclerView;
    /**
     * Starts as an empty list so getItemCount returns 0 instead of failing when the dialog is
     * shown before setData.
     */
    private List<RecordScreenBean.AccountType> recordScreenBeanList = new ArrayList<>();
    /**
     * Used only as the inflation context for item rows; the separate Context argument goes to the
     * Dialog constructor with the theme.
     */
    private Activity activity;
    private Button cancelButton;
    private RecycleAdapter recycleAdapter;
    private ScreenItemClick screenItemClick;

    public BottomCommonDialogView(Context context, Activity activity, ScreenItemClick screenItemClick) {
        // The ShareDialog style can only be applied through the Dialog constructor, so it is fixed
        // here.
        super(context, R.style.ShareDialog);
        this.activity = activity;
        this.screenItemClick = screenItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bottom_common_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The window is adjusted after setContentView so the dialog spans the screen width, sizes
        // its height to the list and sits at the bottom.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Reapplying the attributes pushes the width and height changes to the window.
        window.setAttributes(attributes);
        initView();
    }

    /**
     * Keeps the caller's list reference instead of copying it. Before onCreate the adapter is
     * still null, and initView later binds the stored list.
     */
    public void setData(List<RecordScreenBean.AccountType> recordScreenBeanList) {
        this.recordScreenBeanList = recordScreenBeanList;
        if (recycleAdapter != null)
            recycleAdapter.notifyDataSetChanged();
    }

    /**
     * Runs from onCreate after setContentView, because findViewById finds nothing before the
     * layout is set.
     */
    public void initView() {
        screenRecyclerView = findViewById(R.id.screenRecyclerView);
        screenRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        // Keeps an existing adapter if initView runs again, so the wiring is not duplicated.
        if (recycleAdapter == null)
            recycleAdapter = new RecycleAdapter();
        screenRecyclerView.setAdapter(recycleAdapter);
        recycleAdapter.notifyDataSetChanged();
    }

    class ViewHolderRecycleHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolderRecycleHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    class RecycleAdapter extends RecyclerView.Adapter<ViewHolderRecycleHolder> {

        @NonNull
        @Override
        public ViewHolderRecycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Inflating with the parent and false gives the row the RecyclerView's layout params
            // without attaching it; RecyclerView attaches it itself.
            return new ViewHolderRecycleHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_bottom_dialog_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderRecycleHolder holder, final int position) {
            holder.textView.setText(recordScreenBeanList.get(position).getMsg());

            // Height is forced to WRAP_CONTENT on every bind, so rows size to their text whatever
            // the row layout declares.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);
            // A fresh listener is set on each bind and captures that bind's position; it reports
            // the entry at that index and then dismisses the dialog.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback a tap does nothing and the dialog stays open.
                    if (screenItemClick != null && recordScreenBeanList != null) {
                        screenItemClick.setOnItemClick(recordScreenBeanList.get(position).getType(), recordScreenBeanList.get(position).getMsg());
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return recordScreenBeanList.size();
        }
    }


    /**
     * Only the cancel button is registered with this listener; any other id falls through the
     * switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
        }
    }

    class ListAdapter extends BaseAdapter {

        public ListAdapter() {
        }

        @Override
        public int getCount() {
            return recordScreenBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return recordScreenBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled convertView and takes its ViewHolder from the tag instead of searching
         * the view again; new rows are inflated without a parent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_bottom_dialog_item, null);
                vh.textView = convertView.findViewById(R.id.textView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.textView.setText(recordScreenBeanList.get(position).getMsg());
            return convertView;
        }
    }

    class ViewHolder {
        TextView textView;
    }

    /**
     * The first argument is the entry's type and the second is its message text.
     */
    public interface ScreenItemClick {
        void setOnItemClick(String type, String name);
    }
}
