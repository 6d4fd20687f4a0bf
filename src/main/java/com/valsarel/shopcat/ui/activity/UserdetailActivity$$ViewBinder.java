/*
 * Connects UserdetailActivity to its layout. bind looks up each row view by id, casts it and
 * stores it in the matching public field. It then attaches debouncing click listeners to rl_back
 * and btn_logout, and both call the activity's onClick. unbind undoes only the field part, and
 * bind must run before the activity touches any of these fields.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.valsarel.shopcat.R;

public class UserdetailActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.UserdetailActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted description names
    // the field in that error. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.u_username, "field 'u_username'");
    target.u_username = finder.castView(view, R.id.u_username, "field 'u_username'");
    view = finder.findRequiredView(source, R.id.u_reallynamecheck, "field 'u_reallynamecheck'");
    target.u_reallynamecheck = finder.castView(view, R.id.u_reallynamecheck, "field 'u_reallynamecheck'");
    view = finder.findRequiredView(source, R.id.u_authcode, "field 'u_authcode'");
    target.u_authcode = finder.castView(view, R.id.u_authcode, "field 'u_authcode'");
    view = finder.findRequiredView(source, R.id.u_bankcard, "field 'u_bankcard'");
    target.u_bankcard = finder.castView(view, R.id.u_bankcard, "field 'u_bankcard'");
    view = finder.findRequiredView(source, R.id.u_address, "field 'u_address'");
    target.u_address = finder.castView(view, R.id.u_address, "field 'u_address'");
    view = finder.findRequiredView(source, R.id.u_updatepwd, "field 'u_updatepwd'");
    target.u_updatepwd = finder.castView(view, R.id.u_updatepwd, "field 'u_updatepwd'");
    view = finder.findRequiredView(source, R.id.u_updatechangepwd, "field 'u_updatechangepwd'");
    target.u_updatechangepwd = finder.castView(view, R.id.u_updatechangepwd, "field 'u_updatechangepwd'");
    view = finder.findRequiredView(source, R.id.u_findchangepwd, "field 'u_findchangepwd'");
    target.u_findchangepwd = finder.castView(view, R.id.u_findchangepwd, "field 'u_findchangepwd'");
    // The description reads method 'onClick' because this view only feeds a listener and is stored
    // in no field. Both clickable views share one onClick, which tells them apart by id.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the eight fields are nulled here; the two click listeners stay attached to their views
    // and still hold target.
    target.u_username = null;
    target.u_reallynamecheck = null;
    target.u_authcode = null;
    target.u_bankcard = null;
    target.u_address = null;
    target.u_updatepwd = null;
    target.u_updatechangepwd = null;
    target.u_findchangepwd = null;
  }
}
