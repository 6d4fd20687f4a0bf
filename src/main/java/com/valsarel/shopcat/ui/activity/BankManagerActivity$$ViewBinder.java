/*
 * Wires BankManagerActivity's fields and click handling to its inflated layout. bind looks up each
 * view by id in source and casts it into the target's matching public field. For rl_back,
 * rl_updateaddress and btn_surepay it also attaches a debounced listener that forwards to the
 * single target.onClick. unbind later clears the fields that bind set.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

/**
 * 订单结算
 */
public class BankManagerActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.BankManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, so bind must run after the layout holding every
    // one of these ids has been set.
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    // castView casts the found view to the field's declared type, here LinearLayout.
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tv_tel'");
    target.tv_tel = finder.castView(view, R.id.tv_tel, "field 'tv_tel'");
    view = finder.findRequiredView(source, R.id.tv_addresss, "field 'tv_addresss'");
    target.tv_addresss = finder.castView(view, R.id.tv_addresss, "field 'tv_addresss'");
    view = finder.findRequiredView(source, R.id.tv_totalscore, "field 'tv_totalscore'");
    target.tv_totalscore = finder.castView(view, R.id.tv_totalscore, "field 'tv_totalscore'");
    view = finder.findRequiredView(source, R.id.btn_surepay, "field 'btn_surepay' and method 'onClick'");
    target.btn_surepay = finder.castView(view, R.id.btn_surepay, "field 'btn_surepay'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a double tap does not call onClick twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_updateaddress, "field 'rl_updateaddress' and method 'onClick'");
    target.rl_updateaddress = finder.castView(view, R.id.rl_updateaddress, "field 'rl_updateaddress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // rl_back only gets a click handler and has no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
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
    // Nulls exactly the seven fields that bind assigned, in the same order.
    target.ll_content = null;
    target.tv_name = null;
    target.tv_tel = null;
    target.tv_addresss = null;
    target.tv_totalscore = null;
    target.btn_surepay = null;
    target.rl_updateaddress = null;
  }
}
