/*
 * Checks LoginActivity with three attempts on one screen. A short phone number gets a format toast
 * and no dialog. A wrong password shows the server's refusal and leaves the screen open with the
 * stored login flag false. The right password starts MainActivity, finishes the screen, stores the
 * login flag and the phone, and keeps in memory the ticket the server issued.
 */
package com.valsarel.shopcat.ui.activity;

import static com.valsarel.shopcat.AppRun.nextStarted;
import static com.valsarel.shopcat.AppRun.tap;
import static com.valsarel.shopcat.AppRun.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInRefusesABadPhoneShowsTheServersRefusalAndOpensTheMainScreen() {
        String phone = "13800050011";
        AppRun.newUser(phone);
        // Clears the stored login flag and the in-memory user, so the later assertions see only
        // what this login writes.
        SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, false);
        MyApplication.user = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Ten digits, one short of a valid number.
        login.et_username.setText("1380005001");
        login.et_userpwd.setText(AppRun.PASSWORD);
        tapForToast("请输入正确的手机号码!", login.btn_login);
        // The format refusal opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        login.et_username.setText(phone);
        login.et_userpwd.setText("abc999");
        tapForToast("密码错误", login.btn_login);
        // After the server's refusal the screen stays open and the flag stays false.
        assertFalse(login.isFinishing());
        assertFalse(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));

        login.et_userpwd.setText(AppRun.PASSWORD);
        tap(login.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));
        assertEquals(phone, SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
        // The ticket held in memory must be the one the server holds for this phone.
        assertEquals(AppRun.server().user(phone).getString("ticket"), MyApplication.user.list.ticket);
    }
}
