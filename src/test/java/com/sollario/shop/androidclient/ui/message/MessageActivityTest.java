/*
 * Tests the message list and its detail screen. For member 1001 the list must hold 3 rows, and
 * tapping the first starts the detail with the message id and title as extras. The detail content
 * is then changed in server state before the detail screen is built, so the text it shows proves
 * it fetches the content from the server.
 */
package com.sollario.shop.androidclient.ui.message;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MessageActivityTest extends ServerTestBase {

    @Test
    public void rowOpensTheMessageWhichShowsTheServersText() {
        signIn("1001");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class,
                link(CommonTypeUtil.TYPE_MESSAGE, "", "")).setup().get();
        ListView rows = list.findViewById(R.id.messageLV);
        waitFor(() -> rows.getAdapter().getCount() == 3);
        // newest first: "Delivery over the holidays" (id 2)
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent detailIntent = nextStarted(list);
        assertEquals("2", detailIntent.getStringExtra(MessageDetailActivity.MESSAGE_ID));
        assertEquals("Delivery over the holidays", detailIntent.getStringExtra(MessageDetailActivity.MESSAGE_TITLE));

        // Index 1 in the stored announcements is message id 2. It is changed only after the list
        // has loaded, so only the detail request can return the new text.
        JsonObject message = server.state.getAsJsonArray("announcements").get(1).getAsJsonObject();
        message.addProperty("content", "Orders ship on 3 January.");
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        TextView content = detail.findViewById(R.id.contentTV);
        waitFor(() -> "Orders ship on 3 January.".equals(content.getText().toString()));
    }
}
