/*
 * Wires the views of an AddaddressActivity layout into its fields and sends clicks on four
 * containers to its onClick. bind looks up each required view by id in source, casts it to the
 * field's type and stores it on target. It then gives rl_back, rl_save, rl_street and rl_province
 * a debouncing click listener that passes the clicked view on. unbind clears only the six view
 * fields, and the listeners stay attached to their views.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.view.ClearEditText;

public class AddaddressActivity$$ViewBinder<T extends AddaddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the text
    // argument names the field in that failure.
    view = finder.findRequiredView(source, R.id.tv_street, "field 'tv_street'");
    target.tv_street = finder.castView(view, R.id.tv_street, "field 'tv_street'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
    target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.cb_isdefault, "field 'cb_isdefault'");
    target.cb_isdefault = finder.castView(view, R.id.cb_isdefault, "field 'cb_isdefault'");
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    // A debouncing listener drops a click that comes in the same main-thread frame as another, so
    // a fast double tap on save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_street, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_province, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Views are not unbound from their listeners here; only the target's references are dropped.
   */
  @Override public void unbind(T target) {
    target.tv_street = null;
    target.tv_city = null;
    target.et_address = null;
    target.et_username = null;
    target.et_phone = null;
    target.cb_isdefault = null;
  }
}
