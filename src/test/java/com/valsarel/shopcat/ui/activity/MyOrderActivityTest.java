/*
 * Checks MyOrderActivity's three status tabs and what their rows open. A funded user with an
 * address places two orders and pays one from the balance, so the tabs hold two orders in all, one
 * unpaid and one paid. An unpaid row starts BankManagerActivity with that order's id. A paid row
 * opens MyOrderDetailActivity, whose confirm-receipt button completes the order, and the lists
 * then reload. A detail screen opened afterwards for the completed order must hide that button.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

    /** The order list of the tab whose "status" is given ("0" all, "2" unpaid, "1" paid). */
    private static ListView tab(FragmentActivity orders, String status) {
        // Matches each fragment's status argument and also requires a view, since a tab not yet
        // created has no list to read. If nothing matches, it throws AssertionError so a missing
        // tab fails the test.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (status.equals(f.getArguments().getString("status")) && f.getView() != null) {
                return AppRun.pullList(f.getView());
            }
        }
        throw new AssertionError("no tab " + status);
    }

    private static String order(String spid) {
        // Submits one unit of product spid to the server and returns the new order id from the
        // reply's List object.
        return AppRun.call(Constant.USER_SUBMITORDER, "spid", spid, "spsl", "1", "ordersource", "1")
                .getJSONObject("List").getString("orderid");
    }

    @Test
    public void tabsByStatusAnUnpaidOrderOpensPaymentAPaidOneItsDetail() {
        String phone = "13900060601";
        MainActivity main = AppRun.newUserOnMainScreen(phone);
        AppRun.funded(phone);
        AppRun.address("赵六", "天平路3号");
        String unpaid = order("101"), paid = order("302");
        // The pay password is checked on the server before the second order is paid from the bank
        // balance.
        AppRun.call(Constant.USER_CHEWCKPWD, "jymm", AppRun.PAY_PWD);
        AppRun.call(Constant.USER_BANKPAY, "orderid", paid, "address_id", "");

        AppRun.tap(main, R.id.rl_myscore);
        AppRun.tap(main, R.id.rl_myorder);
        FragmentActivity orders = (FragmentActivity) AppRun.follow(main);
        AppRun.waitFor(() -> AppRun.rowCount(tab(orders, "0")) == 2 && AppRun.rowCount(tab(orders, "2")) == 1 && AppRun.rowCount(tab(orders, "1")) == 1);
        ListView all = tab(orders, "0");
        // Row position 1 of the all tab must show the paid order's product, its 1200 points and
        // the completed status.
        String row = AppRun.texts(all.getAdapter().getView(1, null, all));
        assertTrue(row, row.contains("家庭洗护套装") && row.contains("1200积分") && row.contains("已完成"));

        // In a tab with one order, position 1 is that order, and the started intent must carry its
        // id under orderId.
        tab(orders, "2").performItemClick(null, 1, 0);
        Intent pay = AppRun.nextStarted();
        assertEquals(BankManagerActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, pay.getStringExtra("orderId"));

        tab(orders, "1").performItemClick(null, 1, 0);
        Activity detail = AppRun.follow(orders);
        TextView state = (TextView) detail.findViewById(R.id.tv_statu);
        AppRun.waitFor(() -> "待收货".contentEquals(state.getText()));
        assertEquals(paid, ((TextView) detail.findViewById(R.id.tv_orderid)).getText().toString());
        assertTrue(AppRun.texts(detail.findViewById(R.id.tv_addresss)).contains("天平路3号"));

        // A new unpaid order is placed while the detail is open; it only appears once the tabs
        // reload after the receipt.
        order("102");   // shows once the lists reload
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_sure).getVisibility());
        AppRun.tap(detail, R.id.btn_sure);
        AppRun.waitToast("确认收货成功!");
        assertTrue(detail.isFinishing());
        assertEquals("已完成", AppRun.call(Constant.USER_ORDERDETAIL, "orderid", paid).getJSONObject("List").getString("statussm"));
        // Because of order 102, the all tab goes from two to three and the unpaid tab from one to
        // two.
        AppRun.waitFor(() -> AppRun.rowCount(tab(orders, "0")) == 3 && AppRun.rowCount(tab(orders, "2")) == 2);

        // a received order no longer offers the confirmation
        Activity done = Robolectric.buildActivity(MyOrderDetailActivity.class, new Intent().putExtra("orderId", paid)).setup().get();
        AppRun.waitFor(() -> "已完成".contentEquals(((TextView) done.findViewById(R.id.tv_statu)).getText()));
        assertEquals(View.GONE, done.findViewById(R.id.btn_sure).getVisibility());
    }
}
