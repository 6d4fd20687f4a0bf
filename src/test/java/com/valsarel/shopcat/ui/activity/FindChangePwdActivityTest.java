/*
 * Drives the transaction-password recovery for a user verified by the test server who already has
 * a transaction password. A wrong name with the right ID number is refused by a toast; the right
 * name finishes the screen and leads into SetChangePwdActivity. The new password is entered twice
 * there, the success dialog is confirmed so the next screen finishes, and the server check of the
 * new password closes the test.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Recovering the transaction password: name and ID number checked, then it is set anew. */
@RunWith(RobolectricTestRunner.class)
public class FindChangePwdActivityTest {

    @Test
    public void theRightNameAndIdNumberLetThePasswordBeSetAnew() {
        AppRun.verifiedUser("13500070010", "110101199001011234");
        AppRun.call(Constant.USER_SETCHANGEPWD, "jymm", "111111");
        FindChangePwdActivity a = Robolectric.buildActivity(FindChangePwdActivity.class).setup().get();
        AppRun.type(a, R.id.et_username, "张四");
        AppRun.type(a, R.id.et_authcode, "110101199001011234");
        AppRun.tap(a.btn_sure);
        // The ID number matches the one the user was verified with and only the name differs, so
        // the refusal comes from the name alone.
        AppRun.waitToast("姓名或身份证号不正确");
        // The ID field keeps its earlier value, so only the name is retyped before the second tap.
        AppRun.type(a, R.id.et_username, "张三");
        AppRun.tap(a.btn_sure);
        AppRun.waitFor(a::isFinishing);
        ActivityController<SetChangePwdActivity> set = AppRun.followController(a);
        SetChangePwdNextActivity next = SetChangePwdActivityTest.enterTwice(set.get(), "333333", "333333").get();
        AppRun.waitFor(() -> "恭喜您!设置成功".equals(AppRun.dialogText(R.id.tv_content)));
        AppRun.tapDialog(R.id.tv_sure);
        assertTrue(next.isFinishing());
        AppRun.call(Constant.USER_CHEWCKPWD, "jymm", "333333");   // fails unless the server takes it as the transaction password
    }
}
