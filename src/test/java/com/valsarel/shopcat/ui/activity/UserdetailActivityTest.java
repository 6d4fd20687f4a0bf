/*
 * Tests the user detail screen. For a user without a real-name check or transaction password, a
 * prompt to get checked shows on opening and the rows lead to set-up screens or prompts; once the
 * check and the password are recorded, resuming the screen refreshes the rows, which then lead to
 * change and recovery screens. Logging out asks first: one button keeps the saved login, the other
 * clears it, opens login and finishes both the detail and main screens.
 */
package com.valsarel.shopcat.ui.activity;

import static com.valsarel.shopcat.AppRun.dialogWith;
import static com.valsarel.shopcat.AppRun.nextStarted;
import static com.valsarel.shopcat.AppRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;
import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.view.UserDetailGroupView;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.SPUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserdetailActivityTest {

    /**
     * Reads the value text of one detail row.
     */
    private static String row(UserDetailGroupView v) {
        return AppRun.text(v, R.id.tv_content);
    }

    @Test
    public void rowsShowTheUsersStateAndOpenTheirScreens() {
        AppRun.newUser("13500070003");
        ActivityController<UserdetailActivity> c = Robolectric.buildActivity(UserdetailActivity.class).setup();
        UserdetailActivity a = c.get();
        assertEquals("135****0003", row(a.u_username));
        assertEquals("未认证，请认证", row(a.u_reallynamecheck));
        assertEquals("未设置", row(a.u_updatechangepwd));
        // Opening the screen for an unchecked user shows the real-name prompt at once, and
        // confirming it opens the check screen.
        assertEquals("你的账户目前未认证，请认证", AppRun.dialogText(R.id.tv_title1));
        AppRun.tapDialog(R.id.tv_sure);
        assertEquals(RealnameCheckActivity.class.getName(), AppRun.started(a));
        AppRun.tap(a.u_updatechangepwd.ll_main);   // not set yet: offers to set it
        assertEquals("还未设置交易密码，前往设置", AppRun.dialogText(R.id.tv_title1));
        AppRun.tapDialog(R.id.tv_sure);
        assertEquals(SetChangePwdActivity.class.getName(), AppRun.started(a));
        AppRun.tap(a.u_findchangepwd.ll_main);      // recovery needs the real-name check first
        assertEquals("你的账户目前未认证，请认证", AppRun.dialogText(R.id.tv_title1));
        AppRun.tapDialog(R.id.tv_cancel);
        AppRun.tap(a.u_updatepwd.ll_main);
        assertEquals(UpdatePwdActivity.class.getName(), AppRun.started(a));
        AppRun.tap(a.u_address.ll_main);
        assertEquals(AddressManagerActivity.class.getName(), AppRun.started(a));
        AppRun.tap(a.u_bankcard.ll_main);
        assertEquals(BankCardManagerActivity.class.getName(), AppRun.started(a));

        // checked and password set elsewhere: back on this screen the rows follow
        AppRun.call(Constant.USER_CHENCKREALLYNAME, "xm", "李四", "sfzh", "11010119900101123X");
        // The in-memory user is updated by hand to match what the server now holds, before the
        // screen is resumed.
        MyApplication.user.list.xm = "李四";
        MyApplication.user.list.sfzh = "11010119900101123X";
        // ysz "n" is the value the transaction password row shows as set.
        MyApplication.user.list.ysz = "n";
        // After the resume the rows show the updated in-memory user.
        c.pause().stop().restart().start().resume();
        assertEquals("李四", row(a.u_reallynamecheck));
        // The ID number is masked, keeping the first four and last four characters with ten
        // asterisks between.
        assertEquals("1101**********123X", row(a.u_authcode));
        assertEquals("已设置", row(a.u_updatechangepwd));
        AppRun.tap(a.u_updatechangepwd.ll_main);
        assertEquals(UpdateChangePwdActivity.class.getName(), AppRun.started(a));
        AppRun.tap(a.u_findchangepwd.ll_main);
        assertEquals(FindChangePwdActivity.class.getName(), AppRun.started(a));
        AppRun.tap(a.u_reallynamecheck.ll_main);
        // An already checked user gets a toast instead of the check screen.
        assertEquals("您已经实名认证过了!", AppRun.toast());
    }

    @Test
    public void logOutAsksFirstThenClearsTheSavedLoginAndOpensLogin() {
        AppRun.newUser("13800050051");
        // Both screens are built so the test can check that logging out also finishes the main
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserdetailActivity detail = Robolectric.buildActivity(UserdetailActivity.class).setup().get();
        tap(dialogWith(R.id.tv_title1).findViewById(R.id.tv_cancel));   // the real-name prompt

        tap(detail.findViewById(R.id.btn_logout));
        Dialog ask = dialogWith(R.id.tv_cancel);
        // In this dialog the tv_sure button carries the cancel label, so tapping it only closes
        // the dialog and leaves IS_LOGIN true.
        assertEquals("取消", ((TextView) ask.findViewById(R.id.tv_sure)).getText().toString());
        tap(ask.findViewById(R.id.tv_sure));
        assertFalse(ask.isShowing());
        assertTrue(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));

        tap(detail.findViewById(R.id.btn_logout));
        ask = dialogWith(R.id.tv_cancel);
        // The tv_cancel button carries the exit label and performs the logout.
        assertEquals("退出", ((TextView) ask.findViewById(R.id.tv_cancel)).getText().toString());
        tap(ask.findViewById(R.id.tv_cancel));
        assertFalse(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertTrue(main.isFinishing());
    }
}
