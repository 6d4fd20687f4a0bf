package com.valsarel.shopcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.url.Constant;

import org.robolectric.Robolectric;

/** Helpers of the shop tests: a logged-in user's main screen, its tabs, server-side setup. */
public final class ShopRun {

    public static final String PAY_PWD = "135790";

    private ShopRun() {
    }

    /** A new user on the main screen, its tabs loaded. */
    public static MainActivity main(String phone) {
        AppRun.newUser(phone);
        Constant.currentIndex = 1;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The tab fragment of this class once created (the pager creates a tab and its neighbours). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Real name and transaction password done on the server, as those screens leave the user. */
    public static void verified() {
        AppRun.call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", "11010119900307001X");
        AppRun.call(Constant.USER_SETCHANGEPWD, "jymm", PAY_PWD);
        MyApplication.user.list.xm = "张三";
        MyApplication.user.list.ysz = "n";
    }

    /** Verified, with 1500 points from a paid 年享卡 recharge, known to the app as the main screen's refresh leaves them. */
    public static void funded(String phone) {
        verified();
        AppRun.call(Constant.USER_HYUAN_RECHARGE, "czfs", "2", "czje", "1000", "cpbh", "CP03");
        AppRun.server().confirmPayments(phone);
        MyApplication.user.list.kyjf = MyApplication.user.list.zjf = AppRun.server().user(phone).getString("zjf");
    }

    /** Adds a delivery address on the server (the first becomes the default); returns its id. */
    public static String address(String name, String street) {
        MyApplication.user.list.addressysz = "n";
        return AppRun.call(Constant.USER_ADDRESSSAVE, "xm", name, "dh", "13800000000", "sheng", "上海市", "shi", "上海市",
                "qu", "黄浦区", "jiedao", "", "xxdz", street, "mr", "0").getJSONObject("List").getString("addressid");
    }

    /** The first view under root with this exact text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Like AppRun.waitFor, but the app's clock runs too (delayed refreshes, animations), 50 ms a step. */
    public static void await(java.util.concurrent.Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the activity has started another (a server answer on the way), then starts it as the system would. */
    public static Activity follow(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return AppRun.follow(a);
    }

    /** Taps the view, then lets the main looper run (ButterKnife re-enables clicks by a posted task). */
    public static void tap(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the view of this id under the activity's content. */
    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The intent of the next activity started from a, or null. */
    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
