/*
 * Binds the seven TextViews of RechargeRecordDetailActivity, the title and six detail lines, by id
 * into the activity's fields. It forwards clicks on the back row to the activity's onClick through
 * a listener that filters rapid repeat clicks. Any missing id, or a view not castable to the field
 * type, ends binding with an exception naming the quoted field. unbind nulls the seven fields; the
 * back row has no field, and its listener is left in place.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class RechargeRecordDetailActivity$$ViewBinder<T extends com.valsarel.shopcat.ui.activity.RechargeRecordDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_buytime, "field 'tv_buytime'");
    target.tv_buytime = finder.castView(view, R.id.tv_buytime, "field 'tv_buytime'");
    view = finder.findRequiredView(source, R.id.tv_dqtime, "field 'tv_dqtime'");
    target.tv_dqtime = finder.castView(view, R.id.tv_dqtime, "field 'tv_dqtime'");
    view = finder.findRequiredView(source, R.id.tv_buymoney, "field 'tv_buymoney'");
    target.tv_buymoney = finder.castView(view, R.id.tv_buymoney, "field 'tv_buymoney'");
    view = finder.findRequiredView(source, R.id.tv_dqreturn, "field 'tv_dqreturn'");
    target.tv_dqreturn = finder.castView(view, R.id.tv_dqreturn, "field 'tv_dqreturn'");
    view = finder.findRequiredView(source, R.id.tv_rewardscore, "field 'tv_rewardscore'");
    target.tv_rewardscore = finder.castView(view, R.id.tv_rewardscore, "field 'tv_rewardscore'");
    view = finder.findRequiredView(source, R.id.tv_paytype, "field 'tv_paytype'");
    target.tv_paytype = finder.castView(view, R.id.tv_paytype, "field 'tv_paytype'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The back row is looked up only to attach the listener. Its description names the method
    // alone because no field receives the view.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_buytime = null;
    target.tv_dqtime = null;
    target.tv_buymoney = null;
    target.tv_dqreturn = null;
    target.tv_rewardscore = null;
    target.tv_paytype = null;
    target.title = null;
  }
}
