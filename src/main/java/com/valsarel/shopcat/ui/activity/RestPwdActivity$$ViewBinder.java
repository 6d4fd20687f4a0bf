/*
 * Connects RestPwdActivity to its inflated layout. bind looks up the two password fields and the
 * submit button and stores them in the activity's public fields. Clicks on the submit button and
 * the back row go to the activity's onClick through debouncing listeners, which drop rapid repeat
 * clicks. unbind clears the three stored fields.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class RestPwdActivity$$ViewBinder<T extends RestPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_newpwd, "field 'et_newpwd'");
    target.et_newpwd = finder.castView(view, R.id.et_newpwd, "field 'et_newpwd'");
    view = finder.findRequiredView(source, R.id.et_renewpwd, "field 'et_renewpwd'");
    target.et_renewpwd = finder.castView(view, R.id.et_renewpwd, "field 'et_renewpwd'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back row gets only a listener and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_newpwd = null;
    target.et_renewpwd = null;
    target.btn_submit = null;
  }
}
