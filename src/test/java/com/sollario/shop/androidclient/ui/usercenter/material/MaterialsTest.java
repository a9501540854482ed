/*
 * Follows member 1001 through the material screens: the centre's two material types, the more
 * screen's three groups, a group's list, a material's detail and the saving of its picture. Each
 * screen is built from the intent the previous screen started. The CDN pictures are served so that
 * the save has an image to write.
 */
package com.sollario.shop.androidclient.ui.usercenter.material;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialsTest extends ServerTestBase {

    @Test
    public void centreToGroupListToDetailAndSave() {
        signIn("1001");
        serveCdnPictures();
        MaterialCenterActivity centre = Robolectric.buildActivity(MaterialCenterActivity.class).setup().get();
        ListView types = centre.findViewById(R.id.materialLV);
        // Two rows, one per material type.
        waitFor(() -> types.getChildCount() == 2);
        assertTrue(texts(centre).contains("商品素材|") && texts(centre).contains("品牌宣传|"));
        types.getChildAt(0).findViewById(R.id.moreTV).performClick();
        Intent moreIntent = nextStarted(centre);
        MaterialMoreActivity more = Robolectric.buildActivity(MaterialMoreActivity.class, moreIntent).setup().get();
        waitForText(more, "商品素材");
        GridView groups = more.findViewById(R.id.materialGV);
        waitFor(() -> groups.getChildCount() == 3);
        groups.getChildAt(2).findViewById(R.id.imageView).performClick();
        // The group at index 2 passes groupId 13, and the first type's first image below passes
        // 11.
        assertEquals("13", nextStarted(more).getStringExtra("groupId"));

        types.getChildAt(0).findViewById(R.id.imageView1).performClick();
        Intent listIntent = nextStarted(centre);
        assertEquals("11", listIntent.getStringExtra("groupId"));
        MaterialListActivity list = Robolectric.buildActivity(MaterialListActivity.class, listIntent).setup().get();
        waitForText(list, "真皮手套 上新|羊毛围巾 温暖一冬|");
        GridView grid = list.findViewById(R.id.propagandaGV);
        // Calls the grid's item listener for position 0, as a tap on the first material would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detailIntent = nextStarted(list);
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, detailIntent)
                .setup().get();
        waitForText(detail, "真皮手套 上新|2025-10-03 10:00:00|");

        // save: the picture lands in Pictures/monsan under the member's id and the gallery is told
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "monsan");
        detail.findViewById(R.id.saveTV).performClick();
        // folder.list() is null while the folder does not exist, so it is checked before its
        // length.
        waitFor(() -> folder.list() != null && folder.list().length > 0);
        assertTrue(folder.list()[0].startsWith("MONSAN_MATERIAL_1001_"));
        // The first broadcast the detail screen sends must be the media scan request.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(detail).getBroadcastIntents().get(0).getAction());
    }
}
