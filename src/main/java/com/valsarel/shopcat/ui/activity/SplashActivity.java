/*
 * Launch screen that decides where to go next. On first launch it opens LeaderActivity after two
 * seconds. Otherwise it opens LoginActivity after two seconds or, if a login was saved, logs in
 * again with the stored phone number and password. Delayed jumps and a failed request navigate
 * through the han Handler by message code, while a server reply navigates directly from the
 * callback.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.valsarel.shopcat.utils.SPUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {

    /**
     * Message codes: 0 is the normal delay to login, 1 is a failed auto-login request, and 2 is a
     * first launch going to LeaderActivity. Each path starts the next screen and finishes this
     * one.
     */
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                CommonUtil.inActivity(SplashActivity.this);
                finish();
            } else if (msg.what == 1) {
                // Only the failure path hides the shared progress dialog before moving to login.
                CommonUtil.hideDialog();
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
                CommonUtil.inActivity(SplashActivity.this);
                finish();
            } else if (msg.what == 2) {
                startActivity(new Intent(getBaseContext(), LeaderActivity.class));
                CommonUtil.inActivity(SplashActivity.this);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and no title are set before setContentView, because window features must be
        // requested before content is added.
        CommonUtil.setFullScreen(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        //判断是否第一次进入
        boolean isFirst = SPUtils.getBoolean(getBaseContext(), Constant.FIRST_LAUNCH, true);
        if (isFirst) {
            han.sendEmptyMessageDelayed(2, 2000);
        } else {
            //判断自动登录
            boolean isLogin = SPUtils.getBoolean(getBaseContext(), Constant.IS_LOGIN, false);
            if (isLogin) {
                //自动登录
                autoLogin();
            } else {
                han.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Stored credentials are read with empty-string defaults, so missing values are still sent
        // as empty parameters.
        OkHttpUtils.post().url(Constant.USER_LOGIN)
                .addParams("tel", SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME,""))
                .addParams("dlmm", SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD,""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                // A network or server error sends message 1 with no delay, going straight to
                // login.
                han.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(String response) {
                CommonUtil.hideDialog();
                LogUtils.i("登录成功,响应信息" + response);
                JSONObject object = JSON.parseObject(response);
                // The reply is checked twice: first the KEY_RESNAME field, then Result on the
                // parsed UserInfoEntity. Only when both report success does the user reach
                // MainActivity. An invalid ticket goes to the shared ticket handler, and any other
                // reply goes to LoginActivity.
                if (Constant.TICKET_INVALID.equals(object.getString(Constant.KEY_RESNAME))) {
                    //票据失效
                    CommonUtil.treateTicketError(null);
                } else if (Constant.SUCCESS.equals(object.getString(Constant.KEY_RESNAME))) {
                    UserInfoEntity info = JSON.parseObject(response, UserInfoEntity.class);
                    if (Constant.SUCCESS.equals(info.Result)) {
                        // Marks the session as logged in and writes the stored name and password
                        // back unchanged.
                        SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, true);
                        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, SPUtils.getValue(MyApplication.mContext,Constant.USER_NAME,""));
                        SPUtils.saveString(MyApplication.mContext, Constant.PASS_WORD, SPUtils.getValue(MyApplication.mContext,Constant.PASS_WORD,""));
                        // The new user object replaces the global one, and its tel is filled from
                        // the stored user name.
                        MyApplication.user = info;
                        MyApplication.user.list.tel=SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, "");
                        Intent intent = new Intent(getBaseContext(), MainActivity.class);
                        // The push click result for this launch is passed on to MainActivity in
                        // the "XGPush" extra.
                        XGPushClickedResult xg = XGPushManager.onActivityStarted(SplashActivity.this);
                        intent.putExtra("XGPush",xg);
                        // NEW_TASK with CLEAR_TASK drops this activity and any others in the task,
                        // leaving MainActivity as the root.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        CommonUtil.inActivity(SplashActivity.this);
                    } else {
                        startActivity(new Intent(getBaseContext(), LoginActivity.class));
                        CommonUtil.inActivity(SplashActivity.this);
                        finish();
                    }
                } else {
                    startActivity(new Intent(getBaseContext(), LoginActivity.class));
                    CommonUtil.inActivity(SplashActivity.this);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending message and callback, so a delayed message cannot
        // start a screen after this activity is destroyed.
        han.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
