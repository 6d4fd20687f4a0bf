/*
 * Registers a new phone through RegistActivity and RegistNextActivity. Mismatched passwords are
 * refused, a wrong code is refused, and a resent code is accepted; the success dialog then
 * finishes both screens and the new user can log in. A fresh code screen for the now-registered
 * phone gets its resend refused by the server, and the label stays enabled.
 */
package com.valsarel.shopcat.ui.activity;

import static com.valsarel.shopcat.AppRun.dialogWith;
import static com.valsarel.shopcat.AppRun.logIn;
import static com.valsarel.shopcat.AppRun.nextStarted;
import static com.valsarel.shopcat.AppRun.tap;
import static com.valsarel.shopcat.AppRun.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Test
    public void registerWithAWrongThenAResentCodeAndTheNewUserLogsIn() {
        final String phone = "13800050031";
        // Gets the test server before any screen is built; the returned value is not used.
        AppRun.server();
        MyApplication.isClose = false;   // as the login screen leaves it
        ActivityController<RegistActivity> rc = Robolectric.buildActivity(RegistActivity.class).setup();
        RegistActivity reg = rc.get();
        reg.et_username.setText(phone);
        reg.et_userpwd.setText(AppRun.PASSWORD);
        reg.et_reuserpwd.setText("abc124");
        tapForToast("两次密码不一致!", reg.btn_next);
        reg.et_reuserpwd.setText(AppRun.PASSWORD);
        tap(reg.btn_next);
        // The code screen is built from the intent RegistActivity started, and RegistActivity is
        // then paused and stopped.
        ActivityController<RegistNextActivity> nc = Robolectric.buildActivity(RegistNextActivity.class, nextStarted()).setup();
        rc.pause().stop();
        final RegistNextActivity next = nc.get();

        // Picks whichever of two six-digit codes is not the last one sent, so the code entered is
        // always wrong.
        next.et_code.setText("000000".equals(AppRun.server().lastCode(phone)) ? "111111" : "000000");
        tapForToast("验证码错误", next.btn_submit);
        AppRun.waitFor(() -> "重发验证码".equals(next.tv_time.getText().toString()));
        tapForToast("验证码已发送!", next.tv_time);
        // The code is read again after the resend, so it is the newest one.
        next.et_code.setText(AppRun.server().lastCode(phone));
        tap(next.btn_submit);
        AppRun.waitFor(() -> dialogWith(R.id.tv_content) != null);
        Dialog done = dialogWith(R.id.tv_content);
        assertEquals("恭喜您!注册成功", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        tap(done.findViewById(R.id.tv_sure));
        assertTrue(next.isFinishing());
        // Restarting RegistActivity shows that it finishes once registration is done.
        rc.restart();
        assertTrue(reg.isFinishing());

        assertEquals("ok", logIn(phone, AppRun.PASSWORD));

        // A resend the server refuses (the phone is registered now) leaves the label to tap again.
        final RegistNextActivity again = Robolectric.buildActivity(RegistNextActivity.class,
                new Intent().putExtra("tel", phone)).setup().get();
        // The screen is built with only the phone under the tel extra, and its countdown must end
        // before the resend is tapped.
        AppRun.waitFor(() -> "重发验证码".equals(again.tv_time.getText().toString()));
        tapForToast("该手机号已注册", again.tv_time);
        assertTrue(again.tv_time.isEnabled());
    }
}
