package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.Centre;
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

    /** Whether the server takes this as the user's transaction password. */
    static boolean payPasswordIs(String pwd) {
        return "01".equals(AppRun.call(Constant.USER_CHEWCKPWD, "jymm", pwd).getString("Result"));
    }

    /** Enters and repeats the password from the first screen; returns the second screen's controller. */
    static ActivityController<SetChangePwdNextActivity> enterTwice(SetChangePwdActivity first, String pwd, String again) {
        Centre.type(first, R.id.pet_changepwd, pwd);
        Centre.click(first.btn_sure);
        ActivityController<SetChangePwdNextActivity> next = Centre.next(first);
        assertFalse(next.get().btn_sure.isEnabled());
        Centre.type(next.get(), R.id.pet_changepwd, again);
        Centre.click(next.get().btn_sure);
        return next;
    }

    @Test
    public void aNewPasswordEnteredTwiceIsSetAndBothScreensClose() {
        AppRun.newUser("13500070008");
        ActivityController<SetChangePwdActivity> c = Robolectric.buildActivity(SetChangePwdActivity.class).setup();
        SetChangePwdNextActivity next = enterTwice(c.get(), "123456", "654321").get();
        assertEquals("两次输入的交易密码不一致!", Centre.toast());
        Centre.type(next, R.id.pet_changepwd, "123456");
        Centre.click(next.btn_sure);
        AppRun.waitFor(() -> "恭喜您!设置成功".equals(Centre.dialogText(R.id.tv_content)));
        Centre.tapDialog(R.id.tv_sure);
        assertTrue(next.isFinishing());
        assertEquals("n", MyApplication.user.list.ysz);
        c.pause().stop().restart().start().resume();
        assertTrue(c.get().isFinishing());
        assertTrue(payPasswordIs("123456"));
    }
}
