/*
 * Connects MainActivity's nine view fields to the views of its layout. bind looks up each view by
 * resource id in the given source and stores it in the matching field. unbind clears those same
 * fields again, so the activity no longer holds references to the views.
 */
package com.valsarel.shopcat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends com.valsarel.shopcat.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, and the quoted field
    // description goes into the message. A layout missing any of these nine ids therefore fails
    // here rather than later with a null field. castView then converts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.imv_myscore, "field 'imv_myscore'");
    target.imv_myscore = finder.castView(view, R.id.imv_myscore, "field 'imv_myscore'");
    view = finder.findRequiredView(source, R.id.imv_recharge, "field 'imv_recharge'");
    target.imv_recharge = finder.castView(view, R.id.imv_recharge, "field 'imv_recharge'");
    view = finder.findRequiredView(source, R.id.imv_scoreshop, "field 'imv_scoreshop'");
    target.imv_scoreshop = finder.castView(view, R.id.imv_scoreshop, "field 'imv_scoreshop'");
    view = finder.findRequiredView(source, R.id.imv_shopcat, "field 'imv_shopcat'");
    target.imv_shopcat = finder.castView(view, R.id.imv_shopcat, "field 'imv_shopcat'");
    view = finder.findRequiredView(source, R.id.tv_myscore, "field 'tv_myscore'");
    target.tv_myscore = finder.castView(view, R.id.tv_myscore, "field 'tv_myscore'");
    view = finder.findRequiredView(source, R.id.tv_recharge, "field 'tv_recharge'");
    target.tv_recharge = finder.castView(view, R.id.tv_recharge, "field 'tv_recharge'");
    view = finder.findRequiredView(source, R.id.tv_scoreshop, "field 'tv_scoreshop'");
    target.tv_scoreshop = finder.castView(view, R.id.tv_scoreshop, "field 'tv_scoreshop'");
    view = finder.findRequiredView(source, R.id.tv_shopcat, "field 'tv_shopcat'");
    target.tv_shopcat = finder.castView(view, R.id.tv_shopcat, "field 'tv_shopcat'");
    view = finder.findRequiredView(source, R.id.tv_shopcount, "field 'tv_shopcount'");
    target.tv_shopcount = finder.castView(view, R.id.tv_shopcount, "field 'tv_shopcount'");
  }

  /**
   * Drops each of the nine references that bind sets, so both methods must cover the same fields.
   * The views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.imv_myscore = null;
    target.imv_recharge = null;
    target.imv_scoreshop = null;
    target.imv_shopcat = null;
    target.tv_myscore = null;
    target.tv_recharge = null;
    target.tv_scoreshop = null;
    target.tv_shopcat = null;
    target.tv_shopcount = null;
  }
}
