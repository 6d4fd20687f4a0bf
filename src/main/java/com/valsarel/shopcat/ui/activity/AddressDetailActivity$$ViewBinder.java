/*
 * Connects an AddressDetailActivity to its layout. bind finds five required text views by id,
 * casts them and stores them on target. It then gives rl_back, rl_save and btn_deladdress a
 * debouncing listener that passes the click to target.onClick. unbind clears those five fields but
 * leaves the listeners in place.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class AddressDetailActivity$$ViewBinder<T extends AddressDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, and the text names the field in that failure.
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_username'");
    target.tv_username = finder.castView(view, R.id.tv_username, "field 'tv_username'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tv_tel'");
    target.tv_tel = finder.castView(view, R.id.tv_tel, "field 'tv_tel'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
    target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
    view = finder.findRequiredView(source, R.id.tv_street, "field 'tv_street'");
    target.tv_street = finder.castView(view, R.id.tv_street, "field 'tv_street'");
    view = finder.findRequiredView(source, R.id.tv_addressdetail, "field 'tv_addressdetail'");
    target.tv_addressdetail = finder.castView(view, R.id.tv_addressdetail, "field 'tv_addressdetail'");
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    // Clicks arriving in the same main-thread frame as another debounced click are dropped, so one
    // tap on delete sends one request.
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
    view = finder.findRequiredView(source, R.id.btn_deladdress, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tv_username = null;
    target.tv_tel = null;
    target.tv_address = null;
    target.tv_street = null;
    target.tv_addressdetail = null;
  }
}
