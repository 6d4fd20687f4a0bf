/*
 * First step of setting a new password: the user types it, and the confirm button enables once it
 * has at least six characters after trimming. Pressing confirm forwards the old password from the
 * intent and the new one to InputNewChangePwdNextActivity. The public static isClose flag is reset
 * in onCreate; onStart closes the screen and clears the flag when anything has set it.
 */
package com.valsarel.shopcat.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.view.PwdEditText;
import com.valsarel.shopcat.utils.CommonUtil;

/**
 * <p>
 * ShopCat
 * <p>
 * 修改密码 设置新密码页面
 */

public class InputNewChangePwdActivity extends BaseActivity {
    @Bind(R.id.pet_changepwd)
    public PwdEditText pet_changepwd;
    @Bind(R.id.btn_sure)
    public Button btn_sure;
    @Bind(R.id.tv_title)
    public TextView tv_title;

    /**
     * Static, so it outlives this instance; any code that sets it makes the next onStart close
     * this screen.
     */
    public static boolean isClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inputnewpwd);

        ButterKnife.bind(this);

        // Cleared on create so a value left from an earlier instance does not close the new screen
        // on its first onStart.
        isClose = false;

        pet_changepwd.requestFocus();
        // Disabled until the watcher sees at least six trimmed characters.
        btn_sure.setEnabled(false);

        pet_changepwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At least 6 characters, not counting spaces at either end, are needed before the
                // new password can move to the next step; the value passed on is trimmed.
                if (s.toString().trim().length() >= 6) {
                    btn_sure.setEnabled(true);
                } else {
                    btn_sure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isClose) {
            // Reset before finishing so one setting of the flag closes the screen only once.
            isClose = false;
            finish();
            CommonUtil.outActivity(this);
        }
    }

    @OnClick({R.id.rl_back, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure:
                // The old password arrives under oldchangepwd and is passed on unchanged,
                // alongside the trimmed new one.
                startActivity(new Intent(getBaseContext(), InputNewChangePwdNextActivity.class)
                        .putExtra("oldchangepwd", getIntent().getStringExtra("oldchangepwd"))
                        .putExtra("newchangepwd", pet_changepwd.getText().toString().trim()));
                CommonUtil.inActivity(this);
                break;
        }
    }


}
