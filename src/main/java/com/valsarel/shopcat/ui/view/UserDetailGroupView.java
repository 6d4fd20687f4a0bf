/*
 * Labelled row that inflates its layout into itself and, when built from XML, takes its title and
 * content text from the custom u_title and u_content attributes. Callers can then change the
 * content text and color or hide the arrow. All three constructors share init, and only the XML
 * paths pass attributes.
 */
package com.valsarel.shopcat.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsarel.shopcat.R;

public class UserDetailGroupView extends LinearLayout {

    /**
     * The only public view field, so callers can reach the row container directly.
     */
    public View ll_main;
    private ImageView imv_arrow;
    private TextView tv_title;
    private TextView tv_content;
    private View.OnClickListener listener;

    private View line;

    private TextView tv_name;
    private TextView tv_num;


    public UserDetailGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public UserDetailGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserDetailGroupView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attr) {
        View view = View.inflate(context, R.layout.item_userdetailviewgroup, this);
        imv_arrow = (ImageView) view.findViewById(R.id.imv_arrow);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);

        ll_main = view.findViewById(R.id.ll_main);

        // Attributes exist only when the view is built from XML; the code-only constructor passes
        // null and leaves both labels as the layout defines them.
        if (attr != null) {
            String ns = "http://schemas.android.com/apk/res-auto";
            //http://schemas.android.com/apk/res/'包名'
            final String title = attr.getAttributeValue(ns, "u_title");
            final String content = attr.getAttributeValue(ns, "u_content");
            tv_title.setText(title);
            tv_content.setText(content);
        }
    }

    private void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * color is a color int applied with setTextColor, not a resource id.
     */
    public void setContent(String content, int color) {
        tv_content.setText(content);
        tv_content.setTextColor(color);
    }

    public void hideArrow() {
        imv_arrow.setVisibility(GONE);
    }

}
