// Stand-in for Umeng's MobclickAgent: analytics is not rebuilt, so these record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
