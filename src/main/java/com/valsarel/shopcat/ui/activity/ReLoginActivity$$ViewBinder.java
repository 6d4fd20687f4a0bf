/*
 * Connects ReLoginActivity to its inflated layout. bind looks up each required view by id and
 * stores it in the activity's public field of the same name. It also routes clicks on the login
 * button, the password-visibility icon and the register and find-password rows to the activity's
 * single onClick, through listeners that filter rapid repeat clicks. unbind clears the six view
 * fields, so it belongs after bind; the click listeners stay attached to the views.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class ReLoginActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.ReLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // source, so a layout lacking any of these ids stops binding at that view. castView likewise
    // fails if the view is not of the field's type.
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_userpwd, "field 'et_userpwd'");
    target.et_userpwd = finder.castView(view, R.id.et_userpwd, "field 'et_userpwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imv_phone, "field 'imv_phone'");
    target.imv_phone = finder.castView(view, R.id.imv_phone, "field 'imv_phone'");
    view = finder.findRequiredView(source, R.id.imv_userpwd, "field 'imv_userpwd'");
    target.imv_userpwd = finder.castView(view, R.id.imv_userpwd, "field 'imv_userpwd'");
    view = finder.findRequiredView(source, R.id.imv_hidepwd, "field 'imv_hidepwd' and method 'onClick'");
    target.imv_hidepwd = finder.castView(view, R.id.imv_hidepwd, "field 'imv_hidepwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The register and find-password rows only get listeners and are never stored in fields, which
    // is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_regist, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_findpwd, "method 'onClick'");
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
    target.et_username = null;
    target.et_userpwd = null;
    target.btn_login = null;
    target.imv_phone = null;
    target.imv_userpwd = null;
    target.imv_hidepwd = null;
  }
}
