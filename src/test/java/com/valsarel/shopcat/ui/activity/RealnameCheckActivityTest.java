/*
 * Checks RealnameCheckActivity. A name with an 18-character ID number passes, shows the success
 * dialog and is stored on the server. A 10-digit number is refused by a toast and the server's
 * sfzh stays empty. With the ticket expired, the same tap must start ReLoginActivity.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealnameCheckActivityTest {

    @Test
    public void theNameAndIdNumberPassTheCheck() {
        String phone = "13500070004";
        AppRun.newUser(phone);
        RealnameCheckActivity a = Robolectric.buildActivity(RealnameCheckActivity.class).setup().get();
        AppRun.type(a, R.id.et_username, "王五");
        AppRun.type(a, R.id.et_authcode, "110101199001011234");
        assertTrue(a.btn_submit.isEnabled());
        AppRun.tap(a.btn_submit);
        // The local user's ID number is filled in only after a successful check, so the dialog is
        // read only after that.
        AppRun.waitFor(() -> MyApplication.user.list.sfzh.length() > 0);
        assertEquals("恭喜您!认证成功", AppRun.dialogText(R.id.tv_content));
        AppRun.tapDialog(R.id.tv_sure);
        assertTrue(a.isFinishing());
        assertEquals("王五", AppRun.server().user(phone).getString("xm"));
        assertEquals("110101199001011234", AppRun.server().user(phone).getString("sfzh"));
    }

    @Test
    public void aMalformedIdNumberIsRefusedAndAnInvalidTicketOpensReLogin() {
        String phone = "13500070005";
        AppRun.newUser(phone);
        RealnameCheckActivity a = Robolectric.buildActivity(RealnameCheckActivity.class).setup().get();
        AppRun.type(a, R.id.et_username, "王五");
        AppRun.type(a, R.id.et_authcode, "1101011990");
        AppRun.tap(a.btn_submit);
        AppRun.waitToast("身份证号格式不正确");
        assertEquals("", AppRun.server().user(phone).getString("sfzh"));

        // This first call's result is ignored, and it comes before the ticket expires, so the wait
        // below depends on this tap alone.
        AppRun.reLoginStarted();
        AppRun.server().expireTicket(phone);
        AppRun.tap(a.btn_submit);
        AppRun.waitFor(AppRun::reLoginStarted);
    }
}
