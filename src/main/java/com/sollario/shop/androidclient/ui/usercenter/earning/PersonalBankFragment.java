/*
 * Form for adding or editing a personal bank withdrawal account inside WithdrawalAddActivity. If
 * loadBankInfo stored a non-empty id before the view is created, onCreateView asks the
 * EarnViewModel to fetch that account, and its JSON reply fills the six fields. Saving then sends
 * a put with that id; otherwise a post creates a new account. One TextWatcher on all six fields
 * enables the save button only while every trimmed field is non-empty. A successful add or update
 * finishes the host activity.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalBankFragment extends Fragment {
    private static final String TAG = "PersonalBankFragment";

    private EarnViewModel earnViewModel;
    /**
     * Set in onAttach by casting the context, so attaching to any host other than
     * WithdrawalAddActivity throws ClassCastException.
     */
    private WithdrawalAddActivity activity;

    private EditText nameET;
    private EditText mobileET;
    private EditText cardNumberET;
    private EditText bankNameET;
    private EditText accountOpeningET;
    private EditText identifyNumberET;
    private Button saveButton;

    private View rootView;

    /**
     * An empty value means create mode. A non-empty id switches both the initial fetch and the
     * save to edit mode.
     */
    private String operateId = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (WithdrawalAddActivity) context;
    }

    /**
     * To prefill the form it must be called before onCreateView, because only onCreateView reads
     * the id to fetch. A later call still makes the next save a put. Null or empty ids are ignored
     * and leave any earlier id in place.
     */
    public void loadBankInfo(String operateId) {
        Log.e(TAG,"bankId:" + operateId);
        if (!TextUtils.isEmpty(operateId)) {
            this.operateId = operateId;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field and reused if onCreateView runs again, so the
        // entered text survives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_withdrawal_personal,container,false);
        }
        // of(this) scopes the model to this fragment, so its callbacks are separate from any model
        // owned by the host activity.
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        if (!TextUtils.isEmpty(operateId)) {
            earnViewModel.getReflectAccount(operateId);
        }
        initView();
        initEvent();
        subscribeAddBankInfo();
        return rootView;
    }

    private void initView() {
        nameET = rootView.findViewById(R.id.nameET);
        // The same watcher instance is attached to all six fields, so any edit re-checks the whole
        // form.
        nameET.addTextChangedListener(textWatcher);
        mobileET = rootView.findViewById(R.id.mobileET);
        mobileET.addTextChangedListener(textWatcher);
        cardNumberET = rootView.findViewById(R.id.cardNumberET);
        cardNumberET.addTextChangedListener(textWatcher);
        bankNameET = rootView.findViewById(R.id.bankNameET);
        bankNameET.addTextChangedListener(textWatcher);
        accountOpeningET = rootView.findViewById(R.id.accountOpeningET);
        accountOpeningET.addTextChangedListener(textWatcher);
        identifyNumberET = rootView.findViewById(R.id.identifyNumberET);
        identifyNumberET.addTextChangedListener(textWatcher);
        saveButton = rootView.findViewById(R.id.saveButton);
    }

    private void initEvent() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String nameStr = nameET.getText().toString().trim();
                String mobileStr = mobileET.getText().toString().trim();
                String cardNumberStr = cardNumberET.getText().toString().trim();
                String bankNameStr = bankNameET.getText().toString().trim();
                String accountOpeningStr = accountOpeningET.getText().toString().trim();
                String identifyNumberStr = identifyNumberET.getText().toString().trim();

                // Both calls pass the same fixed "1", "2" and trailing "" arguments and the same
                // six trimmed values; only the presence of operateId picks update over create.
                if (!TextUtils.isEmpty(operateId)) {
                    earnViewModel.putReflectAccount(operateId,"1","2",nameStr,mobileStr,cardNumberStr,bankNameStr,
                            accountOpeningStr,identifyNumberStr,"");
                } else {
                    earnViewModel.postReflectAccount("1","2",nameStr,mobileStr,cardNumberStr,bankNameStr,
                            accountOpeningStr,identifyNumberStr,"");
                }
            }
        });
    }

    private void subscribeAddBankInfo() {
        // The add reply always shows its message; the host activity is closed only when the reply
        // reports success.
        earnViewModel.getAddBankCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                ToastUtils.show(activity.getApplicationContext(), baseBean.getMsg());
                if (baseBean.isSuccessful()) {
                    activity.finish();
                }
            }
        });
        // The fetch reply is a raw JSON string. optInt returns 0 when "errcode" is missing, so a
        // reply without that key is treated as success.
        earnViewModel.getGetBankCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                try {
                    JSONObject jObjResult = new JSONObject(data);
                    int errcode = jObjResult.optInt("errcode");
                    String errmsg = jObjResult.optString("errmsg");
                    if (errcode == 0) {
                        // Server keys map to fields as follows: "account" goes to the card number,
                        // "bankname" to the bank name, "remark" to the account-opening branch and
                        // "identity_card" to the ID number. Each setText fires the watcher, so a
                        // fully filled record leaves save enabled.
                        JSONObject jObjData = jObjResult.optJSONObject("data");
                        String id = jObjData.optString("id");
                        nameET.setText(jObjData.optString("name"));
                        mobileET.setText(jObjData.optString("mobile"));
                        cardNumberET.setText(jObjData.optString("account"));
                        bankNameET.setText(jObjData.optString("bankname"));
                        accountOpeningET.setText(jObjData.optString("remark"));
                        identifyNumberET.setText(jObjData.optString("identity_card"));

                    } else {
                        ToastUtils.show(activity.getApplicationContext(), errmsg);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is only logged; the form keeps whatever it already shows.
                    e.printStackTrace();
                }
            }
        });
        // The update reply finishes the host activity on errcode 0 without a toast. Unlike the add
        // reply, it shows errmsg only on failure.
        earnViewModel.getPutBankCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                try {
                    JSONObject jObjResult = new JSONObject(data);
                    int errcode = jObjResult.optInt("errcode");
                    String errmsg = jObjResult.optString("errmsg");
                    if (errcode == 0) {
                        activity.finish();
                    } else {
                        ToastUtils.show(activity.getApplicationContext(), errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by all six fields and reads them all on each change, so the result does not depend on
     * which field was edited.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String nameStr = nameET.getText().toString().trim();
            String mobileStr = mobileET.getText().toString().trim();
            String cardNumberStr = cardNumberET.getText().toString().trim();
            String bankNameStr = bankNameET.getText().toString().trim();
            String accountOpeningStr = accountOpeningET.getText().toString().trim();
            String identifyNumberStr = identifyNumberET.getText().toString().trim();

            // Every field is trimmed first. A mobile field holding only spaces counts as empty and
            // disables save even when the other five are filled.
            if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(mobileStr) || TextUtils.isEmpty(cardNumberStr)
                    || TextUtils.isEmpty(bankNameStr) || TextUtils.isEmpty(accountOpeningStr) || TextUtils.isEmpty(identifyNumberStr)) {
                saveButton.setEnabled(false);
            } else {
                saveButton.setEnabled(true);
            }
        }
    };
}
