/*
 * Holds process-wide state in static fields: the logged-in user, the application context, and a
 * flag that closes earlier screens of a multi-step flow. onCreate stores the context before
 * setting up the image loader, so both are ready before any screen runs.
 */
package com.valsarel.shopcat.application;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valsarel.shopcat.entity.UserInfoEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;

/**
 * 应用入口, 保存全局的上下文和当前登录用户
 */
public class MyApplication extends Application {

    /**
     * 当前登录的用户信息, 登录成功后赋值
     */
    public static UserInfoEntity user;
    /**
     * 全局上下文(Application 本身)
     */
    public static Context mContext;
    /**
     * 注册/找回密码等流程结束时置为 true, 让流程中前面的界面在 onStart 时关闭
     */
    public static boolean isClose;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initImageLoader();
    }

    /**
     * 初始化 Universal Image Loader
     */
    private void initImageLoader() {
        // Uses three loading threads and keeps one size per image in the memory cache; options2
        // applies to any displayImage call that passes no options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(ImageLoaderOptions.options2)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
