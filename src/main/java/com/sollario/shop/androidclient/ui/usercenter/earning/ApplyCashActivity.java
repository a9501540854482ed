/*
 * The screen for withdrawing earnings: on creation it asks the view model for the member's name
 * and mobile, the withdrawable amount for accountType and the remittance text, and for the bank
 * type it reloads the account list on each resume. Replies arrive through LiveData observers set
 * up in subscribe before any request goes out. showAccounts rebuilds the account rows from the
 * accounts list, with pickedId tracking the chosen one across reloads. Submit checks the amount,
 * and for the bank type a picked account, then shows progress, which the shared withdrawal
 * observer dismisses.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.BankBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.constants.Constant;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请提现: accountType "1" withdraws the balance to a picked bank account, "2" moves it to the
 * in-app balance.
 */
public class ApplyCashActivity extends BaseActivity implements View.OnClickListener {

    private TextView memberTV;
    private TextView withdrawableTV;
    private EditText amountET;
    private LinearLayout accountListLL;
    private TextView remittanceTV;

    private EarnViewModel earnViewModel;
    /**
     * "1" or "2" from the intent extra, read once in onCreate; it selects the visible account
     * section, the list reload and which post submit sends.
     */
    private String accountType;
    /**
     * The amount the withdrawing reply allows; "全部" copies it into the amount field.
     */
    private String withdrawable = "";
    /**
     * Replaced, never merged, by each successful bank list reply.
     */
    private List<BankBean.BankData> accounts = new ArrayList<>();
    /**
     * Id of the checked account; "" when none is picked or the list is empty.
     */
    private String pickedId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cash);
        setTitle("申请提现");
        accountType = getIntent().getStringExtra(Constant.ACCOUNT_TYPE);
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        initView();
        subscribe();
        earnViewModel.requestMemberInfo();
        earnViewModel.applyForCashWithdrawing(accountType);
        earnViewModel.requestUserStandardRemittance();
    }

    private void initView() {
        memberTV = findViewById(R.id.memberTV);
        withdrawableTV = findViewById(R.id.withdrawableTV);
        amountET = findViewById(R.id.amountET);
        accountListLL = findViewById(R.id.accountListLL);
        remittanceTV = findViewById(R.id.remittanceTV);
        findViewById(R.id.allTV).setOnClickListener(this);
        findViewById(R.id.addAccountTV).setOnClickListener(this);
        Button submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);
        // Only the bank withdrawal needs an account.
        findViewById(R.id.accountLL).setVisibility("1".equals(accountType) ? View.VISIBLE : View.GONE);
    }

    /**
     * 返回页面时刷新账户列表 (an account may have been added or edited)
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first account list is requested here rather than
        // in onCreate.
        if ("1".equals(accountType)) {
            earnViewModel.requestReflectAccount();
        }
    }

    private void subscribe() {
        earnViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean bean) {
                if (bean.isSuccessful() && bean.getData() != null) {
                    memberTV.setText("提现人：" + bean.getData().getName() + "  " + bean.getData().getMobile());
                }
            }
        });
        // {errcode, errmsg, data:{amount}}
        earnViewModel.getWithdrawingCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                try {
                    JSONObject jObjResult = new JSONObject(data);
                    // optInt gives 0 for a missing errcode, so a reply without one counts as
                    // success.
                    if (jObjResult.optInt("errcode") == 0) {
                        JSONObject jObjData = jObjResult.optJSONObject("data");
                        // Without a data object withdrawable becomes "", and the label ends at the
                        // currency sign.
                        withdrawable = jObjData == null ? "" : jObjData.optString("amount");
                        withdrawableTV.setText("可提现金额：¥" + withdrawable);
                    } else {
                        ToastUtils.show(getApplicationContext(), jObjResult.optString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // {errcode, errmsg, data:{content}}
        earnViewModel.getRemittanceProCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                try {
                    JSONObject jObjResult = new JSONObject(data);
                    JSONObject jObjData = jObjResult.optJSONObject("data");
                    // On failure the remittance text is left as it was, with no toast.
                    if (jObjResult.optInt("errcode") == 0 && jObjData != null) {
                        remittanceTV.setText(jObjData.optString("content"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        earnViewModel.getBankListCallback().observe(this, new Observer<BankBean>() {
            @Override
            public void onChanged(@Nullable BankBean bankBean) {
                if (bankBean.isSuccessful()) {
                    // A null list becomes empty so showAccounts clears the old rows.
                    accounts = bankBean.getData() == null ? new ArrayList<BankBean.BankData>() : bankBean.getData();
                    showAccounts();
                } else {
                    ToastUtils.show(getApplicationContext(), bankBean.getMsg());
                }
            }
        });
        earnViewModel.getDeleteBankCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // The server message is shown whatever the outcome; only success reloads the list,
                // and that reload runs showAccounts again, which moves the pick to the first
                // account if the deleted one was picked.
                ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                if (baseBean.isSuccessful()) {
                    earnViewModel.requestReflectAccount();
                }
            }
        });
        // Both withdrawals answer on the first; the balance one's failures on the second.
        Observer<BaseBean> withdrawObserver = new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // Dismissed first, on success and failure alike, since submit showed it just
                // before posting.
                dismissProgress();
                ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                if (baseBean.isSuccessful()) {
                    // Success closes the screen; failure keeps it open with the typed amount.
                    finish();
                }
            }
        };
        earnViewModel.getWithdrawBankCallback().observe(this, withdrawObserver);
        earnViewModel.getWithdrawBankOrBmikeceCallback().observe(this, withdrawObserver);
    }

    /**
     * One row per account; the picked one stays picked while it is still listed, else the first.
     */
    private void showAccounts() {
        // E.g. with pickedId "7" and a reply listing ids "3" and "5", the pick moves to "3"; an
        // empty reply sets it to "".
        if (findAccount(pickedId) == null) {
            pickedId = accounts.isEmpty() ? "" : accounts.get(0).getId();
        }
        // Old rows are removed first so a reload or a pick change never duplicates them.
        accountListLL.removeAllViews();
        for (final BankBean.BankData bank : accounts) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_apply_cash_account, accountListLL, false);
            RadioButton pickRB = row.findViewById(R.id.pickRB);
            // An attribute of "2" prefixes "[公司] ", then come the bank name, " 尾号" with the last
            // four characters of the account, and the holder's name.
            pickRB.setText(("2".equals(bank.getAttribute()) ? "[公司] " : "") + bank.getBankName()
                    + " 尾号" + lastFour(bank.getAccount()) + "  " + bank.getName());
            // An account with a null id is never checked, and findAccount never returns it, so it
            // cannot be submitted.
            pickRB.setChecked(bank.getId() != null && bank.getId().equals(pickedId));
            pickRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's RadioButton stands alone, not in a RadioGroup, so a click records
                    // the id and redraws all rows to uncheck the rest.
                    pickedId = bank.getId();
                    showAccounts();
                }
            });
            row.findViewById(R.id.editTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ApplyCashActivity.this, WithdrawalAddActivity.class);
                    // Passes OPERATION true with this account's id and attribute; onResume reloads
                    // the list when the user comes back.
                    intent.putExtra(WithdrawalAddActivity.OPERATION, true);
                    intent.putExtra(WithdrawalAddActivity.EDIT_ID, bank.getId());
                    intent.putExtra(WithdrawalAddActivity.ATTRIBUTE, bank.getAttribute());
                    startActivity(intent);
                }
            });
            row.findViewById(R.id.deleteTV).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.showDialog(ApplyCashActivity.this, "提示", "确定删除该账户？", "删除", "取消"
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Only the confirming button deletes; the result arrives on
                                    // the delete callback.
                                    earnViewModel.deleteReflectAccount(bank.getId());
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
            });
            accountListLL.addView(row);
        }
    }

    private BankBean.BankData findAccount(String id) {
        for (BankBean.BankData bank : accounts) {
            // Null ids are skipped, so the lookup returns the first account whose id equals the
            // given one, or null.
            if (bank.getId() != null && bank.getId().equals(id)) {
                return bank;
            }
        }
        return null;
    }

    private static String lastFour(String account) {
        if (account == null) {
            return "";
        }
        // E.g. "6222000011112222" gives "2222"; a number of four characters or fewer, such as
        // "123", comes back whole.
        return account.length() > 4 ? account.substring(account.length() - 4) : account;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allTV: //全部
                // Before the withdrawing reply arrives this writes "", clearing the field.
                amountET.setText(withdrawable);
                break;
            case R.id.addAccountTV: //添加账户
                startActivity(new Intent(this, WithdrawalAddActivity.class));
                break;
            case R.id.submitButton:
                String amount = amountET.getText().toString().trim();
                // Only emptiness is checked; no number format or limit is checked on this side
                // before the amount is posted.
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.show(getApplicationContext(), "请输入提现金额");
                    return;
                }
                if ("1".equals(accountType)) {
                    // Looked up in the current list, so the fields sent are those from the latest
                    // reply.
                    BankBean.BankData bank = findAccount(pickedId);
                    if (bank == null) {
                        ToastUtils.show(getApplicationContext(), "请选择提现账户");
                        return;
                    }
                    showProgress();
                    // Sends the account's fields, its last four characters from lastFour, and the
                    // typed amount.
                    earnViewModel.postWithdrawToBank(bank.getAccount(), accountType, lastFour(bank.getAccount()),
                            amount, bank.getAttribute(), bank.getBankName(), bank.getRemark(),
                            bank.getIdentityCard(), bank.getMobile(), bank.getName(), "0");
                } else {
                    showProgress();
                    // The balance withdrawal needs only the type and amount; no account is picked
                    // or checked.
                    earnViewModel.postWithdrawToBmikece(accountType, amount);
                }
                break;
        }
    }
}
