package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logInRefusesABadPhoneShowsTheServersRefusalAndOpensTheMainScreen() {
        String phone = "13800050011";
        AppRun.newUser(phone);
        SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, false);
        MyApplication.user = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.et_username.setText("1380005001");
        login.et_userpwd.setText(AppRun.PASSWORD);
        tapForToast("请输入正确的手机号码!", login.btn_login);
        assertNull(ShadowDialog.getLatestDialog());

        login.et_username.setText(phone);
        login.et_userpwd.setText("abc999");
        tapForToast("密码错误", login.btn_login);
        assertFalse(login.isFinishing());
        assertFalse(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));

        login.et_userpwd.setText(AppRun.PASSWORD);
        tap(login.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));
        assertEquals(phone, SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
        assertEquals(AppRun.server().user(phone).getString("ticket"), MyApplication.user.list.ticket);
    }

    // ---------------------------------------------------------------- helpers for the entry screens' tests

    /** Logs in from a new login screen: "ok" when it opens the main screen, else the toast it shows. */
    public static String logIn(String phone, String pwd) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.et_username.setText(phone);
        login.et_userpwd.setText(pwd);
        assertTrue(login.btn_login.performClick());
        final Dialog loading = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        AppRun.waitFor(() -> !loading.isShowing());   // the answer is in
        if (login.isFinishing()) {
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            return "ok";
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view as a user can (it must be enabled) and lets the main thread handle the tap. */
    public static void tap(View v) {
        assertTrue("tapped a disabled view", v.isEnabled());
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Taps and waits for the toast {@code expected} (other toasts may come between). */
    public static void tapForToast(final String expected, View v) {
        ShadowToast.reset();
        tap(v);
        try {
            AppRun.waitFor(() -> ShadowToast.showedToast(expected));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + expected + "\"; last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The latest dialog on screen that holds a view with this id. */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Waits for the next screen the app asks for and returns its intent. */
    public static Intent nextStarted() {
        AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
