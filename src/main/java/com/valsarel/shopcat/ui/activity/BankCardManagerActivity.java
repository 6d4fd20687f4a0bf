/*
 * Opens the bank-card manager as one titled page; the shared host adds the fragment only on first
 * creation.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;

import com.valsarel.shopcat.ui.fragment.BankCardManagerFragment;

/**
 * 银行卡管理: hosts BankCardManagerFragment. No extras.
 */
public class BankCardManagerActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent("银行卡管理", savedInstanceState, new BankCardManagerFragment());
    }
}
