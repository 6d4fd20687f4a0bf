/*
 * Walks the three-screen password reset for a registered user who is logged out. FindpwdActivity
 * checks the phone number, FindpwdStepTwoActivity takes a resent SMS code, and RestPwdActivity
 * sets the new password. Each later screen is built from the intent the one before it started, and
 * the earlier one is paused and stopped, as on a device. After the success dialog, restarting the
 * earlier screens shows that each of them finishes, and two logins show that the old password now
 * fails and the new one works.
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
import android.widget.EditText;
import android.widget.TextView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FindpwdActivityTest {

    @Test
    public void recoverThePasswordWithAResentCodeThenOnlyTheNewOneWorks() {
        String phone = "13800050041";
        AppRun.newUser(phone);
        SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, false);
        MyApplication.isClose = false;   // as the login screen leaves it
        ActivityController<FindpwdActivity> fc = Robolectric.buildActivity(FindpwdActivity.class).setup();
        FindpwdActivity find = fc.get();
        EditText tel = (EditText) find.findViewById(R.id.et_username);
        // One digit short of a phone number, so the format refusal toast is expected.
        tel.setText("2380005004");
        tapForToast("请输入正确的手机号码!", find.findViewById(R.id.btn_next));
        // Well formed but never registered, so the expected toast is the server's refusal.
        tel.setText("13800050049");
        tapForToast("该手机号尚未注册", find.findViewById(R.id.btn_next));
        tel.setText(phone);
        tap(find.findViewById(R.id.btn_next));
        ActivityController<FindpwdStepTwoActivity> tc = Robolectric.buildActivity(FindpwdStepTwoActivity.class, nextStarted()).setup();
        fc.pause().stop();
        final FindpwdStepTwoActivity two = tc.get();

        // The countdown label must turn into the resend text before it can be tapped.
        AppRun.waitFor(() -> "重发验证码".equals(two.tv_time.getText().toString()));
        tapForToast("验证码已发送!", two.tv_time);
        AppRun.waitFor(() -> two.tv_time.isEnabled());   // the countdown runs again, then lets a resend be asked
        // The code comes from the test server's record of the last code it sent, so it is the
        // resent code and not the first one.
        two.et_code.setText(AppRun.server().lastCode(phone));
        tap(two.btn_submit);
        ActivityController<RestPwdActivity> pc = Robolectric.buildActivity(RestPwdActivity.class, nextStarted()).setup();
        tc.pause().stop();
        RestPwdActivity rest = pc.get();
        rest.et_newpwd.setText("new456");
        // The confirmation differs by one character, which gives the local mismatch toast.
        rest.et_renewpwd.setText("new457");
        tapForToast("密码不能为空或者两次密码不一致!", rest.btn_submit);
        rest.et_renewpwd.setText("new456");
        tap(rest.btn_submit);
        AppRun.waitFor(() -> dialogWith(R.id.tv_content) != null);
        Dialog done = dialogWith(R.id.tv_content);
        assertEquals("恭喜您!重置成功", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        tap(done.findViewById(R.id.tv_sure));
        assertTrue(rest.isFinishing());
        // The paused screens are restarted in reverse order, and after that each of them must be
        // finishing.
        tc.restart();
        assertTrue(two.isFinishing());
        fc.restart();
        assertTrue(find.isFinishing());

        // The default password from newUser must now be refused with the server's message.
        assertEquals("密码错误", logIn(phone, AppRun.PASSWORD));
        assertEquals("ok", logIn(phone, "new456"));
    }
}
