/*
 * Tests the login password change screen. Sending a code, then entering the old password, a new
 * one twice and the code changes it, after which only the new password logs in. The second test
 * walks the checks in the order the screen applies them: matching repeat, letters plus digits, a
 * code present, and last the server's check of the old password.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

    @Test
    public void withTheCodeAndTheOldPasswordTheNewOneLogsIn() {
        final String phone = "13500070006";
        AppRun.newUser(phone);
        UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        // The phone is shown masked, keeping the first three and last four digits.
        assertEquals("135****0006", a.txt_phone.getText().toString());
        AppRun.tap(a.tv_time);
        AppRun.waitToast("验证码已发送!");
        AppRun.type(a, R.id.et_oldpwd, AppRun.PASSWORD);
        AppRun.type(a, R.id.et_newpwd, "xyz789");
        AppRun.type(a, R.id.et_renewpwd, "xyz789");
        // The code typed is the last one the test server sent for this phone.
        AppRun.type(a, R.id.et_code, AppRun.server().lastCode(phone));
        AppRun.tap(a.btn_submit);
        AppRun.waitToast("密码修改成功!");
        assertTrue(a.isFinishing());
        assertEquals("ok", AppRun.logIn(phone, "xyz789"));
        // Once the change succeeded, the old password is refused.
        assertEquals("密码错误", AppRun.logIn(phone, AppRun.PASSWORD));
    }

    @Test
    public void aWrongOldPasswordAWeakOrUnrepeatedNewOneOrNoCodeIsRefused() {
        final String phone = "13500070007";
        AppRun.newUser(phone);
        UpdatePwdActivity a = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        // The submit button starts disabled before anything is entered.
        assertFalse(a.btn_submit.isEnabled());
        AppRun.type(a, R.id.et_oldpwd, "wrong1");
        AppRun.type(a, R.id.et_newpwd, "xyz789");
        AppRun.type(a, R.id.et_renewpwd, "xyz780");
        AppRun.tap(a.btn_submit);
        assertEquals("新密码不能为空或者两次密码不一致!", AppRun.toast());
        // All digits passes the repeat check but fails the letters-and-digits rule.
        AppRun.type(a, R.id.et_newpwd, "123456");
        AppRun.type(a, R.id.et_renewpwd, "123456");
        AppRun.tap(a.btn_submit);
        assertEquals("密码须同时包含字母和数字!", AppRun.toast());
        AppRun.type(a, R.id.et_newpwd, "xyz789");
        AppRun.type(a, R.id.et_renewpwd, "xyz789");
        AppRun.tap(a.btn_submit);
        assertEquals("短信验证码不能为空!", AppRun.toast());
        // The first tap on the code button goes through the refused-code step; the second one
        // sends a code.
        AppRun.tapForRefusedCode(a.tv_time);
        AppRun.tap(a.tv_time);
        AppRun.waitToast("验证码已发送!");
        AppRun.type(a, R.id.et_code, AppRun.server().lastCode(phone));
        AppRun.tap(a.btn_submit);
        AppRun.waitToast("原密码错误");
        // Because the change was refused, the original password still logs in.
        assertEquals("ok", AppRun.logIn(phone, AppRun.PASSWORD));
    }
}
