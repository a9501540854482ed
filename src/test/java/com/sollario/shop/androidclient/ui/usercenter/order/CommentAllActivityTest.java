/*
 * Checks the goods comment screen. For goods 101 it shows comments with the shop's reply, and a
 * comment's two-photo grid opens the photo viewer at the second photo. For goods with twelve added
 * comments, it checks that the list loads page by page.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.usercenter.PhotoScanActivity;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CommentAllActivityTest extends ServerTestBase {

    @Test
    public void goodsCommentsShowAndTheirPhotosOpenInTheViewer() {
        Intent intent = new Intent().putExtra(CommentAllActivity.COMMENT_ID, "101");
        CommentAllActivity comments = Robolectric.buildActivity(CommentAllActivity.class, intent).setup().get();
        waitForText(comments, "围巾很柔软，颜色也正，冬天戴刚好。");
        waitForText(comments, "掌柜回复：感谢您的支持，欢迎再次光临！");

        // the photo grid of the comment with two photos
        GridView photos = find(comments.getWindow().getDecorView(),
                v -> v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() == 2);
        // Position 1 is the second of two photos, so the viewer must show 2/2.
        photos.performItemClick(null, 1, 1);
        Intent scan = nextStarted(comments);
        assertEquals(PhotoScanActivity.class.getName(), scan.getComponent().getClassName());
        PhotoScanActivity viewer = Robolectric.buildActivity(PhotoScanActivity.class, scan).setup().get();
        waitForText(viewer, "2/2");
    }

    @Test
    public void commentsComePageByPage() {
        for (int i = 0; i < 12; i++) {
            OrderScreens.add("comments", "{\"goods_id\":\"105\",\"member_id\":\"1001\",\"score\":5,\"content\":\"c" + i
                    + "\",\"created_time\":\"2026-12-0" + (i % 9 + 1) + " 10:00:00\",\"images\":[]}");
        }
        Intent intent = new Intent().putExtra(CommentAllActivity.COMMENT_ID, "105");
        CommentAllActivity comments = Robolectric.buildActivity(CommentAllActivity.class, intent).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) comments.findViewById(R.id.commentListLV)).getRecyclerView();
        // a page of ten and the load-more footer; scrolling to the end brings the last two, once
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        waitFor(() -> {
            // Scrolling up and then down on every poll triggers the end-of-list check again until
            // the second page arrives.
            list.scrollBy(0, -100000);
            list.scrollBy(0, 100000);
            return list.getAdapter().getItemCount() == 12;
        });
    }
}
