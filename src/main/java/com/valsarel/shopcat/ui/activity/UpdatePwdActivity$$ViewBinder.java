/*
 * Connects the password-change screen's views to the fields and click handler of
 * UpdatePwdActivity, and later releases those fields. bind looks up each view by id in source,
 * casts it to the field's type and assigns it to target. For the submit button, the
 * countdown/resend text and the back area, it also installs a listener that forwards the click to
 * target.onClick. unbind clears the same fields that bind set.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class UpdatePwdActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.UpdatePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is assigned or wired before the next
    // lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.txt_phone, "field 'txt_phone'");
    target.txt_phone = finder.castView(view, R.id.txt_phone, "field 'txt_phone'");
    view = finder.findRequiredView(source, R.id.et_oldpwd, "field 'et_oldpwd'");
    target.et_oldpwd = finder.castView(view, R.id.et_oldpwd, "field 'et_oldpwd'");
    view = finder.findRequiredView(source, R.id.et_newpwd, "field 'et_newpwd'");
    target.et_newpwd = finder.castView(view, R.id.et_newpwd, "field 'et_newpwd'");
    // The description names both the field and the method, so the error for a missing view reports
    // both uses of this id.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    // DebouncingOnClickListener ignores rapid repeat taps before forwarding to onClick, which then
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time' and method 'onClick'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_renewpwd, "field 'et_renewpwd'");
    target.et_renewpwd = finder.castView(view, R.id.et_renewpwd, "field 'et_renewpwd'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    // rl_back has no field in the activity; only its click listener is attached.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // These are exactly the seven fields bind assigned; rl_back needs nothing cleared.
    target.txt_phone = null;
    target.et_oldpwd = null;
    target.et_newpwd = null;
    target.btn_submit = null;
    target.tv_time = null;
    target.et_renewpwd = null;
    target.et_code = null;
  }
}
