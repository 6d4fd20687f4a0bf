/*
 * Binds RealnameCheckActivity's submit button and its two text fields by id into the activity's
 * fields, and sends clicks on the submit button and the back row to the activity's onClick. Each
 * lookup throws an exception naming the quoted field if the id is missing. unbind nulls only these
 * three fields; listeners stay attached.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class RealnameCheckActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.RealnameCheckActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_authcode, "field 'et_authcode'");
    target.et_authcode = finder.castView(view, R.id.et_authcode, "field 'et_authcode'");
    // The back row is looked up only to attach a listener, so no field holds it and unbind skips
    // it.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btn_submit = null;
    target.et_username = null;
    target.et_authcode = null;
  }
}
