package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ShopRun;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.fragment.RechargeFragmentTest;
import com.valsarel.shopcat.url.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberRechargeActivityTest {

    /** Opens the recharge of the tab's first product (月享卡, 100 yuan). */
    private static MemberRechargeActivity open(MainActivity main) {
        ListView list = RechargeFragmentTest.products(main);
        list.performItemClick(null, 2, 0);
        return (MemberRechargeActivity) AppRun.follow(main);
    }

    private static void toastAfter(Activity a, int id, String toast) {
        ShopRun.tap(a, id);
        AppRun.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @After
    public void unpaid() {
        PayTask.setResultStatus(null);
    }

    @Test
    public void withoutRealNameOrPayPasswordTheUserIsSentToSetThem() {
        MainActivity main = ShopRun.main("13900060101");
        MemberRechargeActivity page = open(main);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你的账户目前未认证，请认证", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());
        ask.findViewById(R.id.tv_sure).performClick();
        assertEquals(RealnameCheckActivity.class.getName(), ShopRun.next(page).getComponent().getClassName());

        // the name known here but not on the server: the server's refusal is shown
        MyApplication.user.list.xm = "张三";
        MyApplication.user.list.ysz = "n";
        toastAfter(page, R.id.btn_next, "请先完成实名认证");

        AppRun.call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", "11010119900307001X");
        MyApplication.user.list.ysz = "y";
        page = open(main);
        ask = ShadowDialog.getLatestDialog();
        assertEquals("检测到您尚未设置交易密码", ((TextView) ask.findViewById(R.id.tv_title1)).getText().toString());
        ask.findViewById(R.id.tv_sure).performClick();
        assertEquals(SetChangePwdActivity.class.getName(), ShopRun.next(page).getComponent().getClassName());
    }

    @Test
    public void wechatAndAlipayGoThroughTheirStandInsAndEndUnpaidUnlessPaid() {
        String phone = "13900060102";
        MainActivity main = ShopRun.main(phone);
        ShopRun.verified();
        MemberRechargeActivity page = open(main);
        assertEquals("100元", page.tv_money.getText().toString());
        toastAfter(page, R.id.btn_next, "您取消了本次支付");

        ShopRun.tap(page, R.id.layout_more);
        ShopRun.tap(page, R.id.rl_wxpay);
        toastAfter(page, R.id.btn_next, "请先安装微信客户端!");
        assertEquals("0", AppRun.server().user(phone).getString("kyjf"));
        assertEquals(0, AppRun.server().confirmPayments(phone) - 2);   // both wait, unpaid

        PayTask.setResultStatus("9000");
        ShopRun.tap(page, R.id.rl_alipay);
        toastAfter(page, R.id.btn_next, "支付成功");
        assertEquals(1, AppRun.server().confirmPayments(phone));
        assertEquals("300", AppRun.server().user(phone).getString("kyjf"));
    }

    @Test
    public void balancePaymentMakesTheServerMoveThePoints() {
        String phone = "13900060103";
        MainActivity main = ShopRun.main(phone);
        ShopRun.verified();
        AppRun.call(Constant.USER_HYUAN_RECHARGE, "czfs", "2", "czje", "100", "cpbh", "CP01");
        AppRun.server().confirmPayments(phone);
        AppRun.server().advanceDays(31);
        MyApplication.user.list.ktxjf = AppRun.server().user(phone).getString("ktxjf");
        assertEquals("100", MyApplication.user.list.ktxjf);

        MemberRechargeActivity page = open(main);
        ShopRun.tap(page, R.id.layout_more);
        ShopRun.tap(page, R.id.rl_maopupay);
        assertTrue(page.cb_maopupay.isChecked());
        toastAfter(page, R.id.btn_next, "猫铺充值成功!");
        assertTrue(page.isFinishing());
        assertEquals("0", AppRun.server().user(phone).getString("ktxjf"));
        assertEquals("200", AppRun.server().user(phone).getString("kyjf"));
    }
}
