package com.sollario.shop.androidclient.ui.usercenter.order;

import android.content.Intent;
import android.widget.GridView;

import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.ui.usercenter.PhotoScanActivity;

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
        photos.performItemClick(null, 1, 1);
        Intent scan = nextStarted(comments);
        assertEquals(PhotoScanActivity.class.getName(), scan.getComponent().getClassName());
        PhotoScanActivity viewer = Robolectric.buildActivity(PhotoScanActivity.class, scan).setup().get();
        waitForText(viewer, "2/2");
    }
}
