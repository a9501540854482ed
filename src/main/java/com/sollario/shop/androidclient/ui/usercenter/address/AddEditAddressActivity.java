/*
 * Lets the user add a new delivery address or edit an existing one. onCreate reads the "action"
 * extra to pick the mode, fills the form from intent extras when editing, asks AddressViewModel
 * for region data, and 200 ms later offers to parse any clipboard text as an address. The region
 * picker's province, city and district lists are built from the region response, and the picker,
 * the address-parse callback and edit mode all write the shared province/city/district fields that
 * saving sends. Save sends an add or edit request, and the LiveData observers registered in
 * subscribeAddressInfo react to each response. After an add succeeds, the new id is used to fetch
 * the full address, which is returned to the caller with result code 2.
 */
package com.sollario.shop.androidclient.ui.usercenter.address;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.bean.AddressCopyBean;
import com.sollario.shop.androidclient.bean.AddressInfoBean;
import com.sollario.shop.androidclient.bean.AddressRegionBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :
 * ************  新增，编辑收货地址   ************
 */

public class AddEditAddressActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddEditAddressActivity";
    /**
     * Intent extra key that selects the mode; its value is compared with the two constants below.
     * Any other value matches neither branch, so the title is not set, addressId and memberId stay
     * null, and save sends nothing.
     */
    public static final String ADDRESS_ACTION = "action";
    public static final String ADDRESS_ACTION_ADD = "add";
    public static final String ADDRESS_ACTION_EDIT = "edit";

    private EditText consigneeNameET;                   //收货人名字
    private EditText consigneePhoneET;                  //手机号
    private TextView consigneeRegionTV;                 //省/市/区
    private EditText consigneeAddressET;                //详细地址
    private Switch consigneeSwitch;                     //设置默认地址
    private EditText identifyNameET;                    //身份证姓名
    private EditText identityNumberET;                  //身份证号码
    private Button saveAddressBtn;                      //保存地址
    /**
     * Views of the collapsible paste-an-address panel, toggled by copyAddressLL, with its clear
     * and submit buttons.
     */
    private EditText copyAddressET;
    private ImageView copyAddressIV;
    private LinearLayout addressParentLL;
    private TextView clearTV;
    private TextView submitTV;
    private LinearLayout copyAddressBtnLL;

    private LinearLayout copyAddressLL;
    private AddressViewModel addressViewModel;
    /**
     * Mode string read once from the intent in onCreate and checked again on every save.
     */
    private String actionAddr;
    /**
     * Empty in add mode and taken from the "id" extra in edit mode. Replaced by the server-issued
     * id once an add succeeds.
     */
    private String addressId;
    private String memberId;

    /**
     * Parallel picker lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the districts of city j in province i. All three stay
     * empty until the region response is parsed.
     */
    private List<AddressRegionBean.AddressCommon> options1Items = new ArrayList<>();                                //省
    private List<List<AddressRegionBean.AddressCommon>> options2Items = new ArrayList<>();                          //市
    private List<List<List<AddressRegionBean.AddressCommon>>> options3Items = new ArrayList<>();                    //区
    private Map<String, String> provinceMap = new HashMap<>();
    private Map<String, String> cityMap = new HashMap<>();
    /**
     * Region names sent on save. They are set by the edit-mode extras, by a picker selection, or
     * by the clipboard/paste parse callback, whichever ran last.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Region response maps: cities keyed by province id, and districts keyed by city id.
     */
    private Map<String, List<AddressRegionBean.AddressCommon>> citysMap = null;
    private Map<String, String> districtMap = new HashMap<>();
    private Map<String, List<AddressRegionBean.AddressCommon>> districtsMap = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);          //默认隐藏软键盘
        setContentView(R.layout.activity_add_edit_address);
        // The view model is scoped to this activity and registered as a lifecycle observer, so it
        // receives the activity's lifecycle events.
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        getLifecycle().addObserver(addressViewModel);
        actionAddr = getIntent().getStringExtra(ADDRESS_ACTION);
        // Requested before the views exist. The result is delivered to the observer added in
        // subscribeAddressInfo, which LiveData only calls once the activity is active.
        addressViewModel.requestRegion();
        // The clipboard check is posted to the main thread after 200 ms, so it runs after the rest
        // of onCreate has set up the views and observers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ClipboardManager cm = (ClipboardManager) MonsanApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
                    // String.valueOf turns a null item text into the string "null", which is why
                    // the check below rejects that literal as well as empty text.
                    final String addedTextString = String.valueOf(cm.getPrimaryClip().getItemAt(0).getText()).trim();
                    Log.e(TAG, "addedTextString:" + addedTextString);
                    if (!TextUtils.isEmpty(addedTextString) && !"null".equals(addedTextString)) {
                        CustomDialog.showDialog(AddEditAddressActivity.this, "是否粘贴以下地址", addedTextString, "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The parse result comes back through getAddressCopyCallback,
                                // whose observer dismisses the progress shown here.
                                addressViewModel.requestAddressParse(addedTextString);
                                showProgress();
                                //清除剪切板
                                cm.setPrimaryClip(cm.getPrimaryClip());
                                // After pasting, the clipboard text is replaced with null, so the
                                // next check reads "null" and the dialog is not offered again for
                                // the same text.
                                cm.setText(null);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }, 200);

        // The views must be bound before the edit branch below writes into them.
        initView();
        initEvent();
        if (!TextUtils.isEmpty(actionAddr) && ADDRESS_ACTION_ADD.equals(actionAddr)) {       //新增
            setTitle("新增地址");
            addressId = "";
            memberId = "";
        } else if (!TextUtils.isEmpty(actionAddr) && ADDRESS_ACTION_EDIT.equals(actionAddr)) {          //编辑
            setTitle("编辑地址");
            // Edit mode reads the same extra keys that the address-info observer puts into its
            // result intent.
            addressId = getIntent().getStringExtra("id");
            memberId = getIntent().getStringExtra("member_id");
            String consignee = getIntent().getStringExtra("consignee");                 //收件人
            consigneeNameET.setText(consignee);
            String mobile = getIntent().getStringExtra("mobile");                       //收件人手机
            consigneePhoneET.setText(mobile);
            province = getIntent().getStringExtra("province_name");                     //省
            city = getIntent().getStringExtra("city_name");                             //地级市
            district = getIntent().getStringExtra("district_name");                     //区/县
            // Display only, concatenated without spaces. Saving uses the province/city/district
            // fields, not this text. Setting it fires the text watcher.
            consigneeRegionTV.setText(province + city + district);
            String address = getIntent().getStringExtra("address");                     //详细地址
            consigneeAddressET.setText(address);
            String isdefault = getIntent().getStringExtra("is_default");                //是否为默认地址  0否，1是
            // "1" marks the default address, and any other value leaves the switch off.
            consigneeSwitch.setChecked("1".equals(isdefault));
            String cardName = getIntent().getStringExtra("card_name");
            identifyNameET.setText(cardName);
            String cardNo = getIntent().getStringExtra("card_no");
            identityNumberET.setText(cardNo);
        }
        // Observers are attached last, after the fields have been filled.
        subscribeAddressInfo();
    }

    private void initView() {
        consigneeNameET = findViewById(R.id.consigneeNameET);
        // The watcher is attached to the four required fields only. The switch and ID fields never
        // affect whether save is enabled.
        consigneeNameET.addTextChangedListener(mTextWatcher);
        consigneePhoneET = findViewById(R.id.consigneePhoneET);
        consigneePhoneET.addTextChangedListener(mTextWatcher);
        consigneeRegionTV = findViewById(R.id.consigneeRegionTV);
        consigneeRegionTV.addTextChangedListener(mTextWatcher);
        //选择省/市/区
        consigneeRegionTV.setOnClickListener(this);
        consigneeAddressET = findViewById(R.id.consigneeAddressET);
        consigneeAddressET.addTextChangedListener(mTextWatcher);
        consigneeSwitch = findViewById(R.id.consigneeSwitch);
        identifyNameET = findViewById(R.id.identifyNameET);
        identityNumberET = findViewById(R.id.identityNumberET);

        saveAddressBtn = findViewById(R.id.saveAddressBtn);
        saveAddressBtn.setOnClickListener(this);

        copyAddressLL = findViewById(R.id.copyAddressLL);
        copyAddressLL.setOnClickListener(this);
        copyAddressET = findViewById(R.id.copyAddressET);
        copyAddressIV = findViewById(R.id.copyAddressIV);
        copyAddressIV.setImageResource(R.mipmap.icon_down);
        addressParentLL = findViewById(R.id.addressParentLL);
        // The paste panel starts collapsed with the down icon, matching the GONE check in onClick.
        addressParentLL.setVisibility(View.GONE);

        clearTV = findViewById(R.id.clearTV);
        clearTV.setOnClickListener(this);
        submitTV = findViewById(R.id.submitTV);
        submitTV.setOnClickListener(this);
        copyAddressBtnLL = findViewById(R.id.copyAddressBtnLL);
    }

    private void initEvent() {
        // Clear and submit buttons for the paste box are shown only while it has focus.
        copyAddressET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    copyAddressBtnLL.setVisibility(View.VISIBLE);
                } else {
                    copyAddressBtnLL.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Enables save only when name, region and detailed address are non-blank and the trimmed phone
     * is exactly 11 characters. For example, a 10-character phone keeps it disabled. Digits are
     * not checked.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean nameBoolean = !TextUtils.isEmpty(consigneeNameET.getText().toString().trim());
            String phone = consigneePhoneET.getText().toString().trim();
            boolean phoneBoolean = !TextUtils.isEmpty(phone);
            boolean phoneBoolean1 = phone.length() == 11;
            boolean regionBoolean = !TextUtils.isEmpty(consigneeRegionTV.getText().toString().trim());
            boolean addressBoolean = !TextUtils.isEmpty(consigneeAddressET.getText().toString().trim());
            // Runs only after text changes, so the button's state before any edit comes from the
            // layout.
            saveAddressBtn.setEnabled(nameBoolean && phoneBoolean && phoneBoolean1 && regionBoolean && addressBoolean);
        }
    };

    @Override
    public void onClick(View v) {
        String name;
        String mobile;
        String address;
        String identifyName;
        String identifyNumber;
        switch (v.getId()) {
            // Save repeats the emptiness checks with toasts but does not recheck the phone length.
            case R.id.saveAddressBtn:
                name = consigneeNameET.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(getApplicationContext(), "收货人不能为空");
                    return;
                }
                mobile = consigneePhoneET.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.show(getApplicationContext(), "手机号码不能为空");
                    return;
                }
                String regionStr = consigneeRegionTV.getText().toString().trim();
                if (TextUtils.isEmpty(regionStr)) {
                    ToastUtils.show(getApplicationContext(), "省市县(区)不能为空");
                    return;
                }
                address = consigneeAddressET.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.show(getApplicationContext(), "详细地址不能为空");
                    return;
                }
                // ID name and number are optional and sent untrimmed.
                identifyName = identifyNameET.getText().toString();
                identifyNumber = identityNumberET.getText().toString();

                if (!TextUtils.isEmpty(actionAddr) && ADDRESS_ACTION_ADD.equals(actionAddr)) {
                    // Default flag is sent as "1" or "0". The empty string fills a parameter
                    // between the detailed address and the ID name.
                    addressViewModel.requestAddAddress(name, mobile, province, city, district, address, "", identifyName, identifyNumber, consigneeSwitch.isChecked() ? "1" : "0");
                } else if (!TextUtils.isEmpty(actionAddr) && ADDRESS_ACTION_EDIT.equals(actionAddr)) {
                    addressViewModel.requestEditAddress(addressId, name, mobile, province, city, district, address, "", identifyName, identifyNumber, consigneeSwitch.isChecked() ? "1" : "0");
                }
                break;
            // Toggles the paste panel and swaps the arrow icon between up and down.
            case R.id.copyAddressLL:
                //复制地址
                if (addressParentLL.getVisibility() == View.GONE) {
                    addressParentLL.setVisibility(View.VISIBLE);
                    copyAddressIV.setImageResource(R.mipmap.icon_up);
                } else {
                    addressParentLL.setVisibility(View.GONE);
                    copyAddressIV.setImageResource(R.mipmap.icon_down);
                }
                break;
            case R.id.clearTV:
                copyAddressET.setText("");
                break;
            case R.id.submitTV:
                // Sent as typed and untrimmed. Unlike the clipboard path, no progress is shown,
                // though the observer still calls dismissProgress.
                String text = copyAddressET.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    addressViewModel.requestAddressParse(text);
                }
                break;
            case R.id.consigneeRegionTV:
                // Hides the keyboard of the focused view before opening the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //选择城市
                showPickerView();
                break;
            default:
                break;
        }
    }

    /**
     * 选择城市列表
     */
    private void showPickerView() {// 弹出选择器
        // The listener receives one selected index per level, and these index the parallel lists
        // filled by parseProvinceCityDistrict.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(AddEditAddressActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1Items.isEmpty()) {
                    return;
                }
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2).getTitle();
                district = options3Items.get(options1).get(options2).get(options3).getTitle();
                // Shown space-separated, e.g. province "A", city "B" and district "C" become "A B
                // C".
                consigneeRegionTV.setText(province + " " + city + " " + district);
            }
        })
                .setTitleText("城市选择")
                .setTitleSize(16)
                .setTitleColor(Color.parseColor("#161616"))
                .setDividerColor(Color.parseColor("#979797"))     //分割线颜色
                .setTextColorCenter(Color.parseColor("#161616"))
                .setContentTextSize(16)
                .setCancelColor(Color.parseColor("#161616"))
                .setSubmitColor(Color.parseColor("#161616"))
                .build();
        // Passes the lists as they are at the moment the picker opens, so opening it before the
        // region response arrives shows empty columns.
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    private void subscribeAddressInfo() {
        //地址解析回调
        addressViewModel.getAddressCopyCallback().observe(this, new Observer<AddressCopyBean>() {
            @Override
            public void onChanged(@Nullable AddressCopyBean addressBean) {
                // Ends the progress started by the clipboard paste path.
                dismissProgress();
                if (addressBean.isSuccessful()) {
                    AddressCopyBean.CopyData copyData = addressBean.getData();
                    if (copyData != null) {
                        // Concatenating with "" converts each parsed value to a String before it
                        // is set.
                        consigneeNameET.setText(copyData.getName() + "");
                        consigneePhoneET.setText(copyData.getMobile() + "");
                        // Overwrites the shared region fields, so a later save sends the parsed
                        // names.
                        province = copyData.getProvince();
                        city = copyData.getCity();
                        district = copyData.getArea();
                        consigneeRegionTV.setText(province + " " + city + " " + district);
                        consigneeAddressET.setText(copyData.getDetail() + "");
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), addressBean.getMsg());
                }
            }
        });

        //省市县（区）回调
        addressViewModel.getRegionCallback().observe(this, new Observer<AddressRegionBean>() {
            @Override
            public void onChanged(@Nullable AddressRegionBean addressRegionBean) {
                // On success with data, the picker lists are built. On failure the server message
                // is toasted and the lists stay empty.
                if (addressRegionBean.isSuccessful()) {
                    AddressRegionBean.AddressData addressData = addressRegionBean.getData();
                    if (addressData != null)
                        parseProvinceCityDistrict(addressData);
                } else {
                    ToastUtils.show(getApplicationContext(), addressRegionBean.getMsg());
                }
            }
        });

        //地址详情回调
        addressViewModel.getAddressInfoCallback().observe(this, new Observer<AddressInfoBean>() {
            @Override
            public void onChanged(@Nullable AddressInfoBean addressInfo) {
                // With no address data, the screen closes without setting a result.
                if (addressInfo == null || addressInfo.getData() == null) {
                    finish();
                    return;
                }
                Intent intent = new Intent();
                AddressInfoBean.AddressInfo adrInfo = addressInfo.getData();
                intent.putExtra("id", adrInfo.getId());                                //地址ID
                intent.putExtra("member_id", adrInfo.getMemberId());
                intent.putExtra("consignee", adrInfo.getConsignee());                   //收件人
                intent.putExtra("mobile", adrInfo.getMobile());
                intent.putExtra("province_name", adrInfo.getProvinceName());
                intent.putExtra("city_name", adrInfo.getCityName());
                intent.putExtra("district_name", adrInfo.getDistrictName());
                intent.putExtra("address", adrInfo.getAddress());
                intent.putExtra("is_default", adrInfo.getIsDefault());                  //是否为默认地址
                intent.putExtra("card_name", adrInfo.getCardName());
                intent.putExtra("card_no", adrInfo.getCardNumber());
                // Result code 2 carries the full address under the same keys that edit mode reads
                // from its intent.
                setResult(2, intent);
                finish();
            }
        });

        //添加地址回调
        addressViewModel.getAddAddressCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                try {
                    // The add response arrives as a raw JSON string. optInt returns 0 when
                    // "errcode" is absent, so a response without it takes the success branch.
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject != null) {
                        int errorcode = jsonObject.optInt("errcode");
                        String errMsg = jsonObject.optString("errmsg");
                        if (errorcode == 0) {
                            ToastUtils.show(getApplicationContext(), errMsg);
                            // "data" holds the new address id, which is used to fetch the full
                            // address. Its observer then returns it to the caller and closes the
                            // screen.
                            addressId = jsonObject.optString("data");                    //地址ID
                            addressViewModel.requestGetAddressInfo(addressId);
                        } else {
                            ToastUtils.show(getApplicationContext(), errMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //编辑地址回调
        addressViewModel.getEditAddressCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // A successful edit closes the screen without setting a result intent.
                if (baseBean.isSuccessful()) {
                    ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                    finish();
                } else {
                    ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                }
            }
        });
    }

    /**
     * Builds the three parallel picker lists from the region response by looking up child lists by
     * parent id.
     */
    private void parseProvinceCityDistrict(AddressRegionBean.AddressData addressData) {
        options1Items = addressData.getProvincesList();                     //省
        citysMap = new HashMap<>(addressData.getCitysMap());                //市
        districtsMap = new HashMap<>(addressData.getDistrictsMap());        //区

        // Each province appends its city list to options2Items and a list of those cities'
        // district lists to options3Items, keeping indexes aligned. For example, a province at
        // index 0 with cities c1 and c2 gives options2Items[0] = [c1, c2] and options3Items[0] =
        // [districts of c1, districts of c2].
        for (AddressRegionBean.AddressCommon province : options1Items) {
            String provinceId = province.getId();
            province.getTitle();
            //该省的城市
            List<AddressRegionBean.AddressCommon> citysZz = citysMap.get(provinceId);
            List<List<AddressRegionBean.AddressCommon>> cityZzs = new ArrayList<>();
            // Appends rather than replaces, while options1Items itself is reassigned above.
            options2Items.add(citysZz);
            for (AddressRegionBean.AddressCommon cityZz : citysZz) {
                String cityZzId = cityZz.getId();
                cityZz.getTitle();
                cityZzs.add(districtsMap.get(cityZzId));
            }
            options3Items.add(cityZzs);
        }

        Log.e(TAG, provinceMap.size() + "个省");
    }

    @Override
    protected void onDestroy() {
        // The watcher is detached from every view it was added to before the activity is torn
        // down.
        consigneeNameET.removeTextChangedListener(mTextWatcher);
        consigneePhoneET.removeTextChangedListener(mTextWatcher);
        consigneeRegionTV.removeTextChangedListener(mTextWatcher);
        consigneeAddressET.removeTextChangedListener(mTextWatcher);
        mTextWatcher = null;
        super.onDestroy();
    }
}
