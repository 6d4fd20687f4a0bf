/*
 * Shows cash-out records on an arrived tab and a pending tab. The server clock moves 31 days so
 * that the three recharges mature. Two cash-outs are made 2 days apart, so only the first has
 * arrived. The finally block moves the clock back 33 days even when an assertion fails. The second
 * test removes ydlist from a real answer and passes it to the first tab's parseJson through
 * reflection, to show that an answer without that list gives no rows.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ChangeRecordActivityTest {

    @Test
    public void arrivedAndPendingCashOutsOnTheirTabs() {
        String phone = "13600081021";
        // Three recharges of 100 give the 300 that can be cashed out once they mature.
        AppRun.userWithRecharges(phone, "CP01", 100, 3);
        try {
            AppRun.server().advanceDays(31);   // the recharges mature: 300 yuan can be cashed out
            AppRun.addCard(phone, "工商银行", "6222020200112233");
            AppRun.call(Constant.USER_JFTX, "yhk", "6222020200112233", "txje", "200");
            AppRun.server().advanceDays(2);    // that one has arrived
            AppRun.call(Constant.USER_JFTX, "yhk", "6222020200112233", "txje", "100");

            FragmentActivity a = Robolectric.buildActivity(ChangeRecordActivity.class).setup().get();
            TextView arrivedTab = (TextView) a.findViewById(R.id.tv_tab_arrived), pendingTab = (TextView) a.findViewById(R.id.tv_tab_pending);
            // Both tab fragments must exist and each list must hold one row before the test reads
            // them.
            AppRun.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2
                    && AppRun.rowCount(AppRun.tabList(a, 0)) == 1 && AppRun.rowCount(AppRun.tabList(a, 1)) == 1);
            ListView arrived = AppRun.tabList(a, 0), pending = AppRun.tabList(a, 1);
            assertEquals("200元", AppRun.rowText(arrived, 0, R.id.tv_num));
            assertEquals("提现至工商银行(尾号2233)", AppRun.rowText(arrived, 0, R.id.tv_name));
            // The arrived tab is highlighted when the screen opens. The colour swap is checked
            // after the pending tab is clicked.
            assertEquals(Color.parseColor("#019781"), arrivedTab.getCurrentTextColor());

            pendingTab.performClick();
            AppRun.pass(1);
            assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_content)).getCurrentItem());
            assertEquals(Color.parseColor("#019781"), pendingTab.getCurrentTextColor());
            assertEquals(Color.parseColor("#666666"), arrivedTab.getCurrentTextColor());
            assertEquals("100元", AppRun.rowText(pending, 0, R.id.tv_num));
            assertEquals("余额提现", AppRun.rowText(pending, 0, R.id.tv_type));
        } finally {
            // Undoes both moves, 31 + 2 = 33 days.
            AppRun.server().advanceDays(-33);  // back to the clock the other tests know
        }
    }

    @Test
    public void anAnswerWithoutTheTabsListShowsNoRows() {
        AppRun.newUser("13600081022");
        FragmentActivity a = Robolectric.buildActivity(ChangeRecordActivity.class).setup().get();
        AppRun.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        JSONObject answer = AppRun.call(Constant.USER_CHANGEERECORD);
        answer.remove("ydlist");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 is the arrived tab's fragment.
        ReflectionHelpers.callInstanceMethod(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":0"),
                "parseJson", ClassParameter.from(String.class, answer.toJSONString()), ClassParameter.from(boolean.class, true));
        assertEquals(0, AppRun.rowCount(AppRun.tabList(a, 0)));
    }
}
