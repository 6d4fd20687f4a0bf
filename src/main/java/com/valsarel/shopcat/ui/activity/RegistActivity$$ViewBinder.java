/*
 * Wires the registration screen's views to a RegistActivity. bind looks up each required view by
 * id in source, stores five of them in the target's public fields, and routes clicks on four views
 * to the target's single onClick(View), which tells them apart by id. unbind clears only those
 * five fields and leaves the click listeners on the views.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;
import com.valsarel.shopcat.ui.view.ClearEditText;

public class RegistActivity$$ViewBinder<T extends RegistActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting this description if the layout lacks the id, so
    // a removed or renamed layout view breaks binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_userpwd, "field 'et_userpwd'");
    target.et_userpwd = finder.castView(view, R.id.et_userpwd, "field 'et_userpwd'");
    view = finder.findRequiredView(source, R.id.et_reuserpwd, "field 'et_reuserpwd'");
    target.et_reuserpwd = finder.castView(view, R.id.et_reuserpwd, "field 'et_reuserpwd'");
    view = finder.findRequiredView(source, R.id.imv_hidepwd, "field 'imv_hidepwd' and method 'onClick'");
    target.imv_hidepwd = finder.castView(view, R.id.imv_hidepwd, "field 'imv_hidepwd'");
    // The debouncing listener drops clicks that arrive before the previous one has been let
    // through, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
    target.btn_next = finder.castView(view, R.id.btn_next, "field 'btn_next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_back and tv_userprotocol get a listener but no field, which is why unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_userprotocol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_username = null;
    target.et_userpwd = null;
    target.et_reuserpwd = null;
    target.imv_hidepwd = null;
    target.btn_next = null;
  }
}
