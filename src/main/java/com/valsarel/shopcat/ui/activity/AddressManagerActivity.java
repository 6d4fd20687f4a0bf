package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;

import com.valsarel.shopcat.ui.fragment.AddressManagerFragment;

/**
 * 收货地址管理: hosts AddressManagerFragment. The fragment reads the "getData" boolean from this
 * activity's own intent: when true (picking an address for an order) a tapped address is returned
 * with result code 1 and a "bun" bundle, otherwise the address detail opens.
 */
public class AddressManagerActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is fixed here; whether a tap picks or opens an address depends on the caller's
        // "getData" extra.
        setContent("收货地址管理", savedInstanceState, new AddressManagerFragment());
    }
}
