/*
 * Connects ScoreChangeFlowActivity to its layout. bind stores eleven views in the activity's
 * public fields: the points and phone labels, three option rows, and the points and data labels
 * for each row. Six views get debouncing click listeners that forward to the activity's onClick:
 * the three rows plus the back row, the next button and the record row. Only the views that have
 * fields are cleared by unbind.
 */
package com.valsarel.shopcat.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valsarel.shopcat.R;

public class ScoreChangeFlowActivity$$ViewBinder<T extends ScoreChangeFlowActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Plain labels: bound to fields with no listener.
    view = finder.findRequiredView(source, R.id.tv_canusescore, "field 'tv_canusescore'");
    target.tv_canusescore = finder.castView(view, R.id.tv_canusescore, "field 'tv_canusescore'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tv_tel'");
    target.tv_tel = finder.castView(view, R.id.tv_tel, "field 'tv_tel'");
    // Each option row is both stored, so the activity can toggle its selected state, and made
    // clickable.
    view = finder.findRequiredView(source, R.id.rl_item_twenty, "field 'rl_item_twenty' and method 'onClick'");
    target.rl_item_twenty = finder.castView(view, R.id.rl_item_twenty, "field 'rl_item_twenty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_item_fifty, "field 'rl_item_fifty' and method 'onClick'");
    target.rl_item_fifty = finder.castView(view, R.id.rl_item_fifty, "field 'rl_item_fifty'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_item_onehandred, "field 'rl_item_onehandred' and method 'onClick'");
    target.rl_item_onehandred = finder.castView(view, R.id.rl_item_onehandred, "field 'rl_item_onehandred'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Three pairs of labels, one pair per option row, which initData fills with points and
    // megabytes.
    view = finder.findRequiredView(source, R.id.tv_score1, "field 'tv_score1'");
    target.tv_score1 = finder.castView(view, R.id.tv_score1, "field 'tv_score1'");
    view = finder.findRequiredView(source, R.id.tv_flow1, "field 'tv_flow1'");
    target.tv_flow1 = finder.castView(view, R.id.tv_flow1, "field 'tv_flow1'");
    view = finder.findRequiredView(source, R.id.tv_score2, "field 'tv_score2'");
    target.tv_score2 = finder.castView(view, R.id.tv_score2, "field 'tv_score2'");
    view = finder.findRequiredView(source, R.id.tv_flow2, "field 'tv_flow2'");
    target.tv_flow2 = finder.castView(view, R.id.tv_flow2, "field 'tv_flow2'");
    view = finder.findRequiredView(source, R.id.tv_score3, "field 'tv_score3'");
    target.tv_score3 = finder.castView(view, R.id.tv_score3, "field 'tv_score3'");
    view = finder.findRequiredView(source, R.id.tv_flow3, "field 'tv_flow3'");
    target.tv_flow3 = finder.castView(view, R.id.tv_flow3, "field 'tv_flow3'");
    // These three views are only clickable; no field keeps them, so they are not touched in
    // unbind.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_changerecord, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the eleven fields set in bind. The listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tv_canusescore = null;
    target.tv_tel = null;
    target.rl_item_twenty = null;
    target.rl_item_fifty = null;
    target.rl_item_onehandred = null;
    target.tv_score1 = null;
    target.tv_flow1 = null;
    target.tv_score2 = null;
    target.tv_flow2 = null;
    target.tv_score3 = null;
    target.tv_flow3 = null;
  }
}
