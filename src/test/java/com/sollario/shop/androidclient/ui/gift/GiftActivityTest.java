/*
 * Checks the gift screen's share flow for a signed-in member. Tapping share must show a dialog,
 * and choosing to create a card must close it and show a second dialog that holds a download
 * button. ShadowDialog.getLatestDialog is read after each tap, so the two dialogs are told apart
 * by the order in which they were shown.
 */
package com.sollario.shop.androidclient.ui.gift;

import android.app.Dialog;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class GiftActivityTest extends ServerTestBase {

    @Test
    public void shareOffersTheCardWithItsSaveButton() {
        signIn("1001");
        GiftActivity activity = Robolectric.buildActivity(GiftActivity.class,
                link(CommonTypeUtil.TYPE_GIFT, "", "")).setup().get();
        activity.findViewById(R.id.shareIV).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.createCardTV).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // One assert covers both halves of the switch: the share dialog is gone and the card
        // dialog is up.
        assertTrue(!share.isShowing() && card.isShowing());
        assertNotNull(card.findViewById(R.id.downloadTV));
    }
}
