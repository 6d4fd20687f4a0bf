/*
 * Checks RechargeRecordActivity's paged list for a user with eleven 100-yuan CP01 recharges. The
 * first page has ten rows, flinging to the bottom loads the eleventh, and nothing more arrives
 * after that. A new CP03 recharge, confirmed on the server and followed by a pull down, reloads
 * the first page with it on top, and its row opens the detail. An expired ticket must start
 * ReLoginActivity.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeRecordActivityTest {

    @Test
    public void pagesOfTenMoreAtTheBottomPullToRefreshAndARowOpensItsDetail() {
        AppRun.userWithRecharges("13600081001", "CP01", 100, 11);
        Activity a = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        final ListView lv = AppRun.pullList(a.getWindow().getDecorView());
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 10);
        assertEquals("月享卡", AppRun.rowText(lv, 0, R.id.tv_name));
        assertEquals("100元", AppRun.rowText(lv, 0, R.id.tv_num));
        assertEquals("支付宝支付", AppRun.rowText(lv, 0, R.id.tv_type));

        AppRun.flingToBottom(lv);
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 11);
        // After one more pass the count must still be 11, because the second page ended the list.
        AppRun.pass(1);
        assertEquals(11, AppRun.rowCount(lv));

        // a new recharge, then pull to refresh: the first page again, newest first
        AppRun.call(Constant.USER_HYUAN_RECHARGE, "czfs", "2", "cpbh", "CP03", "czje", "1000");
        // Confirming the payment is what lets the waiting recharge appear in the records.
        AppRun.server().confirmPayments("13600081001");
        AppRun.pullDown((PullToRefreshListView) a.findViewById(R.id.lv_main));
        // Ten rows again, not twelve: the refresh replaces the list with the first page.
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 10 && "年享卡".equals(AppRun.rowText(lv, 0, R.id.tv_name)));

        AppRun.tapRow(lv, 0);
        Activity detail = AppRun.follow(a);
        assertEquals(RechargeRecordDetailActivity.class, detail.getClass());
        String shown = AppRun.texts(detail.getWindow().getDecorView());
        // The detail of the 1000-yuan CP03 card must show 1500 points and the payment way.
        assertTrue(shown, shown.contains("年享卡") && shown.contains("1000元") && shown.contains("1500积分")
                && shown.contains("支付宝支付"));
    }

    @Test
    public void anInvalidTicketOpensReLogin() {
        AppRun.newUser("13600081002");
        AppRun.server().expireTicket("13600081002");
        Robolectric.buildActivity(RechargeRecordActivity.class).setup();
        assertEquals(ReLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }
}
