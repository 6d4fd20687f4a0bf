package com.valsarel.shopcat.ui.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Issue 8 setup: what a user does elsewhere in the app (real name, recharges, orders), done over HTTP. */
final class Issue8Setup {

    private Issue8Setup() {
    }

    /** Posts to the server as the logged-in user (userid, ticket added); fails unless "01". */
    static JSONObject call(String url, String... kv) {
        JSONObject o = AppRun.call(url, kv);
        if (!"01".equals(o.getString("Result"))) {
            throw new AssertionError(url + " -> " + o);
        }
        return o;
    }

    /** A new user, real-name checked, with n paid Alipay recharges of the product (CP01 100 yuan, CP03 1000). */
    static void userWithRecharges(String phone, String cpbh, int amount, int n) {
        AppRun.newUser(phone);
        call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", "11010119900101123X");
        for (int i = 0; i < n; i++) {
            call(Constant.USER_HYUAN_RECHARGE, "czfs", "2", "cpbh", cpbh, "czje", "" + amount);
        }
        AppRun.server().confirmPayments(phone);
    }

    /** Adds a bank card, with the SMS code the server sends. */
    static void addCard(String phone, String card) {
        String id = call(Constant.USER_UPDATEPWD_GETCODE).getJSONObject("List").getString("dxyzmid");
        call(Constant.USER_SAVE_BANKCARD, "bankname", "工商银行", "bankcard", card, "tel", phone,
                "yzm", AppRun.server().lastCode(phone), "dxyzmid", id);
    }

    /** Orders goods (spid, quantity) and pays with the transaction password "123456"; returns the order id. */
    static String buy(String spid, String qty) {
        String orderid = call(Constant.USER_SUBMITORDER, "spid", spid, "spsl", qty).getJSONObject("List").getString("orderid");
        call(Constant.USER_CHEWCKPWD, "jymm", "123456");
        call(Constant.USER_BANKPAY, "orderid", orderid);
        return orderid;
    }

    /** The list page of the screen's pager tab. */
    static ListView tabList(android.support.v4.app.FragmentActivity a, int tab) {
        return list(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + tab).getView());
    }

    /** The pull-to-refresh list of the screen's (current) list page. */
    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_main)).getRefreshableView();
    }

    /** Rows in the list, without the pull-to-refresh header. */
    static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Scrolls the list to its end and flings/settles there, as the system reports a fling to the bottom. */
    static void flingToBottom(ListView lv) {
        lv.setSelection(lv.getAdapter().getCount() - 1 - lv.getFooterViewsCount());
        AppRun.pass(1);
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange", ClassParameter.from(int.class, state));
        }
    }

    /** Pulls the list down from its top and lets go, as a finger does to refresh. */
    static void pullDown(PullToRefreshListView ptr) {
        ptr.getRefreshableView().setSelection(0);
        AppRun.pass(1);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1000; y += 10) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    /** Taps the list's row (0 = first record). */
    static void tapRow(ListView lv, int row) {
        int position = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
    }

    /** The text of the row's view with that id (0 = first record). */
    static String rowText(ListView lv, int row, int id) {
        View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
