/*
 * Checks the points-reward list: eleven recharges fill a first page of ten rows, a fling to the
 * bottom loads the eleventh, and a REFRESH_ORDER broadcast makes the list reload from its first
 * page.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreRewardActivityTest {

    @Test
    public void pagesOfTenAndTheNextPageAtTheBottom() {
        AppRun.userWithRecharges("13600081011", "CP02", 500, 11);
        Activity a = Robolectric.buildActivity(ScoreRewardActivity.class).setup().get();
        final ListView lv = AppRun.pullList(a.getWindow().getDecorView());
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 10);
        // The first row shows the CP02 card, the 600 points a 500 recharge earns, and the reward
        // type.
        assertEquals("季享卡", AppRun.rowText(lv, 0, R.id.tv_name));
        assertEquals("600积分", AppRun.rowText(lv, 0, R.id.tv_num));
        assertEquals("充值奖励", AppRun.rowText(lv, 0, R.id.tv_type));

        AppRun.flingToBottom(lv);
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 11);
        // The extra second and the recount confirm that no further page loads after the last one.
        AppRun.pass(1);
        assertEquals(11, AppRun.rowCount(lv));

        // a payment elsewhere sends REFRESH_ORDER: the list reloads from page one
        AppRun.userWithRecharges("13600081012", "CP02", 500, 1);
        a.sendBroadcast(new Intent(Constant.REFRESH_ORDER));
        AppRun.pass(1);
        // One row is expected because the second user has a single recharge.
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 1);
    }
}
