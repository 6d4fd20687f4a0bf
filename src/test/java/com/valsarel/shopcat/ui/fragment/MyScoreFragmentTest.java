/*
 * Tests the points tab of the main screen. It shows the masked phone, the name and the user's
 * points with two decimals, reloads them on a pull to refresh, hides the unread badge once every
 * message and notice is read, and opens one screen per row. A refresh with an expired ticket opens
 * re-login. pull() triggers a refresh without a gesture by calling the layout's listener directly.
 */
package com.valsarel.shopcat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.activity.*;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyScoreFragmentTest {

    private static void pull(View page) throws Exception {
        SwipeRefreshLayout sw = (SwipeRefreshLayout) page.findViewById(R.id.sw_refresh);
        // The listener is private in SwipeRefreshLayout, so reflection reads it;
        // setRefreshing(true) first puts the layout in the state a real pull leaves it in.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        sw.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(sw)).onRefresh();
    }

    @Test
    public void showsTheUsersPointsRefreshesFollowsUnreadAndOpensEachRow() throws Exception {
        String phone = "13500070001";
        AppRun.verifiedUser(phone, "110101199001011234");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // The points tab shows after its button is clicked and the main looper runs for a second.
        main.findViewById(R.id.rl_myscore).performClick();
        AppRun.pass(1);
        final View page = AppRun.fragment(main, MyScoreFragment.class).getView();
        final View badge = page.findViewById(R.id.tv_msgnum);
        AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE);   // welcome message and notices unread
        assertEquals("135****0001", AppRun.text(page, R.id.tv_tel));
        assertEquals("张三", AppRun.text(page, R.id.tv_name));
        assertEquals("0.00", AppRun.text(page, R.id.tv_canusescore));

        AppRun.recharge(phone, "CP01", "100");   // +100 points on the server
        pull(page);
        // After the 100 recharge, the available, total and reward totals all read 100.00.
        AppRun.waitFor(() -> "100.00".equals(AppRun.text(page, R.id.tv_canusescore)));
        assertEquals("100.00", AppRun.text(page, R.id.tv_totalscore));
        assertEquals("100.00", AppRun.text(page, R.id.tv_totalscorereward));
        assertTrue(!((SwipeRefreshLayout) page.findViewById(R.id.sw_refresh)).isRefreshing());

        // everything read: back on the screen, the badge goes
        com.alibaba.fastjson.JSONObject msgs = AppRun.call(Constant.USER_MESSAGE);
        // The message list and the notice list are each marked read one message id at a time.
        for (String list : new String[]{"messlist", "noticlist"}) {
            for (Object m : msgs.getJSONArray(list)) {
                AppRun.call(Constant.USER_MESSAGEREAD, "messid", ((com.alibaba.fastjson.JSONObject) m).getString("messageid"));
            }
        }
        c.pause().stop().restart().start().resume();
        AppRun.waitFor(() -> badge.getVisibility() != View.VISIBLE);
        // xsflag "0" is held in the in-memory user once nothing is unread.
        assertEquals("0", MyApplication.user.list.xsflag);

        // rows and screens pair by index, so the eleventh row must open the eleventh screen and
        // both arrays have to change together.
        int[] rows = {R.id.ll_userdetail, R.id.rl_myorder, R.id.rl_mymessage, R.id.rl_about, R.id.rl_safeprotect,
                R.id.rl_moneycash, R.id.rl_scorechangeflow, R.id.rl_coupon, R.id.rl_cashrecord, R.id.rl_scorereward,
                R.id.rl_rechargerecord};
        Class<?>[] screens = {UserdetailActivity.class, MyOrderActivity.class, MessageActivity.class, AboutActivity.class,
                PubLicWebViewActivity.class, BalanceCashActivity.class, ScoreChangeFlowActivity.class, CouponActivity.class,
                ChangeRecordActivity.class, ScoreRewardActivity.class, RechargeRecordActivity.class};
        // Read once before the loop so that a start made earlier is not compared against the first
        // row.
        AppRun.started(main);
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), AppRun.started(main));
        }
    }

    @Test
    public void anInvalidTicketOnRefreshOpensReLogin() throws Exception {
        String phone = "13500070002";
        AppRun.newUser(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_myscore).performClick();
        AppRun.pass(1);
        View page = AppRun.fragment(main, MyScoreFragment.class).getView();
        AppRun.pass(1);
        // Called once before the ticket expires so the later wait only sees the re-login caused by
        // this refresh.
        AppRun.reLoginStarted();
        AppRun.server().expireTicket(phone);
        pull(page);
        AppRun.waitFor(AppRun::reLoginStarted);
    }
}
