/*
 * Loads one page of the member's team from the server and publishes the outcome through a single
 * LiveData that TeamFragment observes. requestTeamList sends the page number, page size and level
 * code as GET parameters. A successful reply is forwarded as the server's TeamBean; errors and
 * timeouts are replaced by a TeamBean holding only a localized message. Replies from overlapping
 * requests all land in the same LiveData.
 */
package com.sollario.shop.androidclient.ui.usercenter.team;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.TeamBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class TeamViewModel extends AndroidViewModel {

    private static final String TAG = "CouponMonsonViewModel";

    /**
     * The single channel for every team-list reply. It is exposed read-only through
     * getTeamCallback.
     */
    private MutableLiveData<TeamBean> mTeamCallback;

    public TeamViewModel(@NonNull Application application) {
        super(application);
        mTeamCallback = new MutableLiveData<>();
    }

    public LiveData<TeamBean> getTeamCallback() {
        return mTeamCallback;
    }

    /**
     * 获取我的团队成员列表
     */
    public void requestTeamList(int pageIndex, int pageSize, String level) {
        // Numbers are sent as strings: requestTeamList(2, 10, "3") sends page=2, pagesize=10 and
        // level=3.
        MonsanHttp.newCall().url(APIConst.REQUEST_MY_TEAM)
                .putParam("page", "" + pageIndex)
                .putParam("pagesize", "" + pageSize)
                .putParam("level", level)
                .get()
                .enqueue(new ObjectCallback<TeamBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestTeamList onError:" + e.toString());
                        // postValue may be called from any thread and delivers later on the main
                        // thread. If several values are posted before then, only the last one is
                        // delivered.
                        TeamBean bean = new TeamBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mTeamCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestTeamList onConnectTimeOut:" + e.toString());
                        TeamBean bean = new TeamBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mTeamCallback.postValue(bean);
                    }

                    @Override
                    public void onSuccess(TeamBean rspBean) {
                        // setValue delivers immediately and, under LiveData's rules, must be
                        // called on the main thread.
                        mTeamCallback.setValue(rspBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // This override only logs, so observers receive no new TeamBean from this
                        // path.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestTeamList onBaseSuccess:" + msg);
                    }
                });

    }
}
