/*
 * Checks that an expired ticket makes MainActivity start ReLoginActivity exactly once.
 * ReLoginActivity comes prefilled with the phone, refuses a wrong password, and with the right one
 * stores the server's new ticket and finishes. On returning, MainActivity must send the
 * REFRESH_MESSSAGE broadcast, start no further activity and stay open.
 */
package com.valsarel.shopcat.ui.activity;

import static com.valsarel.shopcat.AppRun.nextStarted;
import static com.valsarel.shopcat.AppRun.tap;
import static com.valsarel.shopcat.AppRun.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReLoginActivityTest {

    @Test
    public void anInvalidTicketOpensReLoginOnceAndLoggingInThereReturnsToTheScreen() {
        String phone = "13800050021";
        AppRun.newUser(phone);
        AppRun.server().expireTicket(phone);
        final Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent relogin = nextStarted();
        assertEquals(ReLoginActivity.class.getName(), relogin.getComponent().getClassName());
        // Further passes run before the check, so that a second start of the relogin screen would
        // have been recorded.
        AppRun.pass(3);
        assertNull("opened once", shadowOf(app).getNextStartedActivity());

        main.pause().stop();
        // Built from the intent MainActivity started, which is what prefills the phone field
        // checked below.
        ActivityController<ReLoginActivity> rc = Robolectric.buildActivity(ReLoginActivity.class, relogin).setup();
        ReLoginActivity r = rc.get();
        assertEquals(phone, r.et_username.getText().toString());
        r.et_userpwd.setText("abc999");
        tapForToast("密码错误", r.btn_login);
        assertFalse(r.isFinishing());
        r.et_userpwd.setText(AppRun.PASSWORD);
        tap(r.btn_login);
        AppRun.waitFor(r::isFinishing);
        assertEquals(AppRun.server().user(phone).getString("ticket"), MyApplication.user.list.ticket);
        rc.pause().stop().destroy();

        // Earlier broadcasts are cleared, so the wait below only sees ones sent after the return.
        shadowOf(app).clearBroadcastIntents();
        main.restart().resume();
        AppRun.waitFor(() -> hasBroadcast(app, Constant.REFRESH_MESSSAGE));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(main.get().isFinishing());
    }

    /**
     * Scans every broadcast the application shadow recorded for the given action, and returns
     * false if none has it.
     */
    private static boolean hasBroadcast(Application app, String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
