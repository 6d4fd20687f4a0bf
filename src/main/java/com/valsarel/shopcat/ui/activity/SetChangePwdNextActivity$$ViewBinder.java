/*
 * Looks up each view that SetChangePwdNextActivity binds inside source, stores it in the matching
 * public field, and routes clicks on the confirm button and the back area to the target's onClick.
 * unbind later nulls the stored fields.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class SetChangePwdNextActivity$$ViewBinder<T extends SetChangePwdNextActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, using the given description, if the id is missing from the layout,
    // so every id here must exist in activity_setchangepwdnext.
    view = finder.findRequiredView(source, R.id.pet_changepwd, "field 'pet_changepwd'");
    target.pet_changepwd = finder.castView(view, R.id.pet_changepwd, "field 'pet_changepwd'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
    // The debouncing listener drops clicks that follow too closely on an earlier one, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    // rl_back gets a listener but no field, so unbind has nothing to clear for it.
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
    target.pet_changepwd = null;
    target.btn_sure = null;
    target.tv_title = null;
  }
}
