package com.sollario.shop.androidclient.ui.newerwelfare;

import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class NewerWActivityTest extends ServerTestBase {

    @Test
    public void flippingDrawsTheWelfareAndCountsDownItsExpiry() {
        signIn("1004");
        NewerWActivity activity = Robolectric.buildActivity(NewerWActivity.class,
                link(CommonTypeUtil.TYPE_NEWER_WELFARE, "", "")).setup().get();
        TextView power = activity.findViewById(R.id.powerBtn);
        waitFor(() -> power.getTag(R.id.object_tag) != null);
        power.performClick();
        // drawn once on the server; the button counts down the 7 days it holds
        waitFor(() -> server.state.getAsJsonObject("welfare_claims").has("1004"));
        waitFor(() -> power.getText().toString().contains("后失效"));
        assertTrue(power.getText().toString().startsWith("16"));
    }
}
