/*
 * Writes info logs under one fixed tag and shows short or long toasts through the application
 * context. Both toast methods go through show(), which displays at once on the main thread and
 * otherwise posts the toast to the main looper, so workers may call them.
 */
package com.valsarel.shopcat.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.valsarel.shopcat.application.MyApplication;

/**
 * 日志和吐司提示
 */
public class LogUtils {

    private static final String TAG = "shopcat";

    /**
     * 打印日志
     */
    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * 短吐司, 任何线程都可以调用
     */
    public static void toast(final String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示服务器返回的提示信息, 可能在子线程调用, 切到主线程显示
     */
    public static void publicNotice(final String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Uses the application context held in MyApplication, so that field must be set
                // before any toast is shown.
                Toast.makeText(MyApplication.mContext, msg, duration).show();
            }
        };
        // On the main thread the toast is shown right away, inside the caller's call; elsewhere it
        // waits until the main looper runs the posted Runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
