/*
 * Lists redemption entries in a vertical RecyclerView backed by RedeemptionAdapter, which gets
 * this activity as its context. The side-menu icon acts as a back button.
 */
package com.lanvevio.valteTo.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.adapter.RedeemptionAdapter;

public class RedeemRequest extends BaseActivity {
    RecyclerView recyclerView;
    ImageView back;
    RedeemptionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_redem);
        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.side_menu);
        // The adapter is attached only after the layout manager is set.
        adapter = new RedeemptionAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
