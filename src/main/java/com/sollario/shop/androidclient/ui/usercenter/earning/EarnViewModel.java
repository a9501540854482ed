/*
 * Holds the state for the earnings and withdrawal screens. Each public request method builds one
 * call through MonsanHttp, enqueues it and returns at once. The outcome arrives later in the
 * MutableLiveData that belongs to that request. UI code observes those fields through getters
 * typed as read-only LiveData. Endpoints decoded by ObjectCallback also post a placeholder bean
 * holding only a localized message on error or timeout, while endpoints read with StringCallback
 * post only on success. The request methods share no state apart from these fields, so they can be
 * called in any order.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BankBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.EarnBean;
import com.sollario.shop.androidclient.bean.IncomeLogBean;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

/**
 * Extending AndroidViewModel gives access to the Application for the error strings, and the
 * instance outlives configuration changes of the owning screen. Each LiveData keeps its latest
 * value, so a result posted while no observer is active is delivered when the screen observes
 * again.
 */
public class EarnViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "EarnViewModel";
    /**
     * Receives either the decoded balance and earnings bean or, on error or timeout, a new
     * EarnBean whose only set field is the message; observers can tell the two apart only through
     * the bean's own fields.
     */
    private MutableLiveData<EarnBean> mEarnCallback = new MutableLiveData<>();
    /**
     * Holds the raw response body of the cash-withdrawal request; it is written only on success,
     * so after a failure it still holds whatever value it had before.
     */
    private MutableLiveData<String> mWithdrawingCallback = new MutableLiveData<>();
    /**
     * Set in all three outcomes of requestMemberInfo, with a message-only bean standing for error
     * and timeout.
     */
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();
    /**
     * Filled by requestReflectAccount with the account list, or with a message-only bean on
     * failure.
     */
    private MutableLiveData<BankBean> mBankListCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mAddBankCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mDeleteBankCallback = new MutableLiveData<>();
    /**
     * Raw body of a single-account fetch; like the other String-typed fields it is left untouched
     * on error and timeout.
     */
    private MutableLiveData<String> mGetBankCallback = new MutableLiveData<>();
    /**
     * Raw body returned by putReflectAccount; not written when that request fails.
     */
    private MutableLiveData<String> mPutBankCallback = new MutableLiveData<>();
    /**
     * Fed by postWithdrawToBank in every outcome and exposed through getWithdrawBankCallback.
     */
    private MutableLiveData<BaseBean> mWithdrawCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mWithdrawBankOrBmikeceCallback = new MutableLiveData<>();
    /**
     * One page of income log per request; each new page replaces the previous value.
     */
    private MutableLiveData<IncomeLogBean> mIncomeCallback = new MutableLiveData<>();
    /**
     * Raw body of the remittance request, exposed through getRemittanceProCallback.
     */
    private MutableLiveData<String> mpProCallback = new MutableLiveData<>();
    private Application application;


    /**
     * The Application is handed to AndroidViewModel and also kept in a field; the callbacks below
     * read their strings through getApplication().
     */
    public EarnViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }


    /**
     * The getters hand out the fields typed as LiveData, so callers can observe but only this
     * class can post. Each call returns the same instance, so one observer registration covers
     * every later request of that kind.
     */
    public LiveData<EarnBean> getEarnCallback() {
        return mEarnCallback;
    }

    public LiveData<String> getWithdrawingCallback() {
        return mWithdrawingCallback;
    }

    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }

    public LiveData<BankBean> getBankListCallback() {
        return mBankListCallback;
    }

    public LiveData<BaseBean> getAddBankCallback() {
        return mAddBankCallback;
    }

    public LiveData<BaseBean> getDeleteBankCallback() {
        return mDeleteBankCallback;
    }

    public LiveData<String> getGetBankCallback() {
        return mGetBankCallback;
    }

    /**
     * Named for the remittance request rather than for the field; it carries what
     * requestUserStandardRemittance posts.
     */
    public LiveData<String> getRemittanceProCallback() {
        return mpProCallback;
    }

    public LiveData<String> getPutBankCallback() {
        return mPutBankCallback;
    }

    /**
     * Carries the results of postWithdrawToBank.
     */
    public LiveData<BaseBean> getWithdrawBankCallback() {
        return mWithdrawCallback;
    }

    public LiveData<IncomeLogBean> getIncomeCallback() {
        return mIncomeCallback;
    }

    public LiveData<BaseBean> getWithdrawBankOrBmikeceCallback() {
        return mWithdrawBankOrBmikeceCallback;
    }

    /**
     * 获取余额收益
     */
    public void requestEarnInfo() {
        // A GET with no parameters. postValue works from any thread and hands the value to the
        // main thread, so results reach observers on whichever thread MonsanHttp calls back.
        // Values posted in quick succession before the main thread runs can be merged, so that
        // only the last one is seen.
        MonsanHttp.newCall().url(APIConst.REQUEST_BANLANCE_EARINGS).get().enqueue(new ObjectCallback<EarnBean>() {
            @Override
            public void onSuccess(EarnBean entity) {
                // The decoded bean goes to observers as is; any server-side message or status it
                // carries has to be checked by the observer.
                mEarnCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestEarnInfo onError:" + e.toString());
                // Error and timeout each post a fresh EarnBean holding only the localized text
                // from resources, so an observer always gets a value for these outcomes and can
                // show the message directly.
                EarnBean bean = new EarnBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mEarnCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestEarnInfo onConnectTimeOut:" + e.toString());
                EarnBean bean = new EarnBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mEarnCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                // The superclass handler runs first; this override then only logs, so it posts
                // nothing itself and observers are not notified from here.
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "requestEarnInfo onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * 申请提现
     */
    public void applyForCashWithdrawing(String accountType) {
        // accountType is attached with putParam to a GET; the raw response string is posted
        // unparsed and left for the observer to interpret.
        MonsanHttp.newCall().url(APIConst.REQUEST_BANLANCE_WITHDRAWING)
                .putParam("account_type", accountType).get().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String entity) {
                mWithdrawingCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                // Error and timeout are only logged: mWithdrawingCallback receives nothing, so a
                // screen waiting on it sees no change.
                Log.e(TAG, "applyForCashWithdrawing onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "applyForCashWithdrawing onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "applyForCashWithdrawing onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Follows the same pattern as requestEarnInfo for member info: success posts the decoded bean,
     * and error or timeout posts a MemberInfoBean that has only its message set.
     */
    public void requestMemberInfo() {
        MonsanHttp.newCall().url(APIConst.REQUEST_MEMBER_INFO).get().enqueue(new ObjectCallback<MemberInfoBean>() {
            @Override
            public void onSuccess(MemberInfoBean entity) {
                mMemberInfoCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMemberInfo onError:" + e.toString());
                MemberInfoBean bean = new MemberInfoBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMemberInfoCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMemberInfo onConnectTimeOut:" + e.toString());
                MemberInfoBean bean = new MemberInfoBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMemberInfoCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "requestMemberInfo onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Fetches remittance data as a raw string into mpProCallback; failures are only logged and
     * post nothing.
     */
    public void requestUserStandardRemittance() {
        MonsanHttp.newCall().url(APIConst.REQUEST_MERCHANT_REMITTANCE).get().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String entity) {
                mpProCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestUserStandardRemittance onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestUserStandardRemittance onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "requestUserStandardRemittance onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Asks for page 1 with a page size of 1000, so the whole account list arrives in one response
     * as long as there are at most 1000 accounts; a 1001st account would not be fetched.
     */
    public void requestReflectAccount() {
        MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT)
                .putParam("page", "1")
                .putParam("pagesize", "1000")
                .get().enqueue(new ObjectCallback<BankBean>() {
            @Override
            public void onSuccess(BankBean entity) {
                mBankListCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMemberInfo onError:" + e.toString());
                BankBean bean = new BankBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mBankListCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMemberInfo onConnectTimeOut:" + e.toString());
                BankBean bean = new BankBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mBankListCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "requestMemberInfo onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Creates an account on the same base URL as the list request, using POST instead of GET. The
     * nine arguments go out under the keys in the putParam calls; for example, bankName is sent as
     * bankname and identityCard as identity_card.
     */
    public void postReflectAccount(String attribute,
                                   String type,
                                   String name,
                                   String mobile,
                                   String account,
                                   String bankName,
                                   String remark,
                                   String identityCard,
                                   String license) {
        MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT)
                .putParam("attribute", attribute)
                .putParam("type", type)
                .putParam("name", name)
                .putParam("mobile", mobile)
                .putParam("account", account)
                .putParam("bankname", bankName)
                .putParam("remark", remark)
                .putParam("identity_card", identityCard)
                .putParam("license", license)
                .makeFormParam()
                .post().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean entity) {
                mAddBankCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postReflectAccount onError:" + e.toString());
                // On failure, mAddBankCallback still receives a bean, with only the message set,
                // so a save screen is always answered.
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mAddBankCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postReflectAccount onConnectTimeOut:" + e.toString());
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mAddBankCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "postReflectAccount onBaseSuccess:" + msg);
            }
        });
    }

    public void deleteReflectAccount(String accountId) {
        // The per-account URL is the prefix constant, then the id, then ".json"; for accountId
        // "42" the path ends in "42.json". A null id is concatenated as the text "null".
        MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT_ + accountId + ".json")
                .delete().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean entity) {
                // Success and both failure paths all feed mDeleteBankCallback, so the caller gets
                // exactly one value per completed delete.
                mDeleteBankCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "deleteReflectAccount onError:" + e.toString());
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mDeleteBankCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "deleteReflectAccount onConnectTimeOut:" + e.toString());
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mDeleteBankCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "deleteReflectAccount onBaseSuccess:" + msg);
            }
        });
    }

    public void getReflectAccount(String accountId) {
        // Uses the same per-account URL as deleteReflectAccount, read with GET; the response is
        // posted as a raw string, and failures are only logged.
        MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT_ + accountId + ".json")
                .get().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String entity) {
                mGetBankCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "getReflectAccount onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "getReflectAccount onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "getReflectAccount onBaseSuccess:" + msg);
            }
        });
    }

    public void putReflectAccount(String accountId,
                                  String attribute,
                                  String type,
                                  String name,
                                  String mobile,
                                  String account,
                                  String bankName,
                                  String remark,
                                  String identityCard,
                                  String license) {
        // Updates an account with PUT on the per-account URL, sending the same field names as
        // postReflectAccount; the response goes out raw through mPutBankCallback, and failures
        // post nothing.
        MonsanHttp.newCall().url(APIConst.REQUEST_REFLECT_ACCOUNT_ + accountId + ".json")
                .putParam("attribute", attribute)
                .putParam("type", type)
                .putParam("name", name)
                .putParam("mobile", mobile)
                .putParam("account", account)
                .putParam("bankname", bankName)
                .putParam("remark", remark)
                .putParam("identity_card", identityCard)
                .putParam("license", license)
                .put().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String entity) {
                mPutBankCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "getReflectAccount onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "getReflectAccount onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "getReflectAccount onBaseSuccess:" + msg);
            }
        });
    }

    public void postWithdrawToBank(String accountNumber,
                                   String accountType,
                                   String accountShort,
                                   String amount,
                                   String attribute,
                                   String bankName,
                                   String branchBankName,
                                   String identityCard,
                                   String mobile,
                                   String name,
                                   String isRemittance) {
        // Sends eleven withdrawal fields. amount and isRemittance are passed through as given,
        // with no formatting or checking here, so the caller must supply them in the form the
        // server expects.
        MonsanHttp.newCall().url(APIConst.REQUEST_WITHDRAW_BANK)
                .putParam("account_number", accountNumber)
                .putParam("account_type", accountType)
                .putParam("accountshort", accountShort)
                .putParam("amount", amount)
                .putParam("attribute", attribute)
                .putParam("bankname", bankName)
                .putParam("branch_bank_name", branchBankName)
                .putParam("identity_card", identityCard)
                .putParam("mobile", mobile)
                .putParam("name", name)
                .putParam("is_remittance", isRemittance)
                .post().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean entity) {
                mWithdrawCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postWithdrawToBank onError:" + e.toString());
                // As with the other bean endpoints, a failure becomes a message-only BaseBean on
                // the same LiveData as success.
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mWithdrawCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postWithdrawToBank onConnectTimeOut:" + e.toString());
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mWithdrawCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "postWithdrawToBank onBaseSuccess:" + msg);
            }
        });
    }

    public void postWithdrawToBmikece(String type, String amount) {
        // Sends only type and amount, as a POST, to REQUEST_WITHDRAW_BALANCETOBMIKECE.
        MonsanHttp.newCall().url(APIConst.REQUEST_WITHDRAW_BALANCETOBMIKECE)
                .putParam("type", type)
                .putParam("amount", amount)
                .post().enqueue(new ObjectCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean entity) {
                mWithdrawCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postWithdrawToBankOrBmikece onError:" + e.toString());
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mWithdrawBankOrBmikeceCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postWithdrawToBankOrBmikece onConnectTimeOut:" + e.toString());
                BaseBean bean = new BaseBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mWithdrawBankOrBmikeceCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "postWithdrawToBankOrBmikece onBaseSuccess:" + msg);
            }
        });
    }

    public void getIncomeDetail(int page, int pageSize, String type, String status) {
        // The ints become strings by concatenation with ""; page 2 with pageSize 20 goes out as
        // "2" and "20". type and status are passed unchanged, so a null reaches putParam as null.
        MonsanHttp.newCall().url(APIConst.REQUEST_BANLANCE_LOG)
                .putParam("page", page + "")
                .putParam("pagesize", pageSize + "")
                .putParam("type", type)
                .putParam("status", status).get().enqueue(new ObjectCallback<IncomeLogBean>() {
            @Override
            public void onSuccess(IncomeLogBean entity) {
                // Each page replaces the previous value in mIncomeCallback, so a caller building a
                // longer list must append the pages itself.
                mIncomeCallback.postValue(entity);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "getIncomeDetail onError:" + e.toString());
                // Error and timeout post an IncomeLogBean with only the message set, so a list
                // screen can stop its loading state in every outcome.
                IncomeLogBean bean = new IncomeLogBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mIncomeCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "getIncomeDetail onConnectTimeOut:" + e.toString());
                IncomeLogBean bean = new IncomeLogBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mIncomeCallback.postValue(bean);
            }

            @Override
            public void onBaseSuccess(int status, String msg) {
                super.onBaseSuccess(status, msg);
                Log.e(TAG, "getIncomeDetail onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * Invoked through the annotation when a Lifecycle that this instance observes reaches
     * ON_CREATE; the constructor does not register it, so it runs only if a caller adds this
     * object with addObserver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }


    /**
     * Like init, this runs only while the instance is registered as an observer, and it is called
     * on each ON_RESUME.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

}
