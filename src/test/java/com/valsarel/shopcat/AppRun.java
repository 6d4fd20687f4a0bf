package com.valsarel.shopcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.ui.activity.LoginActivity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.MyMD5;
import com.valsarel.shopcat.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import mallserver.MallServer;

/**
 * The tests' helpers: the replacement mall server the build points the app at and the users set up on it,
 * running the main looper, starting screens, taps, toasts, dialogs and lists.
 */
public final class AppRun {

    public static final String PASSWORD = "abc123";
    /** The transaction password {@link #verifiedWithPayPassword} sets. */
    public static final String PAY_PWD = "135790";

    private AppRun() {
    }

    public static MallServer server() {
        // The port comes from the stub.port system property, or 18080 when it is unset.
        return MallServer.start(Integer.getInteger("stub.port", 18080));
    }

    // ---------------------------------------------------------------- users and their state on the server

    /**
     * A registered user, logged in as the login screen leaves it: {@code MyApplication.user} and the
     * saved login. Setup for the jobs that start behind the login; password "abc123".
     */
    public static UserInfoEntity newUser(String phone) {
        try {
            // The server is started before the first post.
            server();
            String time = "20261213120000";
            // The sign is the MD5 of the key, tel and timestamp in this order. The fixed timestamp
            // keeps it the same from run to run.
            String got = OkHttpUtils.post().url(Constant.USER_REGIST_GETCODE).addParams("tel", phone)
                    .addParams("timestamp", time)
                    .addParams("sign", MyMD5.getMD5("key=YOUR_SIGN_KEY&tel=" + phone + "&timestamp=" + time))
                    .build().execute().body().string();
            // The SMS code is read from the server. The dxyzmid from the code request ties the
            // code to that request.
            OkHttpUtils.post().url(Constant.USER_REGIST).addParams("tel", phone).addParams("yzm", server().lastCode(phone))
                    .addParams("dxyzmid", JSON.parseObject(got).getJSONObject("List").getString("dxyzmid"))
                    .addParams("dlmm", PASSWORD).build().execute().close();
            String login = OkHttpUtils.post().url(Constant.USER_LOGIN).addParams("tel", phone).addParams("dlmm", PASSWORD)
                    .build().execute().body().string();
            MyApplication.user = JSON.parseObject(login, UserInfoEntity.class);
            MyApplication.user.list.tel = phone;
            // These save the login as the login screen does, so screens started later find a
            // logged-in user.
            SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, true);
            SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, phone);
            SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, PASSWORD);
            return MyApplication.user;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new user on the main screen, its tabs loaded. */
    public static MainActivity newUserOnMainScreen(String phone) {
        newUser(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Posts to the server as MyApplication.user (userid, ticket) with the given name/value pairs; fails unless "01". */
    public static JSONObject call(String url, String... kv) {
        try {
            // A user must already be set, by newUser or the like. Otherwise this throws on
            // MyApplication.user.
            PostFormBuilder b = OkHttpUtils.post().url(url).addParams("userid", "" + MyApplication.user.list.userid)
                    .addParams("ticket", MyApplication.user.list.ticket);
            // The pairs go name, value. An odd count throws on the missing value.
            for (int i = 0; i < kv.length; i += 2) {
                b.addParams(kv[i], kv[i + 1]);
            }
            JSONObject o = JSON.parseObject(b.build().execute().body().string());
            // "01" is the server's success. Any other answer fails the test and shows the whole
            // reply.
            if (!"01".equals(o.getString("Result"))) {
                throw new AssertionError(url + " -> " + o);
            }
            return o;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A new user who has passed the real-name check (name 张三). */
    public static void verifiedUser(String phone, String idNumber) {
        newUser(phone);
        // The app is told too, since it does not fetch the user again.
        call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", idNumber);
        MyApplication.user.list.xm = "张三";
        MyApplication.user.list.sfzh = idNumber;
    }

    /** Real name and transaction password done on the server, as those screens leave the user. */
    public static void verifiedWithPayPassword() {
        // Needs a logged-in user. Unlike verifiedUser, this does not create one.
        call(Constant.USER_CHENCKREALLYNAME, "xm", "张三", "sfzh", "11010119900307001X");
        call(Constant.USER_SETCHANGEPWD, "jymm", PAY_PWD);
        MyApplication.user.list.xm = "张三";
        MyApplication.user.list.ysz = "n";
    }

    /** Recharges the product (e.g. CP01: 100 yuan, 100 points) through Alipay, confirmed as the payment notice would. */
    public static void recharge(String phone, String product, String yuan) {
        call(Constant.USER_HYUAN_RECHARGE, "cpbh", product, "czfs", "2", "czje", yuan);
        // The recharge must exist before the server confirms its payment.
        server().confirmPayments(phone);
    }

    /** A new user, real-name checked, with n paid Alipay recharges of the product (CP01 100 yuan, CP03 1000). */
    public static void userWithRecharges(String phone, String product, int yuan, int n) {
        verifiedUser(phone, "11010119900101123X");
        for (int i = 0; i < n; i++) {
            recharge(phone, product, "" + yuan);
        }
    }

    /** Verified, with 1500 points from a paid 年享卡 recharge, known to the app as the main screen's refresh leaves them. */
    public static void funded(String phone) {
        verifiedWithPayPassword();
        recharge(phone, "CP03", "1000");
        // The available and total points both take the server's total.
        MyApplication.user.list.kyjf = MyApplication.user.list.zjf = server().user(phone).getString("zjf");
    }

    /**
     * Moves the server's clock 31 days on, so the user's paid 30-day recharges mature into withdrawable yuan
     * (known to the app too), then back, so no other test sees the moved clock.
     */
    public static void matureRecharges(String phone) {
        server().advanceDays(31);
        try {
            MyApplication.user.list.ktxjf = server().user(phone).getString("ktxjf");
        } finally {
            // The finally moves the clock back even when reading the user fails.
            server().advanceDays(-31);
        }
    }

    /** Adds a delivery address on the server (the first becomes the default); returns its id. */
    public static String address(String name, String street) {
        MyApplication.user.list.addressysz = "n";
        return call(Constant.USER_ADDRESSSAVE, "xm", name, "dh", "13800000000", "sheng", "上海市", "shi", "上海市",
                "qu", "黄浦区", "jiedao", "", "xxdz", street, "mr", "0").getJSONObject("List").getString("addressid");
    }

    /** Adds a bank card of this bank, with the SMS code the server sends. */
    public static void addCard(String phone, String bank, String card) {
        // The dxyzmid of this request pairs with the code that lastCode reads.
        String id = call(Constant.USER_UPDATEPWD_GETCODE).getJSONObject("List").getString("dxyzmid");
        call(Constant.USER_SAVE_BANKCARD, "bankname", bank, "bankcard", card, "tel", phone,
                "yzm", server().lastCode(phone), "dxyzmid", id);
    }

    /** Orders goods (spid, quantity) and pays with the transaction password PAY_PWD; returns the order id. */
    public static String buy(String spid, String qty) {
        // The order, the password check and the payment must run in this order.
        String orderid = call(Constant.USER_SUBMITORDER, "spid", spid, "spsl", qty).getJSONObject("List").getString("orderid");
        call(Constant.USER_CHEWCKPWD, "jymm", PAY_PWD);
        call(Constant.USER_BANKPAY, "orderid", orderid);
        return orderid;
    }

    // ---------------------------------------------------------------- the main looper and the screens

    /** Runs the main looper (server answers arrive on it) and the app's clock, 50 ms a step, until the condition holds. */
    public static void waitFor(Callable<Boolean> done) {
        // 15 seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // Each step moves the looper's clock by 50 ms. The real sleep lets the HTTP
                // workers post their answers.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the app run for {@code seconds} of its clock (delayed messages, countdowns), giving its workers real time too. */
    public static void pass(int seconds) {
        // 10 steps of 100 ms make one second of the app's clock. pass(1) takes about 0.2 s of real
        // time.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until {@code from} has asked for another activity (a server answer may be on the way), then starts it as the system would. */
    public static Activity follow(Activity from) {
        return followController(from).get();
    }

    /** As {@link #follow}, giving the started activity's controller (to move it through its lifecycle). */
    public static <T extends Activity> ActivityController<T> followController(Activity from) {
        // Peek leaves the intent in place. getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the activity the intent names, as the system would; returns its controller. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            // The intent must name its component. An implicit intent has none and throws here.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the app asks for and returns its intent (consumed). */
    public static Intent nextStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the activity {@code from} started last (consumed), or null. */
    public static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Whether a ReLoginActivity was started (the ticket-invalid path); consumes the started activities. */
    public static boolean reLoginStarted() {
        Intent next;
        // Every started activity up to the match is taken off the queue. When it returns false,
        // all of them are gone.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().endsWith("ReLoginActivity")) {
                return true;
            }
        }
        return false;
    }

    /** Hands the result {@code from} set, as it finished, to the activity that started it for one. */
    public static void returnResult(Activity from, Activity to) {
        // From's own intent tells which startActivityForResult this answers. The idle lets
        // onActivityResult's work run.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment of this class the activity holds (a pager creates a tab and its neighbours). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // The first fragment of the class wins, even when the pager holds several pages.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Logs in from a new login screen: "ok" when it opens the main screen, else the toast it shows. */
    public static String logIn(String phone, String pwd) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.et_username.setText(phone);
        login.et_userpwd.setText(pwd);
        assertTrue(login.btn_login.performClick());
        // The loading dialog is taken right after the click. Once it closes, the server's answer
        // has been handled.
        final Dialog loading = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        waitFor(() -> !loading.isShowing());   // the answer is in
        // A finishing login screen means it went on to the main screen.
        if (login.isFinishing()) {
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            return "ok";
        }
        return ShadowToast.getTextOfLatestToast();
    }

    // ---------------------------------------------------------------- taps, text fields, toasts and dialogs

    /**
     * Taps the view as a user can (it must be enabled), then lets the main looper run. ButterKnife's debounce
     * flag, left off by a click that nothing idled after, is cleared first.
     */
    public static void tap(View v) {
        assertTrue("tapped a disabled view", v.isEnabled());
        // Without this, a click that nothing idled after leaves the flag off, and this tap would
        // be ignored.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view of this id under the activity's content. */
    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /**
     * Taps the code label as a user the server does not know (the code is refused), checks that the label
     * can be tapped again, and gives the user back.
     */
    public static void tapForRefusedCode(View label) {
        int userid = MyApplication.user.list.userid;
        // An id the server doesn't know, so the code request is refused.
        MyApplication.user.list.userid = 999999;
        tapForToast("用户不存在", label);
        assertTrue(label.isEnabled());
        MyApplication.user.list.userid = userid;
    }

    /** Taps and waits for the toast {@code expected} (other toasts may come between). */
    public static void tapForToast(final String expected, View v) {
        // The reset keeps an older toast with the same text from ending the wait.
        ShadowToast.reset();
        tap(v);
        try {
            waitFor(() -> ShadowToast.showedToast(expected));
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + expected + "\"; last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Types into the text field with this id. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views under {@code v}, in layout order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Both GONE and INVISIBLE views add nothing, and neither do their children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Each text is followed by " | ". Two labels "a" and "b" give "a | b | ".
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    public static void waitToast(final String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Taps the view with this id in the latest dialog. */
    public static void tapDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** The text of the view with this id in the latest dialog ("" when there is none). */
    public static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null ? null : d.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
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

    // ---------------------------------------------------------------- lists

    /** The pull-to-refresh list (R.id.lv_main) under root. */
    public static ListView pullList(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_main)).getRefreshableView();
    }

    /** The pull-to-refresh list of the activity's fragment of this class. */
    public static ListView pullList(Activity a, Class<? extends Fragment> cls) {
        return pullList(fragment(a, cls).getView());
    }

    /** The list page of the screen's pager tab. */
    public static ListView tabList(FragmentActivity a, int tab) {
        // This is the tag FragmentPagerAdapter gives a page. It is found only after the pager has
        // made that tab.
        return pullList(a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + tab).getView());
    }

    /** Rows in the list, without its headers and footers (the pull-to-refresh header). */
    public static int rowCount(ListView lv) {
        // getAdapter's count includes the header and footer views.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The texts of each row of a list (past a pull-to-refresh header), as its adapter draws them. */
    public static List<String> rows(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // The wrapped adapter has no headers, so index 0 is the first record.
        if (ad instanceof HeaderViewListAdapter) {
            ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < ad.getCount(); i++) {
            out.add(texts(ad.getView(i, null, lv)));
        }
        return out;
    }

    /** The text of the row's view with that id (0 = first record). */
    public static String rowText(ListView lv, int row, int id) {
        // The adapter here is the wrapping one, so the row is shifted past the headers.
        return text(lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv), id);
    }

    /** Taps the list's row (0 = first record). */
    public static void tapRow(ListView lv, int row) {
        int position = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
    }

    /** Scrolls the list to its end and flings/settles there, as the system reports a fling to the bottom. */
    public static void flingToBottom(ListView lv) {
        // The last record, just before the footers.
        lv.setSelection(lv.getAdapter().getCount() - 1 - lv.getFooterViewsCount());
        pass(1);
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            // Fling then idle is the order the list itself reports. This calls AbsListView's own
            // method reflectively.
            ReflectionHelpers.callInstanceMethod(AbsListView.class, lv, "reportScrollStateChange", ClassParameter.from(int.class, state));
        }
    }

    /** Pulls the list down from its top and lets go, as a finger does to refresh. */
    public static void pullDown(PullToRefreshListView ptr) {
        // The list must be at its top for the pull to count as a refresh and not a scroll.
        ptr.getRefreshableView().setSelection(0);
        pass(1);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        // Down at y 10, moves in 10 px steps to 1000, then up there: a 990 px pull. All events
        // carry the same time.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 1000; y += 10) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
    }
}
