/*
 * Cashes out a matured balance to a chosen bank card. With no card, the add row shows and
 * submitting asks for a card. With two cards, "." and 50 are both refused with the 100 minimum.
 * Tapping the second card selects it, and submitting 100 finishes the screen. The withdrawable
 * points then drop to 0 in the app's user and on the server, and the record names the card ending
 * 2222.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceCashActivityTest {

    @Test
    public void theChosenCardGetsTheAmountAndTheBalanceFalls() {
        final String phone = "13500070016";
        AppRun.verifiedUser(phone, "110101199001011234");
        AppRun.recharge(phone, "CP01", "100");
        AppRun.matureRecharges(phone);   // the 30-day card matures: 100 yuan withdrawable
        BalanceCashActivity a = Robolectric.buildActivity(BalanceCashActivity.class).setup().get();
        AppRun.waitFor(() -> a.rl_add.getVisibility() == View.VISIBLE);   // no card yet
        assertEquals("100", a.tv_canusescore.getText().toString());
        AppRun.type(a, R.id.et_jf, "100");
        AppRun.tap(a.btn_next);
        assertEquals("请设置提现银行卡号!", AppRun.toast());

        AppRun.addCard(phone, "招商银行", "6225880000001111");
        AppRun.addCard(phone, "招商银行", "6225880000002222");
        // A fresh screen is built so that it loads the two cards just added through the API.
        final BalanceCashActivity b = Robolectric.buildActivity(BalanceCashActivity.class).setup().get();
        AppRun.waitFor(() -> b.ll_content.getChildCount() == 2);
        assertEquals("招商银行 | 6225 **** **** 1111 | ", AppRun.texts(b.ll_content.getChildAt(0)));
        // Input that is not a number gets the same minimum-amount refusal as 50 does.
        AppRun.type(b, R.id.et_jf, ".");
        AppRun.tap(b.btn_next);
        assertEquals("至少提现100!", AppRun.toast());
        AppRun.type(b, R.id.et_jf, "50");
        AppRun.tap(b.btn_next);
        assertEquals("至少提现100!", AppRun.toast());
        // Selecting the second row decides which card the record at the end names.
        AppRun.tap(b.ll_content.getChildAt(1));
        AppRun.type(b, R.id.et_jf, "100");
        AppRun.tap(b.btn_next);
        AppRun.waitToast("提现申请已提交,预计1个工作日内到账");
        assertTrue(b.isFinishing());
        AppRun.waitFor(() -> "0".equals(MyApplication.user.list.ktxjf));
        assertEquals("0", AppRun.server().user(phone).getString("ktxjf"));
        assertEquals("招商银行(尾号2222)", AppRun.call(Constant.USER_CHANGEERECORD).getJSONArray("wdlist")
                .getJSONObject(0).getString("bankinfo"));
    }
}
