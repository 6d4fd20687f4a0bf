/*
 * Base for this app's activities. It applies the no-action-bar theme, keeps the signed-in
 * MyApplication.user across recreation through the saved instance state, and hides the shared
 * loading dialog on start and on back. It also reports resume and pause to Umeng analytics.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用的基类 处理所有activity共有的方法
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            // After recreation the static user is restored from the bundle, so later requests that
            // read MyApplication.user.list still have a value.
            MyApplication.user= (UserInfoEntity) savedInstanceState.get("user");
            LogUtils.i("数据回显重新赋值"+(MyApplication.user==null));
        }
        LogUtils.i("数据回显"+(MyApplication.user==null));
    }


    //保存当前用户数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the user here pairs with the restore in onCreate.
        outState.putSerializable("user",MyApplication.user);
        LogUtils.i("保存回收前状态"+(MyApplication.user==null));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Any loading dialog still showing is hidden before the activity finishes.
        CommonUtil.hideDialog();
        finish();
        CommonUtil.outActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hiding on every start keeps a dialog shown by another activity from lingering.
        CommonUtil.hideDialog();
    }

    //友盟统计代码
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause are paired here so that each activity reports its own
        // session time.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
