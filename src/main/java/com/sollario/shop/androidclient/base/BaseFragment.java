/*
 * Delays a fragment's first data load until it both has a view and is visible. Three lifecycle
 * callbacks each call tryLazyLoad, which checks the view flag, the visibility hint and the hidden
 * state. onLazyLoad then runs at most once per instance, since mLoaded is never reset. The
 * fragment also owns one progress dialog, made on first use and dismissed when the view is
 * destroyed.
 */
package com.sollario.shop.androidclient.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.sollario.shop.androidclient.R;

/**
 * Base of the paged fragments: onLazyLoad runs once, when the fragment is first seen by the user
 * with its view made (inside a FragmentPagerAdapter through setUserVisibleHint, otherwise when it
 * is added or shown).
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set once the activity and view exist, and cleared in onDestroyView so a hint arriving
     * afterwards does not load.
     */
    private boolean mViewCreated = false;
    /**
     * Stays true for the fragment's whole life, so a recreated view does not trigger a second
     * load.
     */
    private boolean mLoaded = false;
    private ProgressDialog mProgressDialog;

    public abstract void onLazyLoad();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; the check then fails, and onActivityCreated
        // retries later.
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        dismissProgress();
    }

    private void tryLazyLoad() {
        if (!mLoaded && mViewCreated && getUserVisibleHint() && !isHidden()) {
            mLoaded = true;
            onLazyLoad();
        }
    }

    public void showProgress() {
        // No dialog is made without an attached activity that is still running to show it on.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
