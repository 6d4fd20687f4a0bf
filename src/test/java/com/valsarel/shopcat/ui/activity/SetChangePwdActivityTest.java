/*
 * Walks through setting a transaction password over two screens: a repeat that differs is refused
 * with a toast, a matching one succeeds with a dialog, and both screens then finish. The final
 * server call confirms the password was stored.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Setting the transaction password: SetChangePwdActivity, then SetChangePwdNextActivity to repeat it. */
@RunWith(RobolectricTestRunner.class)
public class SetChangePwdActivityTest {

    /** Enters and repeats the password from the first screen; returns the second screen's controller. */
    static ActivityController<SetChangePwdNextActivity> enterTwice(SetChangePwdActivity first, String pwd, String again) {
        AppRun.type(first, R.id.pet_changepwd, pwd);
        AppRun.tap(first.btn_sure);
        // Confirming on the first screen starts the repeat screen, whose controller is taken so
        // the test can drive it and its lifecycle.
        ActivityController<SetChangePwdNextActivity> next = AppRun.followController(first);
        // The repeat screen's confirm button stays disabled until something is typed.
        assertFalse(next.get().btn_sure.isEnabled());
        AppRun.type(next.get(), R.id.pet_changepwd, again);
        AppRun.tap(next.get().btn_sure);
        return next;
    }

    @Test
    public void aNewPasswordEnteredTwiceIsSetAndBothScreensClose() {
        AppRun.newUser("13500070008");
        ActivityController<SetChangePwdActivity> c = Robolectric.buildActivity(SetChangePwdActivity.class).setup();
        // 123456 then 654321 differ, so the repeat screen stays open and shows the mismatch toast.
        SetChangePwdNextActivity next = enterTwice(c.get(), "123456", "654321").get();
        assertEquals("两次输入的交易密码不一致!", AppRun.toast());
        AppRun.type(next, R.id.pet_changepwd, "123456");
        AppRun.tap(next.btn_sure);
        AppRun.waitFor(() -> "恭喜您!设置成功".equals(AppRun.dialogText(R.id.tv_content)));
        AppRun.tapDialog(R.id.tv_sure);
        assertTrue(next.isFinishing());
        // After success the in-memory user's ysz is "n", the value the user detail screen shows as
        // set.
        assertEquals("n", MyApplication.user.list.ysz);
        // The first screen finishes only when brought back through restart and resume, which is
        // why its controller is cycled here.
        c.pause().stop().restart().start().resume();
        assertTrue(c.get().isFinishing());
        AppRun.call(Constant.USER_CHEWCKPWD, "jymm", "123456");   // fails unless the server takes it as the transaction password
    }
}
