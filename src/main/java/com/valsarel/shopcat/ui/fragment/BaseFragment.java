/*
 * Base fragment that stores the context it is attached to in onAttach, so subclasses can use
 * mContext once attached.
 */
package com.valsarel.shopcat.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 的基类, 保存所在界面的上下文
 */
public class BaseFragment extends Fragment {

    /**
     * 所依附的 Activity, onAttach 时赋值
     */
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
