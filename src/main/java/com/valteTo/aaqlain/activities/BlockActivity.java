/*
 * Shows the layout_block screen and adds no behavior beyond what BaseActivity provides.
 */
package com.valteTo.aaqlain.activities;

import android.os.Bundle;

import com.valteTo.aaqlain.R;

public class BlockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_block);
    }
}
