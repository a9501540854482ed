/*
 * Opens the team screen of a level-3 member and checks two tabs: the page for level 0 lists the
 * whole team, and the page for level 2 only Chen.
 */
package com.sollario.shop.androidclient.ui.usercenter.team;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// tall enough to lay out every row of the seeded team
@Config(qualifiers = "h1500dp")
public class TeamTest extends ServerTestBase {

    @Test
    public void svipSeesTheWholeTeamAndEachLevelTab() {
        signIn("1001");
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, new Intent().putExtra("level", 3))
                .setup().get();
        String all = texts(waitForPage(team, TeamFragment.class, "level", "0", "Zhao"));
        assertTrue(all, all.contains("Chen") && all.contains("Wang") && all.contains("会员ID 1003"));

        ((ViewPager) team.findViewById(R.id.viewPager)).setCurrentItem(2);
        String vip = texts(waitForPage(team, TeamFragment.class, "level", "2", "Chen"));
        assertFalse(vip, vip.contains("Wang") || vip.contains("Zhao"));
    }
}
