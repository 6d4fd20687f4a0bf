/*
 * Drives the transaction password change across three screens against the test server, which is
 * given 111111 first. A wrong old password is refused and clears the input; the right one moves
 * on, the third screen receives the old password in its intent, and a repeat that differs is
 * refused. After the success dialog the third screen finishes, and the first two finish once
 * brought back through resume.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.url.Constant;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Changing the transaction password: old one checked, new one entered twice, the three screens close. */
@RunWith(RobolectricTestRunner.class)
public class UpdateChangePwdActivityTest {

    @Test
    public void theOldPasswordIsCheckedThenTheNewOneReplacesIt() {
        AppRun.newUser("13500070009");
        AppRun.call(Constant.USER_SETCHANGEPWD, "jymm", "111111");
        ActivityController<UpdateChangePwdActivity> c = Robolectric.buildActivity(UpdateChangePwdActivity.class).setup();
        UpdateChangePwdActivity first = c.get();
        final TextView field = (TextView) first.findViewById(R.id.pet_changepwd);
        field.setText("999999");
        AppRun.tap(first.findViewById(R.id.btn_sure));
        AppRun.waitToast("交易密码错误");
        // A refused old password empties the input so it can be typed again.
        assertEquals("", field.getText().toString());
        field.setText("111111");
        AppRun.tap(first.findViewById(R.id.btn_sure));
        ActivityController<InputNewChangePwdActivity> second = AppRun.followController(first);
        AppRun.type(second.get(), R.id.pet_changepwd, "222222");
        AppRun.tap(second.get().btn_sure);
        ActivityController<InputNewChangePwdNextActivity> third = AppRun.followController(second.get());
        // The checked old password travels to the third screen as the oldchangepwd extra.
        assertEquals("111111", third.get().getIntent().getStringExtra("oldchangepwd"));
        AppRun.type(third.get(), R.id.pet_changepwd, "222223");
        AppRun.tap(third.get().btn_sure);
        // 222223 does not match 222222, so the third screen stays open with a toast.
        assertEquals("两次输入的新交易密码不一致!", AppRun.toast());
        AppRun.type(third.get(), R.id.pet_changepwd, "222222");
        AppRun.tap(third.get().btn_sure);
        AppRun.waitFor(() -> "恭喜您!修改成功".equals(AppRun.dialogText(R.id.tv_content)));
        AppRun.tapDialog(R.id.tv_sure);
        assertTrue(third.get().isFinishing());
        // The second and then the first screen finish only when brought back from the background
        // after the third has closed.
        second.pause().stop().restart().start().resume();
        assertTrue(second.get().isFinishing());
        c.pause().stop().restart().start().resume();
        assertTrue(first.isFinishing());
        AppRun.call(Constant.USER_CHEWCKPWD, "jymm", "222222");   // fails unless the server takes it as the transaction password
    }
}
