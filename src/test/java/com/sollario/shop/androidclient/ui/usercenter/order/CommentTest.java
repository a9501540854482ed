/*
 * A shopper comments on a received order's goods from the comment list: three stars set by a
 * touch, a text and one photo. The test then checks the saved comment row and the order status.
 * Back on the list, the same goods open the comment as shown.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.views.SimpleRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends OrderScreens {

    @Test
    public void memberRatesAReceivedOrderWithTextAndAPhotoThenSeesTheComment() throws IOException {
        shopper("2003");
        String orderId = newOrder("2003", "10002", 4);
        ActivityController<CommentListActivity> controller =
                Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("orderId", orderId)).setup();
        CommentListActivity list = controller.get();
        waitForText(list, "我要评价");
        ListView goods = list.findViewById(R.id.commentLV);
        shadowOf(goods).performItemClick(0);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, nextStarted(list)).setup().get();
        // the third star (20dp stars, 4dp apart)
        float x = 2.5f * 24 * comment.getResources().getDisplayMetrics().density;
        // A single ACTION_UP at that x sets the rating.
        comment.findViewById(R.id.simpleRatingBar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        ((EditText) comment.findViewById(R.id.commentET)).setText("很暖和");
        addPhoto(comment, comment.findViewById(R.id.choiceImageView));
        comment.findViewById(R.id.submitButton).performClick();
        waitFor(comment::isFinishing);
        List<JsonObject> mine = rows("comments", "2003");
        JsonObject saved = mine.get(mine.size() - 1);
        // Expected form: order id, score 3, the text and the image count of 1, joined with |.
        assertEquals(orderId + "|3|很暖和|1", saved.get("order_id").getAsString() + "|" + saved.get("score").getAsInt()
                + "|" + saved.get("content").getAsString() + "|" + saved.getAsJsonArray("images").size());
        assertEquals(5, status(orderId));

        // back on the list the goods lead to the comment shown
        controller.pause().resume();
        waitForText(list, "查看评价");
        shadowOf(goods).performItemClick(0);
        CommentShowActivity shown = Robolectric.buildActivity(CommentShowActivity.class, nextStarted(list)).setup().get();
        waitForText(shown, "很暖和");
        // The shown bar must read exactly 3, with zero tolerance.
        assertEquals(3f, ((SimpleRatingBar) shown.findViewById(R.id.barRB)).getRating(), 0f);
    }
}
