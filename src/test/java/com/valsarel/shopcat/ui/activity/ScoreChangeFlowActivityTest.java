/*
 * Drives the points-for-data exchange screen against the test server: the offers shown, choosing
 * one, refusal when points fall short, a successful exchange and the record it leaves. The second
 * test makes eleven exchanges to check that the record list loads ten rows first and exactly one
 * more page on reaching the bottom.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.ScoreChangeRecordFragment;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreChangeFlowActivityTest {

    @Test
    public void anOfferIsExchangedForPointsAndShownInTheRecords() {
        String phone = "13800137001";   // a Beijing mobile prefix in assets/address.db
        AppRun.verifiedUser(phone, "110101199001011234");
        AppRun.recharge(phone, "CP02", "500");   // 600 points
        // The screen's available points come from the in-memory user at setup, so that user is
        // given the same 600 the recharge put on the server before the activity is built.
        com.valsarel.shopcat.application.MyApplication.user.list.kyjf = "600";
        ScoreChangeFlowActivity a = Robolectric.buildActivity(ScoreChangeFlowActivity.class).setup().get();
        assertEquals("138****7001(北京移动)", a.tv_tel.getText().toString());
        assertEquals("600", a.tv_canusescore.getText().toString());
        assertEquals("200积分兑换 20M 500积分兑换 50M 1000积分兑换 100M", a.tv_score1.getText() + " " + a.tv_flow1.getText()
                + " " + a.tv_score2.getText() + " " + a.tv_flow2.getText() + " " + a.tv_score3.getText() + " " + a.tv_flow3.getText());
        // With no offer chosen, the next button only shows a toast and nothing is sent.
        AppRun.tap(a, R.id.btn_next);
        assertEquals("请先选择需要兑换的数量!", AppRun.toast());
        AppRun.tap(a.rl_item_onehandred);
        // The 1000-point offer needs more than the 600 available, so it is refused.
        AppRun.tap(a, R.id.btn_next);
        AppRun.waitToast("可用积分不足");
        AppRun.tap(a.rl_item_fifty);
        assertTrue(a.rl_item_fifty.isSelected());
        AppRun.tap(a, R.id.btn_next);
        AppRun.waitToast("兑换成功!");
        assertTrue(a.isFinishing());
        // 600 minus the 500 spent on the 50M offer leaves 100 on the server.
        assertEquals("100", AppRun.server().user(phone).getString("kyjf"));

        AppRun.tap(a, R.id.rl_changerecord);
        ScoreChangeRecordActivity r = (ScoreChangeRecordActivity) AppRun.follow(a);
        final ListView lv = AppRun.pullList(r, ScoreChangeRecordFragment.class);
        AppRun.waitFor(() -> AppRun.rows(lv).size() == 1);
        // Row columns are the offer name, the amount, a date starting with a four-digit year, the
        // points spent, then an empty last column.
        assertTrue(AppRun.rows(lv).get(0), AppRun.rows(lv).get(0).matches("手机流量50M \\| 50M \\| \\d{4}-.* \\| 消费积分500 \\| "));
    }

    @Test
    public void recordsComeInPagesOfTenAndTheNextPageOnceAtTheBottom() {
        AppRun.userWithRecharges("13800137002", "CP03", 1000, 2);   // 3000 points
        for (int i = 0; i < 11; i++) {
            // Eleven exchanges of 200 spend 2200 of the 3000 points, so every call succeeds and
            // eleven records exist, one more than a page.
            AppRun.call(Constant.USER_SCORECHANGEFLOW, "dhjf", "200", "ll", "20");
        }
        ScoreChangeRecordActivity r = Robolectric.buildActivity(ScoreChangeRecordActivity.class).setup().get();
        final ListView lv = AppRun.pullList(r, ScoreChangeRecordFragment.class);
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 10);
        AppRun.flingToBottom(lv);
        AppRun.waitFor(() -> AppRun.rowCount(lv) == 11);
        // Waiting another second and counting again checks that the bottom does not trigger a
        // further load that would add rows.
        AppRun.pass(1);
        assertEquals(11, AppRun.rowCount(lv));
    }
}
