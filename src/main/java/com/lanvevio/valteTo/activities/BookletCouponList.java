/*
 * Shows the coupons inside one booklet. It tints the toolbar from the app theme and rebuilds a
 * BookletItem from the JSON string in the "coupon" intent extra. It then hands that booklet's
 * coupon_details to a BookletListAdapter in a vertical list, and the toolbar icon acts as a back
 * button.
 */
package com.lanvevio.valteTo.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.adapter.BookletListAdapter;
import com.lanvevio.valteTo.models.BookletCoupon;
import com.lanvevio.valteTo.models.BookletItem;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BookletCouponList extends BaseActivity {
    Toolbar toolbar;
    ImageView back;
    TextView toolbar_titel;
    ThemeModel themeModel;
    BookletItem bookletItem;
    RecyclerView recyclerView;
    BookletListAdapter adapter;
    /**
     * Owned by the activity and handed to the adapter; coupons are copied in from the parsed
     * booklet, so the adapter shows whatever this list holds.
     */
    public List<BookletCoupon> coupon_details = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupon_list);
        back=(ImageView)findViewById(R.id.side_menu);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar_titel=(TextView)findViewById(R.id.toolbar_titel);
        themeModel=App.getMyTheme();

        // Theme colours are strings read by Color.parseColor, which throws
        // IllegalArgumentException unless the value is a colour it accepts, such as "#RRGGBB".
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        // The extra must hold BookletItem JSON; Gson returns null for a null string, and the next
        // line reads booklet_name from the result.
        bookletItem=new Gson().fromJson(getIntent().getStringExtra("coupon"),BookletItem.class);
        toolbar_titel.setText("List of coupons in "+ bookletItem.booklet_name);
        coupon_details.addAll(bookletItem.coupon_details);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter=new BookletListAdapter(this,coupon_details);
        recyclerView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
