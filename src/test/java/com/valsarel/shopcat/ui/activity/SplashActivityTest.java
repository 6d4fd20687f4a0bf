/*
 * Covers where the launcher leads. On first launch it opens the guide pager, whose pages come from
 * the server in xh order, each with an image that loads; only the last page leads to login. With a
 * saved login it signs in by itself and opens the main screen, while a wrong saved password or a
 * cleared login flag sends it to the login screen. launch() builds the launcher, waits for it to
 * finish and follows it to the next activity.
 */
package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.LeaderEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import javax.imageio.ImageIO;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchShowsTheServersGuidePagesInXhOrderAndTheLastLeadsToLogin() throws Exception {
        // The test server is started first; FIRST_LAUNCH has not been saved yet, so it reads as
        // true and the guide opens.
        AppRun.server();
        Activity leader = launch();
        assertEquals(LeaderActivity.class, leader.getClass());

        final ViewPager pager = (ViewPager) leader.findViewById(R.id.vp_pager);
        AppRun.waitFor(() -> pager.getAdapter().getCount() == 3);
        // The content fragment's private list field holds the page entities in the order they are
        // shown.
        List<LeaderEntity.List> pages = ReflectionHelpers.getField(((FragmentActivity) leader)
                .getSupportFragmentManager().findFragmentById(R.id.fl_content), "list");
        StringBuilder xh = new StringBuilder();
        for (LeaderEntity.List p : pages) {
            xh.append(p.xh).append(' ');
            // each guide page's picture address serves an image (the picture is the whole page)
            assertNotNull(p.imgurl, ImageIO.read(new URL(p.imgurl)));
        }
        // Pages must arrive as xh 1, 2, 3, and the first-launch flag must already be cleared once
        // the guide shows.
        assertEquals("1 2 3 ", xh.toString());
        assertFalse(SPUtils.getBoolean(MyApplication.mContext, Constant.FIRST_LAUNCH, true));

        // A click on the first page starts nothing; only the last page moves on.
        pager.getChildAt(0).performClick();
        AppRun.pass(1);
        assertEquals(null, shadowOf(leader).getNextStartedActivity());
        pager.setCurrentItem(2);
        AppRun.pass(1);
        // With the last page current, the pager's last child is that page, and clicking it starts
        // the login screen.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        AppRun.pass(1);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedLoginLogsInByItselfIntoTheMainScreenElseTheLoginScreen() {
        String phone = "13800050001";
        AppRun.newUser(phone);
        Context c = MyApplication.mContext;
        SPUtils.saveBoolean(c, Constant.FIRST_LAUNCH, false);
        // Clearing the in-memory user makes the launcher depend only on the saved login values.
        MyApplication.user = null;
        assertEquals(MainActivity.class, launch().getClass());
        assertEquals(phone, MyApplication.user.list.tel);
        assertEquals(AppRun.server().user(phone).getString("ticket"), MyApplication.user.list.ticket);

        // A wrong saved password makes the automatic login fail, so the login screen opens.
        SPUtils.saveString(c, Constant.PASS_WORD, "wrong1");
        assertEquals(LoginActivity.class, launch().getClass());
        SPUtils.saveBoolean(c, Constant.IS_LOGIN, false);
        assertEquals(LoginActivity.class, launch().getClass());
    }

    /** Starts the launcher and the screen it leads to. */
    private static Activity launch() {
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so the launcher's delayed work can run
            // until it finishes itself.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return splash.isFinishing();
        });
        return AppRun.follow(splash);
    }
}
