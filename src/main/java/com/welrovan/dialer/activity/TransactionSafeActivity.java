/*
 * Tracks whether fragment transactions can be committed safely, setting the flag in onCreate,
 * onStart and onResume and clearing it in onSaveInstanceState.
 */
package com.welrovan.dialer.activity;

import android.os.Bundle;

public abstract class TransactionSafeActivity extends DialerThemeBaseActivity {
    /**
     * False between onSaveInstanceState and the next onCreate, onStart or onResume.
     */
    private boolean transactionSafe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionSafe = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        transactionSafe = true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        transactionSafe = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outBundle) {
        super.onSaveInstanceState(outBundle);
        transactionSafe = false;
    }

    /**
     * Subclasses check this before changing fragments; false means the state is already saved.
     */
    public boolean isTransactionSafe() {
        return transactionSafe;
    }
}
