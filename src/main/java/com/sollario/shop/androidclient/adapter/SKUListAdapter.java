/*
 * Shows one row per SKU property (a JSONObject with id, name and a gps array of values) as a label
 * plus a ScreenRadioGroup of styled radio buttons, and tracks which value is chosen in each row.
 * comIdList has one slot per row; a slot becomes "parentId:prop_vid" when a value is checked,
 * either during getView or in the group's checked-change listener. After each update, checkValidID
 * passes the whole list to the registered SkuOnItemCheckedFinishListener once every slot contains
 * a colon. getView also writes extra keys into the caller's JSON: location on each property and
 * sosParentId on each value.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.ScreenRadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKUListAdapter extends BaseAdapter {

    private static final String TAG = "SKUListAdapter";
    private Context mContext;
    /**
     * Shared with the caller; getView adds a location key to these objects and an sosParentId key
     * to each gps value.
     */
    private List<JSONObject> skuGoodsPropsValuesList;
    private SkuOnItemCheckedFinishListener skuOnItemCheckedFinishListener;
    /**
     * Holds the most recent pair built; it is overwritten on every selection and used only to fill
     * comIdList.
     */
    private String combinationID = "";
    private static final String LOCATION = "location";
    private static final String PARENT_ID = "id";
    private static final String CHILD_ID = "prop_vid";
    /**
     * Key added to each value object so that code holding only the value (its button tag) can
     * still rebuild the parent part of the pair.
     */
    private static  final String PARENT_VALUE = "sosParentId";
    /**
     * Index-aligned with skuGoodsPropsValuesList. It starts as "0", "1", …, which contain no
     * colon, so checkValidID stays silent until every row has stored a real pair.
     */
    private List<String> comIdList;

    public SKUListAdapter(Context mContext, List<JSONObject> skuGoodsPropsValuesList) {
        this.mContext = mContext;
        this.skuGoodsPropsValuesList = skuGoodsPropsValuesList;
        for(JSONObject tempObj:skuGoodsPropsValuesList){
            Log.e(TAG,"id:"+tempObj.optString(PARENT_ID));
            Log.e(TAG,"name:"+tempObj.optString("name"));
        }
        comIdList = new ArrayList<>(skuGoodsPropsValuesList.size());
        for(int i =0;i<skuGoodsPropsValuesList.size();i++){
            comIdList.add(""+i);
        }
    }

    @Override
    public int getCount() {
        return skuGoodsPropsValuesList.size();
    }

    @Override
    public Object getItem(int position) {
        return skuGoodsPropsValuesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and rebuilds its buttons, checking the row's stored
        // choice, or its first value if none is stored yet.
        final JSONObject skuGoodsPropsValues = skuGoodsPropsValuesList.get(position);
        Log.e(TAG,"skuGoodsPropsValues:"+skuGoodsPropsValues);
        skuGoodsPropsValues.optString(PARENT_ID);
        try {
            // Records the row's position in the JSON object, so the listener, which captures that
            // object, knows which comIdList slot to update.
            skuGoodsPropsValues.put(LOCATION,position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_sku_item, null);
        viewHolder.skuSpecItemTV = (TextView) convertView.findViewById(R.id.skuSpecItemTV);
        viewHolder.skuSpecItemRG = (ScreenRadioGroup) convertView.findViewById(R.id.skuSpecItemRG);
        viewHolder.skuSpecItemTV.setText(skuGoodsPropsValues.optString("name"));
        // gps holds the selectable values; if it is missing or empty, the group gets no buttons
        // and nothing is stored for this row.
        JSONArray jsonArray = skuGoodsPropsValues.optJSONArray("gps");
        if(jsonArray!=null){
            int jsonArrayLength = jsonArray.length();
            if(jsonArrayLength>0){
                viewHolder.skuSpecItemRG.removeAllViews();
                int checkedIndex = 0;
                for(int i=0;i<jsonArrayLength;i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    final String prop_value = jsonObject.optString("prop_value");
                    RadioButton radioButton = new RadioButton(mContext);
                    // IDs 0..n-1 are unique only within this group; findViewById below relies
                    // on button i being value i.
                    radioButton.setId(i);
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (i != 0) {//如果不是第一个则设置左边距8dp)
                        layoutParams.setMargins(Util.dipToPx(mContext,8), 0, 0, 0);
                    }
                    radioButton.setPadding(Util.dipToPx(mContext,15), Util.dipToPx(mContext,5), Util.dipToPx(mContext,15), Util.dipToPx(mContext,5));
                    radioButton.setText(prop_value);
                    // The dimension resource's pixel size is used directly as a pixel text size,
                    // so no further scaling is applied.
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.text_five));
                    radioButton.setGravity(Gravity.CENTER);
                    radioButton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_screen_radiobutton));
                    // With the button drawable removed, only the selector background and text
                    // colour show the checked state.
                    radioButton.setButtonDrawable(null);
                    radioButton.setTextColor(mContext.getResources().getColorStateList(R.color.selector_warehouse_textcolor));
                    radioButton.setLayoutParams(layoutParams);

                    try {
                        jsonObject.put(PARENT_VALUE, skuGoodsPropsValues.optString(PARENT_ID));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Matches this value against the row's stored pair. For example, a stored
                    // "12:34" checks the value with prop_vid 34 in property 12; with no match,
                    // index 0 stays checked.
                    if (comIdList.get(position).equals(skuGoodsPropsValues.optString(PARENT_ID) + ":" + jsonObject.optString(CHILD_ID))) {
                        checkedIndex = i;
                    }
                    radioButton.setTag(jsonObject);
                    viewHolder.skuSpecItemRG.addView(radioButton);
                }
                // The listener is set only after this check, so the checked value's pair is stored
                // by hand here.
                viewHolder.skuSpecItemRG.check(checkedIndex);
                RadioButton radioButton = (RadioButton)viewHolder.skuSpecItemRG.findViewById(checkedIndex);
                JSONObject jsonObject = (JSONObject)radioButton.getTag();
                Log.e(TAG,"jsonObject:"+jsonObject);
                if (null != jsonObject) {
                    // The pair is stored even when it equals the slot's current entry, so once all
                    // rows are set, every getView call re-runs checkValidID and can notify the
                    // listener again.
                    combinationID = jsonObject.optString(PARENT_VALUE)+":"+jsonObject.optString(CHILD_ID);
                    Log.e(TAG,"combinationID:"+combinationID);
                    int location = skuGoodsPropsValues.optInt(LOCATION);
                    comIdList.set(location, combinationID);
                    checkValidID();
                }

            }
        }
        // The listener is attached after the initial check, so that check does not fire it. Later
        // taps update the slot through the location saved in the captured JSON object.
        viewHolder.skuSpecItemRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,int checkedId) {
                RadioButton radioButton = (RadioButton)group.findViewById(checkedId);
                JSONObject jsonObject = (JSONObject)radioButton.getTag();
                Log.e(TAG,"jsonObject:"+jsonObject);
                if (null != jsonObject) {
                    combinationID = jsonObject.optString(PARENT_VALUE)+":"+jsonObject.optString(CHILD_ID);
                    Log.e(TAG,"combinationID:"+combinationID);
                    int location = skuGoodsPropsValues.optInt(LOCATION);
                    comIdList.set(location, combinationID);
                    checkValidID();
                }
            }
        });
        return convertView;
    }
    /**
     * Returns without notifying as soon as any slot lacks a colon. An empty list never enters the
     * loop and leaves canUseList false, so it also notifies nobody.
     */
    private void checkValidID() {
        boolean canUseList = false;
        for (String comId : comIdList) {
            if (comId.contains(":")) {
                canUseList = true;
            } else {
                canUseList = false;
                break;
            }
        }
        if (!canUseList) return;
        if (skuOnItemCheckedFinishListener != null) {
            // Passes the adapter's own comIdList rather than a copy, so the receiver sees later
            // selections and any change it makes alters the adapter's state.
            skuOnItemCheckedFinishListener.onItemCheckedChangeListener(comIdList);
        }
    }

    class ViewHolder {
        private TextView skuSpecItemTV;
        private ScreenRadioGroup skuSpecItemRG;
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null turns notification
     * off.
     */
    public void setOnItemCheckedChangeListener(SkuOnItemCheckedFinishListener listener) {
        this.skuOnItemCheckedFinishListener = listener;
    }

    /**
     * Receives every row's "parentId:prop_vid" pair, in row order, once all rows have a selection.
     */
    public interface SkuOnItemCheckedFinishListener {
        public void onItemCheckedChangeListener(List<String> list);
    }
}
