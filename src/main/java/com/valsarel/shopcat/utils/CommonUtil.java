/*
 * Static helpers shared by the screens: one loading dialog, the transitions for opening and
 * closing screens, a guard that opens the re-login screen at most once at a time, and small
 * formatting, masking, file and intent helpers. loadingDialog and isReLoginOpen are static state
 * shared by every caller. hideDialog and treateTicketError go through runOnMain, so network
 * callbacks may call them from any thread, while showDialog builds its dialog on the calling
 * thread. The re-login guard is cleared by a lifecycle listener that watchReLogin registers once
 * per Application.
 */
package com.valsarel.shopcat.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.activity.ReLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共的工具方法
 */
public class CommonUtil {

    /**
     * 当前显示的加载框
     */
    private static Dialog loadingDialog;

    /**
     * 重新登录界面是否已经打开(打开时置 true, 该界面销毁时置 false)
     */
    private static boolean isReLoginOpen;
    /**
     * 已注册界面生命周期监听的 Application
     */
    private static Application watchedApp;

    /**
     * 在主线程执行: 已在主线程时直接执行, 否则投递到主线程
     */
    private static void runOnMain(Runnable r) {
        // Comparing loopers tells whether the caller is already on the main thread, where running
        // at once keeps the call synchronous.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * 显示加载框(先关闭之前的)
     */
    public static void showDialog(Context context) {
        // Only one dialog is tracked, so any earlier one is dismissed first. This method creates
        // and shows views directly, so it belongs on the main thread.
        hideDialog();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText("加载中...");
        tv.setPadding(padding, 0, 0, 0);
        layout.addView(tv);
        dialog.setContentView(layout);
        // Touches outside do not dismiss the dialog, so it stays until hideDialog runs; the back
        // key is not blocked here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    /**
     * 关闭加载框, 可以在子线程调用
     */
    public static void hideDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * 打开新界面时的切换动画
     */
    public static void inActivity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 关闭界面时的切换动画
     */
    public static void outActivity(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 票据失效: 打开重新登录界面, 已打开时不再重复打开. 可以在子线程调用
     */
    public static void treateTicketError(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                watchReLogin();
                // Several requests can fail with an invalid ticket at once. Only the first one
                // opens the re-login screen until that screen is destroyed.
                if (isReLoginOpen) {
                    return;
                }
                isReLoginOpen = true;
                hideDialog();
                // StreetActivity and UpdateChangePwdActivity pass null here, so those calls use
                // the application context.
                Context c = context != null ? context : MyApplication.mContext;
                Intent intent = new Intent(c, ReLoginActivity.class);
                // A context that is not an activity cannot start an activity without
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added in that case.
                if (!(c instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                c.startActivity(intent);
            }
        });
    }

    /**
     * 监听界面生命周期, 重新登录界面销毁后允许再次打开(新的 Application 重新开始计)
     */
    private static void watchReLogin() {
        Application app = (Application) MyApplication.mContext.getApplicationContext();
        // Comparing with the stored Application keeps the listener from being registered twice. A
        // different Application gets its own listener and starts with the flag cleared.
        if (watchedApp == app) {
            return;
        }
        watchedApp = app;
        isReLoginOpen = false;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying the re-login screen reopens the guard, so a later invalid ticket can
                // show it again.
                if (activity instanceof ReLoginActivity) {
                    isReLoginOpen = false;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 全屏显示(去掉状态栏)
     */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 把 view 从它的父容器中移除, 以便重新添加
     */
    public static void removeSelfFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    public static int dp2px(int dp) {
        float density = MyApplication.mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 is 22.5,
        // plus 0.5 gives 23.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 按格式格式化毫秒时间
     */
    public static String getDateFormatToStringFinal(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 当前应用的版本名, 取不到时返回 ""
     */
    public static String getVersonName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 下载进度百分比 0-100
     */
    public static int getBaiFenBi(long current, long total) {
        // A zero or negative total gives 0 instead of dividing by zero.
        if (total <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps whole percents in long arithmetic, and the division
        // truncates. So 350 of 1000 gives 35, and 999 of 1000 gives 99.
        return (int) (current * 100 / total);
    }

    /**
     * 密码强度检查: 合格返回 null, 否则返回提示信息
     */
    public static String checkPassword(String pwd, String username) {
        // pwd must not be null. The checks run in order and the first failure's message is
        // returned: length 6 to 16, not equal to username, then at least one ASCII letter and one
        // digit.
        if (pwd.length() < 6 || pwd.length() > 16) {
            return "密码长度应为6-16位!";
        }
        if (pwd.equals(username)) {
            return "密码不能与手机号相同!";
        }
        if (!pwd.matches(".*[A-Za-z].*") || !pwd.matches(".*[0-9].*")) {
            return "密码须同时包含字母和数字!";
        }
        return null;
    }

    /**
     * 去掉最后一个字符
     */
    public static String removeLastChar(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        return str.substring(0, str.length() - 1);
    }

    /**
     * 手机号中间四位用 * 代替: 138****5678
     */
    public static String replacePhoneNum(String phone) {
        // Keeps 3 characters in front and 4 at the end, so an 11-digit number gets 4 stars.
        return replaceBankCardNum(phone, 3, 4);
    }

    /**
     * 身份证号只显示前四位和后四位
     */
    public static String replaceAuthNum(String authNum) {
        return replaceBankCardNum(authNum, 4, 4);
    }

    /**
     * 卡号只显示前四位和后四位
     */
    public static String replaceBankCard(String card) {
        return replaceBankCardNum(card, 4, 4);
    }

    /**
     * 卡号每四位加一个空格: "6222********7890" -> "6222 **** **** 7890"
     */
    public static String replaceBankCard2(String card) {
        if (card == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < card.length(); i++) {
            // A space goes before every fourth character after the first, so a 16-character number
            // becomes four groups of four with 3 spaces.
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(card.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 保留前 front 位和后 end 位, 中间用 * 代替; 长度不够时原样返回
     */
    public static String replaceBankCardNum(String num, int front, int end) {
        // Strings no longer than front + end come back unmasked; with 4 and 4, an 8-character
        // input is returned unchanged.
        if (num == null || num.length() <= front + end) {
            return num;
        }
        StringBuilder sb = new StringBuilder(num.substring(0, front));
        // One star replaces each hidden character, so the length is kept: a 16-digit card with 4
        // and 4 gets 8 stars.
        for (int i = front; i < num.length() - end; i++) {
            sb.append('*');
        }
        sb.append(num.substring(num.length() - end));
        return sb.toString();
    }

    /**
     * 购物车数量变化时的弹跳动画
     */
    public static void startPopAnimation(View view) {
        // Scales from 1 to 1.4 around the view's centre. With one reverse repeat of 150 ms, the
        // pop grows and shrinks back in about 300 ms.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    /**
     * 拨号(打开拨号盘, 号码已填好)
     */
    public static void callPhone(Context context, String num) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 是否安装了微信
     */
    public static boolean isInstallWx(Context context, IWXAPI api) {
        return api.isWXAppInstalled();
    }

    /**
     * 把输入流写到 dir 目录下的 fileName 文件(覆盖)
     */
    public static void copyFile2(InputStream in, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The finally block closes the output and then the input, so the caller's stream is
            // closed here once copying ends or fails.
            out.close();
            in.close();
        }
    }
}
