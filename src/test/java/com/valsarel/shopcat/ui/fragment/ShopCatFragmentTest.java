/*
 * Robolectric tests of the cart tab. Each test builds a fresh user whose server cart holds the
 * given goods. The first test checks rows, changes a count, deletes a row and settles, and
 * compares the tab's list, the bottom bar, toasts, the main badge and the server's cart. The
 * helpers share the fields main, cart and list, which only cartOf sets, so cartOf must run before
 * tapRow, total or any use of list. The second test covers a delete after the user's ticket is
 * expired on the server.
 */
package com.valsarel.shopcat.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.activity.AddaddressActivity;
import com.valsarel.shopcat.ui.activity.BankManagerActivity;
import com.valsarel.shopcat.ui.activity.ReLoginActivity;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopCatFragmentTest {

    private MainActivity main;
    private ShopCatFragment cart;
    private ListView list;

    /** A new user whose server cart holds these goods, on the cart tab once it has loaded them. */
    private void cartOf(String phone, String... spids) {
        main = AppRun.newUserOnMainScreen(phone);
        // The goods go into the server cart before the cart tab is opened, so the tab's first load
        // must already show every one of them.
        for (String spid : spids) AppRun.call(Constant.USER_ADDSHOPCAT, "spid", spid);
        AppRun.tap(main, R.id.rl_shopcat);
        cart = AppRun.fragment(main, ShopCatFragment.class);
        list = AppRun.pullList(cart.getView());
        // The test goes on only once cart.list holds one entry per spid passed in.
        AppRun.waitFor(() -> cart.list.size() == spids.length);
    }

    /** Taps a view of the cart's row {@code i}, as the list binds it. */
    private void tapRow(int i, int id) {
        // The adapter's positions count the list's header views, so cart row i sits at
        // getHeaderViewsCount() + i. The row view is built anew with no convertView, and the tap
        // goes to its child with the given id.
        AppRun.tap(list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list).findViewById(id));
    }

    private String total() {
        View bar = cart.getView().findViewById(R.id.ll_bottomcontent);
        // The text is empty while the bottom bar is hidden, so an empty result means the bar is
        // not shown.
        return bar.getVisibility() == View.VISIBLE ? AppRun.texts(bar) : "";
    }

    private JSONArray serverCart() {
        return AppRun.call(Constant.USER_GWCBAR).getJSONArray("List");
    }

    @Test
    public void checkCountDeleteAndSettleVirtualGoodsIntoAnOrder() {
        String phone = "13900060401";
        cartOf(phone, "101", "201", "301", "302");
        // Nothing is checked yet, so the bottom bar must still be hidden.
        assertEquals("", total());
        list.performItemClick(null, 1, 0);
        tapRow(0, R.id.rl_jia);
        list.performItemClick(null, 2, 0);
        // Two rows are checked, so the settle label counts 2. total() is also the assertion's
        // message, so a mismatch prints the bar's actual text.
        assertTrue(total(), total().contains("1100积分") && total().contains("结算(2)"));

        // This deletes the fourth row (spid 302) once the dialog's tv_sure confirms it. The tab's
        // list, the server cart and the main badge must all drop from 4 to 3.
        tapRow(3, R.id.rl_del);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        AppRun.waitFor(() -> cart.list.size() == 3);
        assertEquals("购物车删除成功!", AppRun.toast());
        assertEquals(3, serverCart().size());
        AppRun.waitFor(() -> "3".contentEquals(main.tv_shopcount.getText()));

        AppRun.tap(cart.getView().findViewById(R.id.rl_calc));
        // The new user has no points yet, so settling the checked rows is refused with a toast.
        assertEquals("没有足够的积分可以支付!", AppRun.toast());

        AppRun.funded(phone);
        AppRun.tap(cart.getView().findViewById(R.id.rl_calc));   // the unchecked physical goods need no address
        // Once funded, settling the two checked rows opens BankManagerActivity for 1100积分. Only
        // the unchecked 301 stays in the cart, both in the tab's list and on the server.
        Activity pay = AppRun.follow(main);
        assertEquals(BankManagerActivity.class, pay.getClass());
        AppRun.waitFor(() -> "1100积分".contentEquals(((TextView) pay.findViewById(R.id.tv_totalscore)).getText()));
        assertEquals(1, cart.list.size());
        assertEquals("301", cart.list.get(0).spid);
        assertEquals("301", serverCart().getJSONObject(0).getString("spid"));

        // Now only the physical 301 is checked. A user with no address gets the address dialog,
        // and confirming it starts AddaddressActivity.
        list.performItemClick(null, 1, 0);
        AppRun.tap(cart.getView().findViewById(R.id.rl_calc));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("检测到您尚未设置收货地址", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());
        AppRun.tap(ask.findViewById(R.id.tv_sure));
        assertEquals(AddaddressActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void anInvalidTicketOpensReLogin() {
        String phone = "13900060402";
        cartOf(phone, "102");
        // After the ticket is expired on the server, the confirmed delete must open
        // ReLoginActivity and leave the tab's list at its one row.
        AppRun.server().expireTicket(phone);
        tapRow(0, R.id.rl_del);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(ReLoginActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertEquals(1, cart.list.size());
    }
}
