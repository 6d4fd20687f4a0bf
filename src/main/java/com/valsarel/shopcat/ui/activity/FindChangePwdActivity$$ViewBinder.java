/*
 * Binds the views of FindChangePwdActivity's layout to its fields and sends clicks on the confirm
 * button and the back area to its onClick method. unbind clears those fields again. bind must run
 * after the layout is set, because each lookup is required and ButterKnife throws when an id is
 * missing.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.view.ClearEditText;

public class FindChangePwdActivity$$ViewBinder<T extends FindChangePwdActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // btn_sure gets both a field and a click listener. The debouncing listener suppresses rapid
    // repeat clicks, so one press starts only one recovery request.
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_authcode, "field 'et_authcode'");
    target.et_authcode = finder.castView(view, R.id.et_authcode, "field 'et_authcode'");
    // rl_back gets a listener but no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three view fields are nulled; the listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.btn_sure = null;
    target.et_username = null;
    target.et_authcode = null;
  }
}
