package com.valsarel.shopcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the replacement mall server, then the app from its launcher, as the manifest
 * says; follows the screens it opens and prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Follows the app from launch until it settles on one screen, then prints that screen's class,
     * its guide page count when it has a pager, and its visible texts.
     */
    @Test
    public void start() {
        System.out.println("mall server: " + AppRun.server().baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valsarel.shopcat");
        Activity screen = AppRun.start(launch).get();
        // Each pass follows a screen that started another one. The loop ends at the first screen
        // that starts nothing, and that is the screen reported below.
        while (true) {
            AppRun.pass(3);
            if (shadowOf(screen).peekNextStartedActivity() == null) {
                break;
            }
            System.out.println("screen: " + screen.getClass().getSimpleName());
            screen = AppRun.follow(screen);
        }
        // pager is null when the reached screen has no vp_pager. Only then is the page count left
        // out of the printed line.
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_pager);
        System.out.println("reached: " + screen.getClass().getSimpleName()
                + (pager == null ? "" : ", " + pager.getAdapter().getCount() + " guide pages")
                + ": " + AppRun.texts(screen.getWindow().getDecorView()));
    }
}
