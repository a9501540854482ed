/*
 * Shows the signed-in member's invite code and copies it to the clipboard when tapped. onCreate
 * asks UserViewModel for member info, wires the two click handlers, and then attaches the observer
 * in subscribeMemberInfo. That observer writes the code into both the text and the tag of
 * inviteCodeTV, and the click handler reads only the tag, so nothing is copied before a successful
 * reply.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

public class OneFriendActivity extends FragmentActivity {
    private static final String TAG = "OneFriendActivity";

    private TextView inviteCodeTV;
    private ImageView backIV;
    private UserViewModel userViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level1_friend);
        // ViewModelProviders scopes the view model to this activity, so the same instance is
        // returned after a configuration change.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The reply is read through the observer attached by subscribeMemberInfo at the end of
        // onCreate.
        userViewModel.requestMemberInfo();

        inviteCodeTV = (TextView) findViewById(R.id.inviteCodeTV);
        setTitle("邀请好友");

        inviteCodeTV.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied text comes from the view tag, not the displayed text. Until member
                // info arrives the tag is null and there is nothing to copy.
                if (view.getTag() == null) {
                    return;
                }
                String inviteCode = String.valueOf(view.getTag());
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has a null label and holds only the plain-text code; setting it
                // replaces the clipboard's current primary clip.
                ClipData clipData = ClipData.newPlainText(null, inviteCode);
                cm.setPrimaryClip(clipData);

                ToastUtils.show(getApplicationContext(), "邀请码已复制");
            }
        });

        backIV = (ImageView) findViewById(R.id.backIV);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        subscribeMemberInfo();
    }

    private void subscribeMemberInfo() {
        // The observer is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        userViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean bean) {
                // On failure the server message is shown and the text and tag keep their previous
                // values.
                if (bean.isSuccessful()) {
                    MemberInfoBean.MemberData data = bean.getData();
                    inviteCodeTV.setText(data.getInviteCode());
                    inviteCodeTV.setTag(data.getInviteCode());

                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });

    }
}
