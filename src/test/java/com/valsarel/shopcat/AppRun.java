package com.valsarel.shopcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.MyMD5;
import com.valsarel.shopcat.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import mallserver.MallServer;

/** Test helpers: the replacement mall server the build points the app at, and running the main looper. */
public final class AppRun {

    public static final String PASSWORD = "abc123";

    private AppRun() {
    }

    public static MallServer server() {
        return MallServer.start(Integer.getInteger("stub.port", 18080));
    }

    /**
     * A registered user, logged in as the login screen leaves it: {@code MyApplication.user} and the
     * saved login. Setup for the jobs that start behind the login; password "abc123".
     */
    public static UserInfoEntity newUser(String phone) {
        try {
            server();
            String time = "20261213120000";
            String got = OkHttpUtils.post().url(Constant.USER_REGIST_GETCODE).addParams("tel", phone)
                    .addParams("timestamp", time)
                    .addParams("sign", MyMD5.getMD5("key=YOUR_SIGN_KEY&tel=" + phone + "&timestamp=" + time))
                    .build().execute().body().string();
            OkHttpUtils.post().url(Constant.USER_REGIST).addParams("tel", phone).addParams("yzm", server().lastCode(phone))
                    .addParams("dxyzmid", JSON.parseObject(got).getJSONObject("List").getString("dxyzmid"))
                    .addParams("dlmm", PASSWORD).build().execute().close();
            String login = OkHttpUtils.post().url(Constant.USER_LOGIN).addParams("tel", phone).addParams("dlmm", PASSWORD)
                    .build().execute().body().string();
            MyApplication.user = JSON.parseObject(login, UserInfoEntity.class);
            MyApplication.user.list.tel = phone;
            SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, true);
            SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, phone);
            SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, PASSWORD);
            return MyApplication.user;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts to the server as MyApplication.user (userid, ticket) with the given name/value pairs; returns the reply. */
    public static JSONObject call(String url, String... kv) {
        try {
            PostFormBuilder b = OkHttpUtils.post().url(url).addParams("userid", "" + MyApplication.user.list.userid)
                    .addParams("ticket", MyApplication.user.list.ticket);
            for (int i = 0; i < kv.length; i += 2) {
                b.addParams(kv[i], kv[i + 1]);
            }
            return JSON.parseObject(b.build().execute().body().string());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper (server answers arrive on it) until the condition holds. */
    public static void waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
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
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under {@code v}, in layout order. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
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

}
