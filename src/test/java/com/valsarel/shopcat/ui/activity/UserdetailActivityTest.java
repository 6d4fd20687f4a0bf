package com.valsarel.shopcat.ui.activity;

import static com.valsarel.shopcat.ui.activity.LoginActivityTest.dialogWith;
import static com.valsarel.shopcat.ui.activity.LoginActivityTest.nextStarted;
import static com.valsarel.shopcat.ui.activity.LoginActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserdetailActivityTest {

    @Test
    public void logOutAsksFirstThenClearsTheSavedLoginAndOpensLogin() {
        AppRun.newUser("13800050051");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserdetailActivity detail = Robolectric.buildActivity(UserdetailActivity.class).setup().get();
        tap(dialogWith(R.id.tv_title1).findViewById(R.id.tv_cancel));   // the real-name prompt

        tap(detail.findViewById(R.id.btn_logout));
        Dialog ask = dialogWith(R.id.tv_cancel);
        assertEquals("取消", ((TextView) ask.findViewById(R.id.tv_sure)).getText().toString());
        tap(ask.findViewById(R.id.tv_sure));
        assertFalse(ask.isShowing());
        assertTrue(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));

        tap(detail.findViewById(R.id.btn_logout));
        ask = dialogWith(R.id.tv_cancel);
        assertEquals("退出", ((TextView) ask.findViewById(R.id.tv_cancel)).getText().toString());
        tap(ask.findViewById(R.id.tv_cancel));
        assertFalse(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        assertTrue(main.isFinishing());
    }
}
