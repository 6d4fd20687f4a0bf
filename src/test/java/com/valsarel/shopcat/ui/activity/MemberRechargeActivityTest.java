package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.fragment.RechargeFragmentTest;
import com.valsarel.shopcat.url.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberRechargeActivityTest {

    /** Opens the recharge of the tab's first product (月享卡, 100 yuan). */
    private static MemberRechargeActivity open(MainActivity main) {
        ListView list = RechargeFragmentTest.products(main);
        // Clicks list position 2 with id 0, then takes whatever activity main started next and
        // treats it as the recharge screen.
        list.performItemClick(null, 2, 0);
        return (MemberRechargeActivity) AppRun.follow(main);
    }

    /** Alipay's stand-in answers unpaid again for the tests after. */
    @After
    public void unpaid() {
        PayTask.setResultStatus(null);
    }

    @Test
    public void withoutRealNameOrPayPasswordTheUserIsSentToSetThem() {
        MainActivity main = AppRun.newUserOnMainScreen("13900060101");
        MemberRechargeActivity page = open(main);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你的账户目前未认证，请认证", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());
        // Confirming the dialog must start the real-name check screen.
        ask.findViewById(R.id.tv_sure).performClick();
        assertEquals(RealnameCheckActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // the name known here but not on the server: the server's refusal is shown
        MyApplication.user.list.xm = "张三";
        MyApplication.user.list.ysz = "n";
        AppRun.tapForToast("请先完成实名认证", page.findViewById(R.id.btn_next));

        // Registers the real name on the server and marks the local user y, so the reopened page
        // skips the first dialog and asks for the pay password instead.
        AppRun.call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", "11010119900307001X");
        MyApplication.user.list.ysz = "y";
        page = open(main);
        ask = ShadowDialog.getLatestDialog();
        assertEquals("检测到您尚未设置交易密码", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());
        ask.findViewById(R.id.tv_sure).performClick();
        assertEquals(SetChangePwdActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void wechatAndAlipayGoThroughTheirStandInsAndEndUnpaidUnlessPaid() {
        String phone = "13900060102";
        MainActivity main = AppRun.newUserOnMainScreen(phone);
        AppRun.verifiedWithPayPassword();
        MemberRechargeActivity page = open(main);
        assertEquals("100元", page.tv_money.getText().toString());
        AppRun.tapForToast("您取消了本次支付", page.findViewById(R.id.btn_next));

        AppRun.tap(page, R.id.layout_more);
        AppRun.tap(page, R.id.rl_wxpay);
        AppRun.tapForToast("请先安装微信客户端!", page.findViewById(R.id.btn_next));
        // No points have been credited yet: kyjf is still 0 after the cancelled attempt and the
        // missing WeChat client.
        assertEquals("0", AppRun.server().user(phone).getString("kyjf"));
        assertEquals(2, AppRun.server().confirmPayments(phone));   // both waiting recharges: their payment notices arrive

        PayTask.setResultStatus("9000");
        AppRun.tap(page, R.id.rl_alipay);
        AppRun.tapForToast("支付成功", page.findViewById(R.id.btn_next));
        assertEquals(1, AppRun.server().confirmPayments(phone));
        assertEquals("300", AppRun.server().user(phone).getString("kyjf"));
    }

    @Test
    public void balancePaymentMakesTheServerMoveThePoints() {
        String phone = "13900060103";
        MainActivity main = AppRun.newUserOnMainScreen(phone);
        AppRun.verifiedWithPayPassword();
        // One CP01 recharge of 100 is made and matured, so 100 shows as ktxjf on the local user.
        AppRun.recharge(phone, "CP01", "100");
        AppRun.matureRecharges(phone);
        assertEquals("100", MyApplication.user.list.ktxjf);

        MemberRechargeActivity page = open(main);
        AppRun.tap(page, R.id.layout_more);
        AppRun.tap(page, R.id.rl_maopupay);
        assertTrue(page.cb_maopupay.isChecked());
        AppRun.tapForToast("猫铺充值成功!", page.findViewById(R.id.btn_next));
        assertTrue(page.isFinishing());
        // The balance payment moves the 100: ktxjf falls from 100 to 0 and kyjf ends at 200.
        assertEquals("0", AppRun.server().user(phone).getString("ktxjf"));
        assertEquals("200", AppRun.server().user(phone).getString("kyjf"));
    }
}
