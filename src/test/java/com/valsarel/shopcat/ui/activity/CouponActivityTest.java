/*
 * A user with 1500 points and a pay password buys three of item 101 and one of item 201.
 * Confirming receipt of the 201 order moves its coupon to the used tab. An unused row shows a
 * green value and a count badge of 3. A used row is grey and has no badge. Clicking the used tab
 * highlights it, and tapping the unused coupon opens its detail with the same code.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Test
    public void unusedAndUsedTabsWithTheirColoursAndCountBadgeAndACouponOpensItsDetail() {
        AppRun.userWithRecharges("13600081031", "CP03", 1000, 1);   // 1500 points
        AppRun.call(Constant.USER_SETCHANGEPWD, "jymm", AppRun.PAY_PWD);
        AppRun.buy("101", "3");
        String received = AppRun.buy("201", "1");
        AppRun.call(Constant.USER_ORDER_SURE, "orderid", received);   // its coupon is used

        FragmentActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        AppRun.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2
                && AppRun.rowCount(AppRun.tabList(a, 0)) == 1 && AppRun.rowCount(AppRun.tabList(a, 1)) == 1);
        ListView unused = AppRun.tabList(a, 0), used = AppRun.tabList(a, 1);
        // Position 1 skips the pull header row.
        View row = unused.getAdapter().getView(1, null, unused);
        assertEquals("星河咖啡50元代金券", AppRun.text(row, R.id.txt_name));
        // 0xff019781 is the opaque form of #019781, the same green the tabs use. The used row's
        // 0xff999999 is grey.
        assertEquals(0xff019781, ((TextView) row.findViewById(R.id.txt_value)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_num).getVisibility());
        assertEquals("3", AppRun.text(row, R.id.txt_num));
        row = used.getAdapter().getView(1, null, used);
        assertEquals("2D电影通兑券", AppRun.text(row, R.id.txt_name));
        assertEquals(0xff999999, ((TextView) row.findViewById(R.id.txt_value)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.ll_num).getVisibility());

        ((TextView) a.findViewById(R.id.tv_tab_used)).performClick();
        AppRun.pass(1);
        assertEquals(Color.parseColor("#019781"), ((TextView) a.findViewById(R.id.tv_tab_used)).getCurrentTextColor());

        AppRun.tapRow(unused, 0);
        Activity detail = AppRun.follow(a);
        assertEquals(CouponDetailActivity.class, detail.getClass());
        assertEquals("星河咖啡50元代金券", AppRun.text(detail, R.id.tv_name));
        assertEquals("未使用", AppRun.text(detail, R.id.tv_status));
        // The detail screen must show the same coupon code as the row it was opened from.
        assertEquals(AppRun.text(unused.getAdapter().getView(1, null, unused), R.id.txt_code), AppRun.text(detail, R.id.tv_code));
    }
}
