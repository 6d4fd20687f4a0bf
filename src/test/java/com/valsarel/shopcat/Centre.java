package com.valsarel.shopcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valsarel.shopcat.application.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the personal-centre tests: server calls as the logged-in user, toasts, dialogs, fragments. */
public final class Centre {

    private Centre() {
    }

    /** A new user who has passed the real-name check (name 张三). */
    public static void verifiedUser(String phone, String idNumber) {
        AppRun.newUser(phone);
        AppRun.call(com.valsarel.shopcat.url.Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", idNumber);
        MyApplication.user.list.xm = "张三";
        MyApplication.user.list.sfzh = idNumber;
    }

    /** Recharges the product (e.g. CP01: 100 yuan, 100 points) through Alipay, confirmed as the payment notice would. */
    public static void recharge(String phone, String product, String yuan) {
        AppRun.call(com.valsarel.shopcat.url.Constant.USER_HYUAN_RECHARGE, "cpbh", product, "czfs", "2", "czje", yuan);
        AppRun.server().confirmPayments(phone);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitToast(final String text) {
        AppRun.waitFor(() -> text.equals(toast()));
    }

    /** Taps the view with this id in the latest dialog. */
    public static void tapDialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    public static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The fragment of this class the activity holds. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The list (R.id.lv_main, a pull-to-refresh list) of the activity's fragment of this class. */
    public static android.widget.ListView pullList(Activity a, Class<? extends Fragment> cls) {
        View v = fragment(a, cls).getView().findViewById(R.id.lv_main);
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
    }

    /** The class name of the activity {@code from} started last (consumed). */
    public static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The controller of the activity {@code from} started, created and resumed as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return org.robolectric.Robolectric.buildActivity(cls, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view; ButterKnife's debounce flag (left off by a test that never idled after a tap) is cleared first. */
    public static void click(View v) {
        try {
            java.lang.reflect.Field f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            f.setAccessible(true);
            f.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The texts of each row of a list (past a pull-to-refresh header), as its adapter draws them. */
    public static java.util.List<String> rows(android.widget.ListView lv) {
        android.widget.ListAdapter ad = lv.getAdapter();
        if (ad instanceof android.widget.HeaderViewListAdapter) {
            ad = ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < ad.getCount(); i++) {
            out.add(AppRun.texts(ad.getView(i, null, lv)));
        }
        return out;
    }

    /** Hands the result {@code from} set, as it finished, to the activity that started it for one. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types into the text field with this id. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Whether a ReLoginActivity was started (the ticket-invalid path). */
    public static boolean reLoginStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().endsWith("ReLoginActivity")) {
                return true;
            }
        }
        return false;
    }
}
