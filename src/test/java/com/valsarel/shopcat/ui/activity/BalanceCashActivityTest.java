package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.Centre;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceCashActivityTest {

    static void card(String phone, String number) {
        AppRun.call(Constant.USER_UPDATEPWD_GETCODE);
        AppRun.call(Constant.USER_SAVE_BANKCARD, "bankname", "招商银行", "bankcard", number, "tel", phone,
                "yzm", AppRun.server().lastCode(phone), "mr", "0", "bank_id", "");
    }

    @Test
    public void theChosenCardGetsTheAmountAndTheBalanceFalls() {
        final String phone = "13500070016";
        Centre.verifiedUser(phone, "110101199001011234");
        Centre.recharge(phone, "CP01", "100");
        AppRun.server().advanceDays(31);   // the 30-day card matures: 100 yuan withdrawable
        MyApplication.user.list.ktxjf = AppRun.server().user(phone).getString("ktxjf");
        AppRun.server().advanceDays(-31);  // the server's clock back for the tests after
        BalanceCashActivity a = Robolectric.buildActivity(BalanceCashActivity.class).setup().get();
        AppRun.waitFor(() -> a.rl_add.getVisibility() == View.VISIBLE);   // no card yet
        assertEquals("100", a.tv_canusescore.getText().toString());
        Centre.type(a, R.id.et_jf, "100");
        Centre.click(a.btn_next);
        assertEquals("请设置提现银行卡号!", Centre.toast());

        card(phone, "6225880000001111");
        card(phone, "6225880000002222");
        final BalanceCashActivity b = Robolectric.buildActivity(BalanceCashActivity.class).setup().get();
        AppRun.waitFor(() -> b.ll_content.getChildCount() == 2);
        assertEquals("招商银行 | 6225 **** **** 1111 | ", AppRun.texts(b.ll_content.getChildAt(0)));
        Centre.type(b, R.id.et_jf, "50");
        Centre.click(b.btn_next);
        assertEquals("至少提现100!", Centre.toast());
        Centre.click(b.ll_content.getChildAt(1));
        Centre.type(b, R.id.et_jf, "100");
        Centre.click(b.btn_next);
        Centre.waitToast("提现申请已提交,预计1个工作日内到账");
        assertTrue(b.isFinishing());
        AppRun.waitFor(() -> "0".equals(MyApplication.user.list.ktxjf));
        assertEquals("0", AppRun.server().user(phone).getString("ktxjf"));
        assertEquals("招商银行(尾号2222)", AppRun.call(Constant.USER_CHANGEERECORD).getJSONArray("wdlist")
                .getJSONObject(0).getString("bankinfo"));
    }
}
