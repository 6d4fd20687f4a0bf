/*
 * Shows the signed-in user's account screen, with rows filled from the shared
 * MyApplication.user.list and each tappable row opening another activity or a prompt dialog.
 * onCreate binds the views, attaches the row listeners and fills the rows through initData.
 * onStart follows it and runs again on every return to the screen, rewriting the password and
 * verification rows from the same shared data. Each row's MyClickListener carries a Constant key
 * that picks its action. Three dialogs share one sizing recipe, and the logout dialog clears the
 * login flag and opens LoginActivity.
 */
package com.valsarel.shopcat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsarel.shopcat.MainActivity;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.ui.view.UserDetailGroupView;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.valsarel.shopcat.utils.SPUtils;

public class UserdetailActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in onCreate and set back to null by the ViewBinder's unbind, so
     * they hold views only between those calls.
     */
    @Bind(R.id.u_username)
    public UserDetailGroupView u_username;
    @Bind(R.id.u_reallynamecheck)
    public UserDetailGroupView u_reallynamecheck;
    @Bind(R.id.u_authcode)
    public UserDetailGroupView u_authcode;
    @Bind(R.id.u_bankcard)
    public UserDetailGroupView u_bankcard;
    @Bind(R.id.u_address)
    public UserDetailGroupView u_address;
    @Bind(R.id.u_updatepwd)
    public UserDetailGroupView u_updatepwd;
    @Bind(R.id.u_updatechangepwd)
    public UserDetailGroupView u_updatechangepwd;
    @Bind(R.id.u_findchangepwd)
    public UserDetailGroupView u_findchangepwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, because
        // Android rejects feature requests made after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_userdetail);
        // Must come before initClickEvent and initData, which dereference the bound row fields
        // that are still null until this call.
        ButterKnife.bind(this);
        initClickEvent();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A ysz of "y" shows the 未设置 label, and any other value, null included, shows 已设置. Putting
        // the literal first keeps a null ysz from throwing.
        if ("y".equals(MyApplication.user.list.ysz)) {
            u_updatechangepwd.setContent("未设置");
        } else {
            u_updatechangepwd.setContent("已设置");
        }

        // A non-empty sfzh shows xm and the sfzh masked by CommonUtil.replaceAuthNum. A null sfzh
        // also takes this branch, since "".equals(null) is false. An empty sfzh puts the prompt
        // text on both rows in the highlight colour, and because onStart runs after onCreate these
        // values replace the ones initData set.
        if (!"".equals(MyApplication.user.list.sfzh)) {
            u_reallynamecheck.setContent(MyApplication.user.list.xm);
            u_authcode.setContent(CommonUtil.replaceAuthNum(MyApplication.user.list.sfzh));
        } else {
            u_reallynamecheck.setContent("未认证，请认证", getResources().getColor(R.color.user_detail_content_highlight_color));
            u_authcode.setContent("未认证，请认证", getResources().getColor(R.color.user_detail_content_highlight_color));
        }
    }

    /**
     * Handles the two views wired by the ViewBinder. rl_back finishes the screen and btn_logout
     * asks for confirmation through sureExit, while any other id passes through the switch
     * untouched.
     */
    @OnClick({R.id.rl_back, R.id.btn_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                this.finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_logout://退出登录
                sureExit();
                break;
        }
    }

    /**
     * Hides the arrows on the username row and both verification rows, then fills the rows from
     * MyApplication.user.list. The password and verification texts are written again in onStart.
     */
    private void initData() {
        u_username.hideArrow();
        u_reallynamecheck.hideArrow();
        u_authcode.hideArrow();

        if ("y".equals(MyApplication.user.list.ysz)) {
            u_updatechangepwd.setContent("未设置");
        } else {
            u_updatechangepwd.setContent("已设置");
        }
        if (!"".equals(MyApplication.user.list.sfzh)) {
            u_reallynamecheck.setContent(MyApplication.user.list.xm);
        } else {
            u_reallynamecheck.setContent("未认证");
            // With an empty sfzh the verification prompt opens as soon as the screen is created.
            checkReallyName();
        }
        // The raw sfzh is set here, and onStart later swaps in the masked form or the prompt text.
        u_authcode.setContent(MyApplication.user.list.sfzh);
        u_username.setContent(CommonUtil.replacePhoneNum(MyApplication.user.list.tel));
    }

    /**
     * Offers to open the password setup. Its confirm button dismisses the dialog first and then
     * calls startSetPwd, which acts only when ysz is "y".
     */
    private void noticeSetPwd() {
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        final View view = View.inflate(this.getBaseContext(), R.layout.page_dialog_noticesetpwd, null);
        ((TextView) view.findViewById(R.id.tv_title1)).setText("还未设置交易密码，前往设置");
        view.findViewById(R.id.tv_title2).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_sure)).setText("确定");

        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                startSetPwd();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });

        // Because the dialog is not cancelable, the back key and outside touches leave it open, so
        // tv_sure or tv_cancel is needed to close it.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        // The size comes from the display. On a 1080x1920 display, x = (int)10.8 = 10, y =
        // (int)768.0 = 768, width = (int)972.0 = 972 and height = (int)1152.0 = 1152 pixels.
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9); // 宽度
        lp.height = (int) (height * 0.6); // 高度
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }

    /**
     * Asks whether to log out. Here tv_cancel carries out the logout steps, and tv_sure only
     * dismisses the dialog.
     */
    private void sureExit() {
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        final View view = View.inflate(this.getBaseContext(), R.layout.page_dialog_sureexit, null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored IS_LOGIN flag, then opens LoginActivity and finishes this
                // screen.
                SPUtils.saveBoolean(MyApplication.mContext, Constant.IS_LOGIN, false);
                startActivity(new Intent(UserdetailActivity.this.getBaseContext(), LoginActivity.class));
                CommonUtil.inActivity(UserdetailActivity.this);
                mAlertDialog.dismiss();
                finish();
                // MainActivity.mainActivity is a static reference that may be null, so it is
                // checked before finishing it.
                if (MainActivity.mainActivity != null) {
                    MainActivity.mainActivity.finish();
                }
            }
        });

        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9); // 宽度
        lp.height = (int) (height * 0.6); // 高度
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }

    /**
     * Uses the same layout and sizing as noticeSetPwd with different text, and its confirm button
     * opens RealnameCheckActivity through startReallyName. It is reached from initData, from the
     * two verification rows, and from the u_findchangepwd row whenever sfzh is empty.
     */
    private void checkReallyName() {
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog2);
        final View view = View.inflate(this.getBaseContext(), R.layout.page_dialog_noticesetpwd, null);
        ((TextView) view.findViewById(R.id.tv_title1)).setText("你的账户目前未认证，请认证");
        view.findViewById(R.id.tv_title2).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_sure)).setText("确定");

        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                startReallyName();
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.setCancelable(false);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        lp.x = (int) (width * 0.01); // 新位置X坐标
        lp.y = (int) (height * 0.4); // 新位置Y坐标
        lp.width = (int) (width * 0.9); // 宽度
        lp.height = (int) (height * 0.6); // 高度
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();
        mAlertDialog.getWindow().setWindowAnimations(R.style.mystyle);
    }

    private void startReallyName() {
        Intent intent = new Intent(this, RealnameCheckActivity.class);
        startActivity(intent);
        CommonUtil.inActivity(this);
    }

    /**
     * Does nothing unless ysz is still "y" when the button is pressed, so a value changed after
     * the dialog opened skips the navigation.
     */
    private void startSetPwd() {
        if ("y".equals(MyApplication.user.list.ysz)) {
            LogUtils.i("打开交易密码设置");
            Intent intent = new Intent(this, SetChangePwdActivity.class);
            startActivity(intent);
            CommonUtil.inActivity(this);
        }
    }

    /**
     * Listeners go on each row's ll_main rather than on the row view itself. The two verification
     * rows share the REALLY_CHECK key, and u_username gets no listener.
     */
    private void initClickEvent() {
        u_updatepwd.ll_main.setOnClickListener(new MyClickListener(Constant.UPDATE_LOGINPWD));
        u_updatechangepwd.ll_main.setOnClickListener(new MyClickListener(Constant.UPDATE_CHANGEPWD));
        u_reallynamecheck.ll_main.setOnClickListener(new MyClickListener(Constant.REALLY_CHECK));
        u_authcode.ll_main.setOnClickListener(new MyClickListener(Constant.REALLY_CHECK));
        u_findchangepwd.ll_main.setOnClickListener(new MyClickListener(Constant.FIND_CHANGEEPWD));
        u_address.ll_main.setOnClickListener(new MyClickListener(Constant.ADDREESS_MANAGER));
        u_bankcard.ll_main.setOnClickListener(new MyClickListener(Constant.BANK_CARD));
    }

    /**
     * Maps a Constant key, fixed when the listener is built, to one navigation or prompt action.
     */
    class MyClickListener implements View.OnClickListener {
        private String opera;

        public MyClickListener(String opera) {
            this.opera = opera;
        }

        @Override
        public void onClick(View view) {
            // The branches are separate ifs rather than else-ifs, so the key is compared against
            // all six. If two Constant values were equal, both actions would run.
            if (opera.equals(Constant.UPDATE_LOGINPWD)) {
                Intent intent = new Intent(UserdetailActivity.this.getBaseContext(), UpdatePwdActivity.class);
                startActivity(intent);
                CommonUtil.inActivity(UserdetailActivity.this);
            }
            // A ysz of "y" opens the setup prompt, and any other value goes straight to
            // UpdateChangePwdActivity.
            if (opera.equals(Constant.UPDATE_CHANGEPWD)) {
                if ("y".equals(MyApplication.user.list.ysz)) {
                    noticeSetPwd();
                } else {
                    Intent intent = new Intent(UserdetailActivity.this.getBaseContext(), UpdateChangePwdActivity.class);
                    startActivity(intent);
                    CommonUtil.inActivity(UserdetailActivity.this);
                }
            }
            // An sfzh that is already non-empty only shows a toast, and the return skips the
            // remaining comparisons.
            if (opera.equals(Constant.REALLY_CHECK)) {
                if (!"".equals(MyApplication.user.list.sfzh)) {
                    LogUtils.toast("您已经实名认证过了!");
                    return;
                } else {
                    checkReallyName();
                }
            }
            // A non-empty sfzh is required before FindChangePwdActivity opens; otherwise the
            // verification prompt is shown instead.
            if (opera.equals(Constant.FIND_CHANGEEPWD)) {
                if (!"".equals(MyApplication.user.list.sfzh)) {
                    Intent intent = new Intent(UserdetailActivity.this.getBaseContext(), FindChangePwdActivity.class);
                    startActivity(intent);
                    CommonUtil.inActivity(UserdetailActivity.this);
                } else {
                    checkReallyName();
                }
            }
            if (opera.equals(Constant.BANK_CARD)) {
                Intent intent = new Intent(UserdetailActivity.this.getBaseContext(), BankCardManagerActivity.class);
                startActivity(intent);
                CommonUtil.inActivity(UserdetailActivity.this);
            }
            if (opera.equals(Constant.ADDREESS_MANAGER)) {
                Intent intent = new Intent(UserdetailActivity.this.getBaseContext(), AddressManagerActivity.class);
                startActivity(intent);
                CommonUtil.inActivity(UserdetailActivity.this);
            }
        }
    }
}
