/*
 * First step of changing a password from the settings page. The confirm button becomes usable once
 * the field holds at least six characters. Tapping it starts SetChangePwdNextActivity with the
 * trimmed text as the "changepwd" extra. The static isClose flag is cleared in onCreate and
 * checked in onStart, so the screen closes itself when it comes back into view with the flag set.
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

/*
 * 设置页面中的修改密码页面
 */
public class SetChangePwdActivity extends BaseActivity {

	/**
	 * Static and public, so it is shared by all instances and can be set without a reference to
	 * this screen.
	 */
	public static boolean isClose = false;
	@Bind(R.id.pet_changepwd)
	public PwdEditText pet_changepwd;
	@Bind(R.id.btn_sure)
	public Button btn_sure;
	@Bind(R.id.tv_title)
	public TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setchangepwd);
		ButterKnife.bind(this);

		isClose = false;
		pet_changepwd.requestFocus();
		// Starts disabled because the field starts empty; the watcher enables it at six
		// characters.
		btn_sure.setEnabled(false);
		pet_changepwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length counts untrimmed text, but the value passed on is trimmed, so it
				// can be shorter than six.
				if (s.length() >= 6) {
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
		// The flag is cleared before finishing so it closes only one returning instance.
		if (isClose) {
			isClose = false;
			SetChangePwdActivity.this.finish();
			CommonUtil.outActivity(SetChangePwdActivity.this);
		}
	}

	@OnClick({R.id.rl_back,R.id.btn_sure})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_back:
					SetChangePwdActivity.this.finish();
					CommonUtil.outActivity(SetChangePwdActivity.this);
					break;
			case R.id.btn_sure:
				// The trimmed text is handed on to the next screen; no check of its content
				// happens here.
				startActivity(new Intent(getBaseContext(), SetChangePwdNextActivity.class).putExtra("changepwd", pet_changepwd.getText().toString().trim()));
				CommonUtil.inActivity(SetChangePwdActivity.this);
				break;
		}
	}

}
