/*
 * A FrameLayout holding three stacked children: a loading spinner, an error panel with a retry
 * button, and the subclass's success view. showPage keeps exactly one of them visible. The
 * constructor builds all three and calls load, which shows the spinner, runs loadData on a new
 * thread and posts the outcome back through mainHandler. A null result shows the error panel,
 * anything else shows the success view, and retry runs the same load again.
 */
package com.valsarel.shopcat.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带加载状态的页面: 构造时在主线程创建成功界面, 然后在子线程调用 loadData().
 * 返回 null 显示加载失败页(可点击重新加载), 否则显示成功界面.
 */
public abstract class ContentPage extends FrameLayout {

    /**
     * Bound to the main looper, so results posted from the worker thread touch views only on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View loadingView;
    private View errorView;
    private View successView;

    public ContentPage(Context context) {
        super(context);
        loadingView = createLoadingView(context);
        errorView = createErrorView(context);
        successView = createSuccessView();
        addView(loadingView);
        addView(errorView);
        addView(successView);
        load();
    }

    /**
     * 创建加载成功后显示的界面(主线程)
     */
    public abstract View createSuccessView();

    /**
     * 加载数据(子线程), 返回 null 表示加载失败
     */
    public abstract Object loadData();

    private void load() {
        showPage(loadingView);
        new Thread() {
            @Override
            public void run() {
                // This runs off the main thread, so loadData must not touch views; its result is
                // only checked for null.
                final Object result = loadData();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showPage(result == null ? errorView : successView);
                    }
                });
            }
        }.start();
    }

    private void showPage(View page) {
        loadingView.setVisibility(page == loadingView ? View.VISIBLE : View.GONE);
        errorView.setVisibility(page == errorView ? View.VISIBLE : View.GONE);
        successView.setVisibility(page == successView ? View.VISIBLE : View.GONE);
    }

    private View createLoadingView(Context context) {
        ProgressBar progressBar = new ProgressBar(context);
        // Frame layout params with CENTER gravity place the spinner in the middle of the page.
        progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }

    private View createErrorView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView tv = new TextView(context);
        tv.setText("加载失败,请检查网络");
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes back to the spinner and starts a fresh thread, so each tap is a new
                // attempt.
                load();
            }
        });
        layout.addView(retry);
        return layout;
    }
}
