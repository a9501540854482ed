/*
 * Opens the flash-sale screen from a TYPE_SECKILL link and checks that the share title and the
 * page background colour come from the server's member-day data.
 */
package com.sollario.shop.androidclient.ui.seckill;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SeckillActivityTest extends ServerTestBase {

    @Test
    public void seckillTakesShareTitleAndColourFromTheMemberDay() {
        SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class,
                link(CommonTypeUtil.TYPE_SECKILL, "", "限时秒杀")).setup().get();
        // The share icon's title tag stays null until the data arrives, so this wait orders both
        // assertions after the load.
        waitFor(() -> activity.findViewById(R.id.seckillShareIV).getTag(R.id.tag_title) != null);
        assertEquals("Member day: member prices on warm goods",
                activity.findViewById(R.id.seckillShareIV).getTag(R.id.tag_title));
        // The cast requires the background to be a ColorDrawable; 0xFFFF5A3C is a fully opaque
        // ARGB colour.
        assertEquals(0xFFFF5A3C, ((android.graphics.drawable.ColorDrawable)
                activity.findViewById(R.id.fatherSV).getBackground()).getColor());
    }
}
