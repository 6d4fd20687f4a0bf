/*
 * Connects MemberRechargeActivity's view fields and its one click handler to the views found in a
 * layout source. bind looks up each id through the Finder, casts the view into the matching public
 * field on the target, and for clickable ids attaches a listener that forwards the click to
 * target.onClick. Some ids get only a field, some only a listener, and three get both. unbind
 * clears the same fields afterwards, so the target holds no views once it is unbound.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class MemberRechargeActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.MemberRechargeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The local view is reused for every lookup, so each setOnClickListener call must come right
   * after the lookup of its own id. findRequiredView fails with the given description when an id
   * is absent from the source, which is why each string names both the field and the method it
   * feeds.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tv_type'");
    target.tv_type = finder.castView(view, R.id.tv_type, "field 'tv_type'");
    view = finder.findRequiredView(source, R.id.tv_limit, "field 'tv_limit'");
    target.tv_limit = finder.castView(view, R.id.tv_limit, "field 'tv_limit'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tv_remark'");
    target.tv_remark = finder.castView(view, R.id.tv_remark, "field 'tv_remark'");
    view = finder.findRequiredView(source, R.id.tv_balancemoney, "field 'tv_balancemoney'");
    target.tv_balancemoney = finder.castView(view, R.id.tv_balancemoney, "field 'tv_balancemoney'");
    // rl_maopupay is both stored and clickable, so its description names the field and onClick
    // together.
    view = finder.findRequiredView(source, R.id.rl_maopupay, "field 'rl_maopupay' and method 'onClick'");
    target.rl_maopupay = finder.castView(view, R.id.rl_maopupay, "field 'rl_maopupay'");
    // ButterKnife's DebouncingOnClickListener screens repeated taps before doClick runs. doClick
    // passes the clicked view on, so onClick can tell the ids apart with its switch.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cb_wxpay, "field 'cb_wxpay'");
    target.cb_wxpay = finder.castView(view, R.id.cb_wxpay, "field 'cb_wxpay'");
    view = finder.findRequiredView(source, R.id.cb_alipay, "field 'cb_alipay'");
    target.cb_alipay = finder.castView(view, R.id.cb_alipay, "field 'cb_alipay'");
    view = finder.findRequiredView(source, R.id.cb_maopupay, "field 'cb_maopupay'");
    target.cb_maopupay = finder.castView(view, R.id.cb_maopupay, "field 'cb_maopupay'");
    view = finder.findRequiredView(source, R.id.layout_alipay, "field 'layout_alipay'");
    target.layout_alipay = finder.castView(view, R.id.layout_alipay, "field 'layout_alipay'");
    view = finder.findRequiredView(source, R.id.layout_more, "field 'layout_more' and method 'onClick'");
    target.layout_more = finder.castView(view, R.id.layout_more, "field 'layout_more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.layout_wxpay, "field 'layout_wxpay'");
    target.layout_wxpay = finder.castView(view, R.id.layout_wxpay, "field 'layout_wxpay'");
    view = finder.findRequiredView(source, R.id.layout_maopupay, "field 'layout_maopupay'");
    target.layout_maopupay = finder.castView(view, R.id.layout_maopupay, "field 'layout_maopupay'");
    view = finder.findRequiredView(source, R.id.layout_less, "field 'layout_less' and method 'onClick'");
    target.layout_less = finder.castView(view, R.id.layout_less, "field 'layout_less'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // rl_back, rl_wxpay, rl_alipay and btn_next get no field, only a listener. Their clicks reach
    // the same target.onClick as the bound rows.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_wxpay, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_alipay, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears the fourteen fields that bind assigned. The click listeners set in bind stay attached
   * to their views.
   */
  @Override public void unbind(T target) {
    target.tv_money = null;
    target.tv_type = null;
    target.tv_limit = null;
    target.tv_remark = null;
    target.tv_balancemoney = null;
    target.rl_maopupay = null;
    target.cb_wxpay = null;
    target.cb_alipay = null;
    target.cb_maopupay = null;
    target.layout_alipay = null;
    target.layout_more = null;
    target.layout_wxpay = null;
    target.layout_maopupay = null;
    target.layout_less = null;
  }
}
