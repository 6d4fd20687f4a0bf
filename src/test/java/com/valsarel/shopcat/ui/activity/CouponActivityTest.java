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
        Issue8Setup.userWithRecharges("13600081031", "CP03", 1000, 1);   // 1500 points
        Issue8Setup.call(Constant.USER_SETCHANGEPWD, "jymm", "123456");
        Issue8Setup.buy("101", "3");
        String received = Issue8Setup.buy("201", "1");
        Issue8Setup.call(Constant.USER_ORDER_SURE, "orderid", received);   // its coupon is used

        FragmentActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
        AppRun.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2
                && Issue8Setup.rows(Issue8Setup.tabList(a, 0)) == 1 && Issue8Setup.rows(Issue8Setup.tabList(a, 1)) == 1);
        ListView unused = Issue8Setup.tabList(a, 0), used = Issue8Setup.tabList(a, 1);
        View row = unused.getAdapter().getView(1, null, unused);
        assertEquals("星河咖啡50元代金券", text(row, R.id.txt_name));
        assertEquals(0xff019781, ((TextView) row.findViewById(R.id.txt_value)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_num).getVisibility());
        assertEquals("3", text(row, R.id.txt_num));
        row = used.getAdapter().getView(1, null, used);
        assertEquals("2D电影通兑券", text(row, R.id.txt_name));
        assertEquals(0xff999999, ((TextView) row.findViewById(R.id.txt_value)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.ll_num).getVisibility());

        ((TextView) a.findViewById(R.id.tv_tab_used)).performClick();
        AppRun.pass(1);
        assertEquals(Color.parseColor("#019781"), ((TextView) a.findViewById(R.id.tv_tab_used)).getCurrentTextColor());

        Issue8Setup.tapRow(unused, 0);
        Activity detail = AppRun.follow(a);
        assertEquals(CouponDetailActivity.class, detail.getClass());
        assertEquals("星河咖啡50元代金券", text(detail.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("未使用", text(detail.getWindow().getDecorView(), R.id.tv_status));
        assertEquals(text(unused.getAdapter().getView(1, null, unused), R.id.txt_code), text(detail.getWindow().getDecorView(), R.id.tv_code));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
