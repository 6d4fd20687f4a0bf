package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;

import com.valsarel.shopcat.ui.fragment.ProvinceFragment;

/**
 * 选择地区: hosts ProvinceFragment. Started for a result with no extras; the fragment itself
 * returns result code 1 with a "bun" bundle holding "pBean", "cBean" and "aBean" and finishes.
 */
public class ProvinceActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed. This screen reads no extras and leaves the result entirely to
        // ProvinceFragment.
        setContent("选择地区", savedInstanceState, new ProvinceFragment());
    }
}
