package com.valsarel.shopcat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.valsarel.shopcat.AppRun;
import com.valsarel.shopcat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchShowsTheServersGuidePagesAndTheLastLeadsToLogin() {
        AppRun.server();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRun.pass(3);
        Activity leader = AppRun.follow(splash);
        assertEquals(LeaderActivity.class, leader.getClass());

        final ViewPager pager = (ViewPager) leader.findViewById(R.id.vp_pager);
        AppRun.waitFor(() -> pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(2);
        AppRun.pass(1);
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        AppRun.pass(1);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(leader).getNextStartedActivity().getComponent().getClassName());
    }
}
