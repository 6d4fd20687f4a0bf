/*
 * Pays an order on BankManagerActivity. The screen opens with the first address. Backing out of
 * the address picker keeps it, and picking the second address switches to it. On the pay keypad a
 * wrong password is refused, then the right one pays. The order is then status 1 with the picked
 * address id, 800 points are taken leaving 700, and an order-refresh broadcast is sent.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.fragment.AddressManagerFragment;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BankManagerActivityTest {

    /**
     * Each entry sits at the index of its digit, so the character '7' minus '0' gives 7 and picks
     * rl_num7.
     */
    private static final int[] DIGITS = {R.id.rl_num0, R.id.rl_num1, R.id.rl_num2, R.id.rl_num3, R.id.rl_num4,
            R.id.rl_num5, R.id.rl_num6, R.id.rl_num7, R.id.rl_num8, R.id.rl_num9};

    /** Types digits on the pay dialog's keypad. */
    static void type(Dialog keypad, String digits) {
        for (char c : digits.toCharArray()) AppRun.tap(keypad.findViewById(DIGITS[c - '0']));
    }

    /** The address list opened from the settlement screen, loaded. */
    private static ListView pickList(Activity bank, Activity[] out) {
        AppRun.tap(bank, R.id.rl_updateaddress);
        out[0] = AppRun.follow(bank);
        ListView list = AppRun.pullList(out[0], AddressManagerFragment.class);
        // Two rows means both seeded addresses have loaded.
        AppRun.waitFor(() -> AppRun.rowCount(list) == 2);
        return list;
    }

    @Test
    public void changeTheAddressThenPayWithTheTransactionPassword() {
        String phone = "13900060501";
        AppRun.newUserOnMainScreen(phone);
        AppRun.funded(phone);
        AppRun.address("李四", "南京东路1号");
        String other = AppRun.address("王五", "外滩2号");
        String orderId = AppRun.call(Constant.USER_SUBMITORDER, "spid", "301", "spsl", "1", "ordersource", "1")
                .getJSONObject("List").getString("orderid");
        Activity bank = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BankManagerActivity.class)
                .putExtra("orderId", orderId)).get();
        TextView name = (TextView) bank.findViewById(R.id.tv_name);
        AppRun.waitFor(() -> "李四".contentEquals(name.getText()));
        assertEquals("确定支付800积分", ((TextView) bank.findViewById(R.id.btn_surepay)).getText().toString());

        Activity[] picker = new Activity[1];
        pickList(bank, picker);
        picker[0].onBackPressed();
        AppRun.returnResult(picker[0], bank);
        // Backing out returns nothing to use, so the first address stays.
        assertEquals("李四", name.getText().toString());
        // Position 2 is the second address, because row 0 is the pull header.
        pickList(bank, picker).performItemClick(null, 2, 0);
        AppRun.returnResult(picker[0], bank);
        assertEquals("王五", name.getText().toString());
        assertTrue(((TextView) bank.findViewById(R.id.tv_addresss)).getText().toString().endsWith("外滩2号"));

        AppRun.tap(bank, R.id.btn_surepay);
        Dialog keypad = ShadowDialog.getLatestDialog();
        type(keypad, "111111");
        AppRun.waitToast("交易密码错误");
        // Six deletes clear the six wrong digits before the right password is typed.
        for (int i = 0; i < 6; i++) AppRun.tap(keypad.findViewById(R.id.rl_delete));
        type(keypad, AppRun.PAY_PWD);
        AppRun.waitFor(bank::isFinishing);
        JSONObject order = AppRun.call(Constant.USER_ORDERDETAIL, "orderid", orderId).getJSONObject("List");
        assertEquals("1", order.getString("status"));
        assertEquals(other, order.getString("address_id"));
        assertEquals("700", AppRun.server().user(phone).getString("zjf"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constant.REFRESH_ORDER.equals(i.getAction())));
    }
}
