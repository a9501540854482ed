/*
 * Backs a list of the user's saved delivery addresses, one row per AddressInfo, recycling row
 * views through a ViewHolder kept as the view's tag. Each row shows name, phone, the joined
 * address text and a default-address icon. Tapping edit opens AddEditAddressActivity with the
 * row's fields as extras. Tapping delete asks for confirmation and then calls the view model, and
 * tapping the default marker asks the view model to make that address the default. The adapter
 * never edits its list itself: new data arrives only through setData.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.AddressBean;
import com.sollario.shop.androidclient.ui.usercenter.address.AddEditAddressActivity;
import com.sollario.shop.androidclient.ui.usercenter.address.AddressViewModel;
import com.sollario.shop.androidclient.utils.CustomDialog;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private static final String TAG = "AddressAdapter";

    /**
     * Used to inflate rows, load the default-marker drawables and start the edit activity.
     */
    private Context mContext;
    /**
     * Held as passed, not copied; getCount and getView read it directly, so it must not be null
     * when the list asks for rows.
     */
    private List<AddressBean.AddressInfo> addressInfoList;
    /**
     * Receives the delete and set-default requests raised from row buttons.
     */
    private AddressViewModel addressViewModel;

    public AddressAdapter(Context mContext, List<AddressBean.AddressInfo> addressInfoList, AddressViewModel addressViewModel) {
        this.mContext = mContext;
        this.addressInfoList = addressInfoList;
        this.addressViewModel = addressViewModel;
    }

    /**
     * Swaps in a new list reference and notifies the view, which then re-reads getCount and
     * rebinds visible rows.
     */
    public void setData(List<AddressBean.AddressInfo> addressInfoList) {
        this.addressInfoList = addressInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addressInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AddressBean.AddressInfo addressInfo = addressInfoList.get(position);

        View view;
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its views
        // are cached in a holder stored as the plain tag; otherwise the holder is taken from the
        // recycled row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.address_item, null);
            viewHolder.consigneeNameTV = view.findViewById(R.id.consigneeNameTV);
            viewHolder.consigneePhoneTV = view.findViewById(R.id.consigneePhoneTV);
            viewHolder.consigneeAddressTV = view.findViewById(R.id.consigneeAddressTV);
            viewHolder.consigneeDefaultTV = view.findViewById(R.id.consigneeDefaultTV);
            viewHolder.consigneeEditTV = view.findViewById(R.id.consigneeEditTV);
            viewHolder.consigneeDeleteTV = view.findViewById(R.id.consigneeDeleteTV);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Stored under a separate key so it does not overwrite the holder tag, and set on every
        // bind so a recycled row points at its current address.
        view.setTag(R.id.object_tag, addressInfo);

        viewHolder.consigneeNameTV.setText(addressInfo.getConsignee());
        viewHolder.consigneePhoneTV.setText(addressInfo.getMobile());
        // Parts are joined with no separator, e.g. province A, city B, district C and street D
        // show as ABCD.
        viewHolder.consigneeAddressTV.setText(addressInfo.getProvinceName() + addressInfo.getCityName() + addressInfo.getDistrictName() + addressInfo.getAddress());

        Drawable consigneeDefaultDrawable;
        // Only the string "1" marks the default; any other value, null included, gets the
        // unselected icon.
        if ("1".equals(addressInfo.getIsDefault()))//默认收货地址
            consigneeDefaultDrawable = mContext.getDrawable(R.mipmap.select_yes_new);
        else
            consigneeDefaultDrawable = mContext.getDrawable(R.mipmap.select_no);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have zero size.
        consigneeDefaultDrawable.setBounds(0, 0, consigneeDefaultDrawable.getMinimumWidth(), consigneeDefaultDrawable.getMinimumHeight());
        viewHolder.consigneeDefaultTV.setCompoundDrawables(consigneeDefaultDrawable, null, null, null);

        // Listeners are reattached on every bind and capture this position's addressInfo, so a
        // recycled row never acts on its previous address.
        viewHolder.consigneeEditTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddEditAddressActivity.class);
                // Every field of the row travels as an extra under these keys, alongside action
                // "edit".
                intent.putExtra("action", "edit");
                intent.putExtra("id", addressInfo.getId());
                intent.putExtra("member_id", addressInfo.getMemberId());
                intent.putExtra("consignee", addressInfo.getConsignee());
                intent.putExtra("mobile", addressInfo.getMobile());
                intent.putExtra("province_name", addressInfo.getProvinceName());
                intent.putExtra("city_name", addressInfo.getCityName());
                intent.putExtra("district_name", addressInfo.getDistrictName());
                intent.putExtra("address", addressInfo.getAddress());
                intent.putExtra("is_default", addressInfo.getIsDefault());
                intent.putExtra("card_name", addressInfo.getCardName());
                intent.putExtra("card_no", addressInfo.getCardNumber());
                mContext.startActivity(intent);
            }
        });

        viewHolder.consigneeDeleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is requested only from the positive button, after the dialog is
                // dismissed; cancel just dismisses. The list here is not changed, so the row stays
                // until new data comes through setData.
                CustomDialog.showDialog(mContext,
                        "是否删除该地址？",
                        "删除之后将无法恢复",
                        "确定",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                addressViewModel.requestDeleteAddress(addressInfo.getId());
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });

        viewHolder.consigneeDefaultTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an address that is already default sends nothing; the icon is not
                // changed here and only updates on a later bind.
                if (!"1".equals(addressInfo.getIsDefault()))//默认收货地址
                    addressViewModel.requestDefaultAddress(addressInfo.getId());
            }
        });
        return view;
    }

    /**
     * Caches each row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView consigneeNameTV;//收货人姓名
        private TextView consigneePhoneTV;//收货人电话
        private TextView consigneeAddressTV;//收货人地址
        private TextView consigneeDefaultTV;//是否为默认收货地址
        private TextView consigneeEditTV;//编辑收货地址
        private TextView consigneeDeleteTV;//删除收货地址
    }
}
