/*
 * Binds InputNewChangePwdActivity's password field, confirm button and title text to its fields,
 * and sends clicks on the confirm button and the back area to its onClick method. Lookups are
 * required, so the layout set before binding must contain all four ids. unbind clears the three
 * fields; rl_back has only a listener.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.view.PwdEditText;

public class InputNewChangePwdActivity$$ViewBinder<T extends InputNewChangePwdActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pet_changepwd, "field 'pet_changepwd'");
    target.pet_changepwd = finder.castView(view, R.id.pet_changepwd, "field 'pet_changepwd'");
    // btn_sure gets a field, so the activity can enable and disable it, plus a debounced click
    // listener.
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'btn_sure' and method 'onClick'");
    target.btn_sure = finder.castView(view, R.id.btn_sure, "field 'btn_sure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.pet_changepwd = null;
    target.btn_sure = null;
    target.tv_title = null;
  }
}
