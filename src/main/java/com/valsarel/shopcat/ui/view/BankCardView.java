/*
 * Compound row that inflates a layout into itself and exposes setters for its name label, card
 * label and check box; each constructor runs init, which looks the three views up once.
 */
package com.valsarel.shopcat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsarel.shopcat.R;

public class BankCardView extends LinearLayout {

    private TextView tv_name;
    private TextView tv_card;
    private CheckBox cb_check;

    public BankCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public BankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BankCardView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attr) {
        // Passing this as root attaches the inflated children directly to this LinearLayout, so
        // the returned view is this view and the lookups search its children.
        View view = View.inflate(context, R.layout.item_paytype_ll, this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_card = (TextView) view.findViewById(R.id.tv_card);
        cb_check = (CheckBox) view.findViewById(R.id.cb_check);
    }

    public void setName(String name) {
        tv_name.setText(name);
    }


    public void setCard(String card) {
        tv_card.setText(card);
    }


    public void setCheck(boolean flag) {
        cb_check.setChecked(flag);
    }

}
