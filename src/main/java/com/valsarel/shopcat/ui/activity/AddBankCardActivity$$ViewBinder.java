/*
 * Binds the add-card screen's views and click handling. bind looks up each required view by id in
 * source, casts it into the matching public field on target, and attaches a debouncing listener
 * that forwards clicks to target.onClick for the time label, the submit button and the back area.
 * unbind later clears the same fields so the target stops holding the views. bind must run before
 * any bound field is read.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class AddBankCardActivity$$ViewBinder<T extends AddBankCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, so the layout must contain every id
   * looked up here; the description string names the field and, where given, the method, which
   * points to the mismatch.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_bank, "field 'tv_bank'");
    target.tv_bank = finder.castView(view, R.id.tv_bank, "field 'tv_bank'");
    view = finder.findRequiredView(source, R.id.et_bank, "field 'et_bank'");
    target.et_bank = finder.castView(view, R.id.et_bank, "field 'et_bank'");
    view = finder.findRequiredView(source, R.id.et_banknum, "field 'et_banknum'");
    target.et_banknum = finder.castView(view, R.id.et_banknum, "field 'et_banknum'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = finder.castView(view, R.id.et_phone, "field 'et_phone'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time' and method 'onClick'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap on
    // the time label reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
    target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onClick'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_isdefault, "field 'cb_isdefault'");
    target.cb_isdefault = finder.castView(view, R.id.cb_isdefault, "field 'cb_isdefault'");
    view = finder.findRequiredView(source, R.id.ll_code, "field 'll_code'");
    target.ll_code = finder.castView(view, R.id.ll_code, "field 'll_code'");
    // rl_back has no field; only its click is wired, into the same onClick, which tells the views
    // apart by id.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears each field that bind filled; rl_back had no field, and the listeners stay attached to
   * the views themselves.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.tv_name = null;
    target.tv_bank = null;
    target.et_bank = null;
    target.et_banknum = null;
    target.et_phone = null;
    target.tv_time = null;
    target.et_code = null;
    target.btn_submit = null;
    target.cb_isdefault = null;
    target.ll_code = null;
  }
}
