/*
 * Static title block that only inflates a layout into itself; every constructor calls init, and it
 * keeps no state and has no setters.
 */
package com.valsarel.shopcat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valsarel.shopcat.R;

public class ScoreShopTitleView extends LinearLayout {


    public ScoreShopTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ScoreShopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScoreShopTitleView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attr) {
        // The inflated children attach directly to this view; the attribute set is not read.
        View.inflate(context, R.layout.item_scoreshop_title, this);
    }

}
