/*
 * Binds the views of BalanceCashActivity's layout to its public fields and sends clicks from three
 * views to the activity's single onClick method. The activity calls ButterKnife.bind(this) after
 * setContentView, so every id is looked up in the inflated layout. unbind clears the fields that
 * bind assigned.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class BalanceCashActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.BalanceCashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error if the id is absent from the layout. The description
    // string names the field in that error message.
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.rl_addbankcard, "field 'rl_addbankcard' and method 'onClick'");
    target.rl_addbankcard = finder.castView(view, R.id.rl_addbankcard, "field 'rl_addbankcard'");
    // DebouncingOnClickListener suppresses repeated clicks posted in quick succession. Without it,
    // a fast double tap could call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_add, "field 'rl_add'");
    target.rl_add = finder.castView(view, R.id.rl_add, "field 'rl_add'");
    view = finder.findRequiredView(source, R.id.et_jf, "field 'et_jf'");
    target.et_jf = finder.castView(view, R.id.et_jf, "field 'et_jf'");
    view = finder.findRequiredView(source, R.id.tv_canusescore, "field 'tv_canusescore'");
    target.tv_canusescore = finder.castView(view, R.id.tv_canusescore, "field 'tv_canusescore'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_back has no field, only a listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here; the listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.ll_content = null;
    target.rl_addbankcard = null;
    target.rl_add = null;
    target.et_jf = null;
    target.tv_canusescore = null;
    target.btn_next = null;
  }
}
