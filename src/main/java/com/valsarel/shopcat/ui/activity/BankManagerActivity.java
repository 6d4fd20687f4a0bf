/*
 * Shows an order for confirmation and pays for it with points after a six-digit password. onCreate
 * loads the order named by the "orderId" extra into bean, and the response fills the address
 * labels and one row per goods line with a points total. The address row opens an address picker
 * whose result rewrites bean's address fields. The pay button opens a keypad dialog; at six
 * characters checkAndPay verifies the password, then submits USER_BANKPAY with bean.orderid and
 * bean.address_id, broadcasting REFRESH_ORDER and finishing on success. Both paying and the
 * address result read bean, so they depend on loadOrder having succeeded.
 */
package com.valsarel.shopcat.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.application.MyApplication;
import com.valsarel.shopcat.entity.MyAddresssEntity;
import com.valsarel.shopcat.entity.BankManagerEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.ui.view.PwdEditText;
import com.valsarel.shopcat.url.Constant;
import com.valsarel.shopcat.utils.CommonUtil;
import com.valsarel.shopcat.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 订单结算
 */
public class BankManagerActivity extends BaseActivity {

    /**
     * These fields are assigned by BankManagerActivity$$ViewBinder.bind and nulled by its unbind,
     * so they cannot be made private.
     */
    @Bind(R.id.ll_content)
    public LinearLayout ll_content;
    @Bind(R.id.tv_name)
    public TextView tv_name;
    @Bind(R.id.tv_tel)
    public TextView tv_tel;
    @Bind(R.id.tv_addresss)
    public TextView tv_addresss;
    @Bind(R.id.tv_totalscore)
    public TextView tv_totalscore;
    @Bind(R.id.btn_surepay)
    public Button btn_surepay;
    @Bind(R.id.rl_updateaddress)
    public RelativeLayout rl_updateaddress;

    /**
     * Null until the order named by the "orderId" extra has loaded from USER_ORDERDETAIL.
     */
    private BankManagerEntity.List bean;

    /**
     * Calls must stay in this order: window feature, then content view, then binding, then the
     * load whose callback writes into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏掉默认的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to come before this call, because Android rejects window
        // features once content has been added.
        setContentView(R.layout.activity_bankmanager);
        // Fills the @Bind fields from the layout that was just set, so it must follow
        // setContentView.
        ButterKnife.bind(this);
        // A missing extra passes null as the orderid parameter.
        loadOrder(getIntent().getStringExtra("orderId"));
    }

    /**
     * Loads the order the callers name by "orderId", then shows it.
     */
    private void loadOrder(String orderId) {
        // The loading dialog is hidden at the top of both onError and onResponse.
        CommonUtil.showDialog(this);
        // Each request here is authenticated with the userid and ticket of MyApplication.user,
        // which BaseActivity restores after recreation.
        OkHttpUtils.post()
                .url(Constant.USER_ORDERDETAIL)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("orderid", orderId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        CommonUtil.hideDialog();
                        e.printStackTrace();
                        LogUtils.toast("服务器出现异常!");
                    }

                    @Override
                    public void onResponse(String response) {
                        CommonUtil.hideDialog();
                        LogUtils.i("响应信息" + response);
                        JSONObject json = JSON.parseObject(response);
                        // The KEY_RESNAME value picks the branch: an invalid ticket is passed to
                        // CommonUtil.treateTicketError, SUCCESS renders the order, and anything
                        // else toasts the KEY_MSG text.
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                            // Only the List member of the parsed entity is kept; it becomes the
                            // shared bean that paying and the address result later read and
                            // change.
                            bean = JSON.parseObject(response, BankManagerEntity.class).List;
                            setAddressDetail();
                            if(bean.address_id==null){

                            }
                            // Rows are appended to ll_content without clearing it first, so this
                            // runs once per successful load.
                            initOrderData(bean);
                        } else {
                            LogUtils.toast(json.getString(Constant.KEY_MSG));
                        }
                    }
                });
    }

    /**
     * Called both after the order loads and after an address is picked; the null check keeps it
     * harmless before bean exists.
     */
    private void setAddressDetail() {
        if (bean != null) {
            tv_name.setText(bean.xm);
            tv_tel.setText(bean.dh);
            tv_addresss.setText(bean.address);
        }
    }

    //为了适应数据的展示，支持多个商品，所以每个商品都独立占一个父布局
    private void initOrderData(BankManagerEntity.List bean) {
        // Row inflation and point summing are delegated to the static addGoodsRows, which returns
        // the total used for both labels below.
        int total = addGoodsRows(getBaseContext(), ll_content, bean);

        // With a total of 130 the label reads "130积分" and the button reads "确定支付130积分".
        tv_totalscore.setText(total + "积分");
        btn_surepay.setText("确定支付" + total + "积分");
    }

    /** Appends one row per goods line of the order to ll_content; returns the points total. */
    static int addGoodsRows(Context context, LinearLayout ll_content, BankManagerEntity.List bean) {
        // The total starts at zero, so an empty splist adds no rows and shows 0 points.
        int total = 0;
        for (int i = 0; i < bean.splist.size(); i++) {
            BankManagerEntity.List.Splist entity = bean.splist.get(i);
            // Each goods line gets its own inflated item_bankmanager_ll row; it is not attached on
            // inflate but added to ll_content below.
            View view = View.inflate(context, R.layout.item_bankmanager_ll, null);
            // The product image loads asynchronously through the shared ImageLoader using
            // ImageLoaderOptions.options2.
            ImageLoader.getInstance().displayImage(entity.spimg, (ImageView) view.findViewById(R.id.imv_pic), ImageLoaderOptions.options2);
            ((TextView) view.findViewById(R.id.tv_name)).setText(entity.spmc);
            ((TextView) view.findViewById(R.id.tv_num)).setText("×" + entity.dgsl);
            ((TextView) view.findViewById(R.id.tv_score)).setText(entity.spdkjf + "积分");
            // Rows appear in the same order as splist.
            ll_content.addView(view);
            // dgsl and spdkjf arrive as strings and are parsed per line; for example, lines
            // ("2","50") and ("1","30") give 2*50 + 1*30 = 130. A non-numeric value throws
            // NumberFormatException out of the loop.
            total += Integer.parseInt(entity.dgsl) * Integer.parseInt(entity.spdkjf);
        }
        return total;
    }


    /**
     * One handler serves all three clickable views; the ViewBinder routes each of them here.
     */
    @OnClick({R.id.rl_back, R.id.rl_updateaddress, R.id.btn_surepay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                // outActivity is called after finish, the same pairing used by the back button in
                // BaseActivity.
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_updateaddress:
                //去修改或选择地址
                startActivityForResult(new Intent(getBaseContext(), AddressManagerActivity.class).putExtra("getData", true),1);
                // Request code 1 is sent here, but onActivityResult tests only the result code,
                // for 1.
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_surepay:
                // Paying goes through the password dialog and never starts directly from this
                // click.
                checkChangePwd();
                break;
        }
    }

    /**
     * Chains two requests. First USER_CHEWCKPWD checks password as jymm, and only if that succeeds
     * does USER_BANKPAY submit the order. The loading dialog shown here stays up across both
     * requests on the success path.
     */
    private void checkAndPay(String password, final Dialog pwdDialog) {
        CommonUtil.showDialog(this);
        // The first request verifies the password only; the order is not touched until it returns
        // SUCCESS.
        OkHttpUtils
                .post()
                .url(Constant.USER_CHEWCKPWD)
                .addParams("userid", "" + MyApplication.user.list.userid)
                .addParams("ticket", MyApplication.user.list.ticket)
                .addParams("jymm", "" + password)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        CommonUtil.hideDialog();
                        e.printStackTrace();
                        LogUtils.toast("服务器出现异常!");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The first request's success branch does not hide the loading dialog,
                        // because the second request's callbacks hide it.
                        LogUtils.i("响应信息" + response);
                        JSONObject json = JSON.parseObject(response);
                        if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                            CommonUtil.treateTicketError(null);
                        } else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                            LogUtils.i("验证成功!");
                            // Sends bean.orderid and bean.address_id, so an address picked in
                            // onActivityResult before paying is the one submitted.
                            OkHttpUtils.post()
                                    .url(Constant.USER_BANKPAY)
                                    .addParams("userid", "" + MyApplication.user.list.userid)
                                    .addParams("ticket", MyApplication.user.list.ticket)
                                    .addParams("orderid", bean.orderid)
                                    .addParams("address_id", bean.address_id)
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e) {
                                            CommonUtil.hideDialog();
                                            e.printStackTrace();
                                            LogUtils.toast("服务器出现异常!");
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            // The loading dialog ends here whatever the second
                                            // response says.
                                            CommonUtil.hideDialog();
                                            LogUtils.i("响应信息" + response);
                                            JSONObject json = JSON.parseObject(response);
                                            if (Constant.TICKET_INVALID.equals(json.getString(Constant.KEY_RESNAME))) {
                                                CommonUtil.treateTicketError(null);
                                            } else if (Constant.SUCCESS.equals(json.getString(Constant.KEY_RESNAME))) {
                                                LogUtils.i("验证成功!");
                                                // The REFRESH_ORDER broadcast lets any registered
                                                // receiver reload its orders after a payment.
                                                sendBroadcast(new Intent(Constant.REFRESH_ORDER));

                                                // pwdDialog is dismissed before finish, so the
                                                // dialog's window does not outlive the activity.
                                                pwdDialog.dismiss();
                                                finish();
                                                CommonUtil.outActivity(BankManagerActivity.this);
                                            }else{
                                                LogUtils.toast(json.getString("Msg"));
                                            }
                                        }
                                    });

                        } else {
                            // A rejected password hides the loading dialog and toasts the server's
                            // "Msg", but leaves the keypad dialog open.
                            CommonUtil.hideDialog();
                            LogUtils.toast(json.getString("Msg"));
                        }
                    }
                });
    }

    //确定支付按钮点击弹出的支付密码输入框
    private void checkChangePwd() {
        // Builds the keypad dialog. Each digit button appends to pet_pwd, and the TextWatcher
        // starts checkAndPay once six characters are present.
        LogUtils.i("弹出显示框");
        // A new dialog is created on every pay click; a payment that goes through dismisses it.
        final Dialog mAlertDialog = new Dialog(this, R.style.dialog_orderbuy);
        View view = View.inflate(this, R.layout.page_dialog_checkchangepwd, null);

        final PwdEditText pet_pwd = (PwdEditText) view.findViewById(R.id.pet_pwd);
        // Every setText from the keypad buttons fires this watcher, so the keypad and the length
        // check below work together.
        pet_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //处理文本变化
                if (s.length() >= 6) {
                    //如果长度到了6位再去检测密码输入情况
                    LogUtils.i("密码输入完成");
                    // This runs on every change that leaves six or more characters, passing the
                    // full text and the dialog for dismissal on success.
                    checkAndPay(s + "", mAlertDialog);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim drops surrounding whitespace before the length check; an empty field makes
                // the delete key do nothing.
                String str = pet_pwd.getText().toString().trim();
                if (str.length() > 0) {
                    //代表可以删除
                    pet_pwd.setText(CommonUtil.removeLastChar(str));
                }
            }
        });
        view.findViewById(R.id.tv_forgetpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                // Opens FindChangePwdActivity on top of this one and leaves the dialog in place.
                startActivity(new Intent(getBaseContext(), FindChangePwdActivity.class));
                CommonUtil.inActivity(BankManagerActivity.this);
            }
        });
        //0123456789
        view.findViewById(R.id.rl_num0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                // Replaces the text with the old text plus one digit; the other nine digit buttons
                // below do the same with their own digit.
                pet_pwd.setText(str + "0");
            }
        });
        view.findViewById(R.id.rl_num1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "1");
            }
        });
        view.findViewById(R.id.rl_num2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "2");
            }
        });
        view.findViewById(R.id.rl_num3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "3");
            }
        });
        view.findViewById(R.id.rl_num4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "4");
            }
        });
        view.findViewById(R.id.rl_num5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "5");
            }
        });
        view.findViewById(R.id.rl_num6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "6");
            }
        });
        view.findViewById(R.id.rl_num7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "7");
            }
        });
        view.findViewById(R.id.rl_num8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "8");
            }
        });
        view.findViewById(R.id.rl_num9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pet_pwd.getText().toString().trim();
                pet_pwd.setText(str + "9");
            }
        });
        // This rl_back is looked up inside the dialog view, so it closes only the dialog, unlike
        // the activity's own rl_back.
        view.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击隐藏掉这个框框 代表放弃支付
                mAlertDialog.dismiss();
            }
        });
        //设置完属性全部设置好之后再赋值展示
        mAlertDialog.setContentView(view);
        //设置参数
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen size from the default display is used to place the dialog and set its width.
        Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
        int width = display.getWidth();
        int height = display.getHeight();
        Window dialogWindow = mAlertDialog.getWindow();

        // The window attributes are changed in place and applied again with setAttributes.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL); // 显示在屏幕中间，可设置 Gravity.BOTTOM 等
        //设置宽度为填充父窗体，高度 自适应，这样我们可以给层layout设置一个颜色和高度 即不全屏了，而且看起来也不挤
        view.measure(0, 0);
        // view.measure(0, 0) passes UNSPECIFIED specs, so this is the content's natural height.
        LogUtils.i("view高度" + view.getMeasuredHeight());
        // The y offset is the screen height minus the dialog height; for example, 1920 - 600 =
        // 1320.
        lp.y = height - view.getMeasuredHeight();
        // The dialog spans the full screen width.
        lp.width = width;
        dialogWindow.setAttributes(lp);
        // The window animation is set after show, on the window of the same dialog.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        //修改隐藏拉出效果
        window.setWindowAnimations(R.style.mystyle2);

    }

    /**
     * 用戶修改了默認的地址 回調
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so a result with code 1 from any request is treated as
        // an address pick.
        super.onActivityResult(requestCode, resultCode, data);
        // Only a pick from the address list (result code 1) carries an address.
        if (resultCode != 1) return;
        // A result with code 1 is expected to carry a "bun" bundle holding a serializable "bean".
        MyAddresssEntity.List tBean = (MyAddresssEntity.List) data.getBundleExtra("bun").getSerializable("bean");
        LogUtils.i("返回的地址信息"+tBean.address);
        // sheng, shi, qu and address are concatenated without separators into the single address
        // shown and stored on bean.
        bean.address=tBean.sheng+tBean.shi+tBean.qu+tBean.address;
        // Updating address_id is what makes a later USER_BANKPAY use the picked address.
        bean.address_id=tBean.addressid;
        bean.xm=tBean.xm;
        bean.dh=tBean.dh;
        setAddressDetail();
    }
}
