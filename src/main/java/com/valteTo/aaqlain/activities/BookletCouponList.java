/*
 * Shows the coupons of one booklet in a vertical list. onCreate colors the toolbar from the app
 * theme and rebuilds a BookletItem from the JSON string passed in the intent extra "coupon". It
 * then titles the screen with the booklet name and hands the booklet's coupons to a
 * BookletListAdapter. The back icon closes the screen.
 */
package com.valteTo.aaqlain.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.adapter.BookletListAdapter;
import com.valteTo.aaqlain.models.BookletCoupon;
import com.valteTo.aaqlain.models.BookletItem;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BookletCouponList extends BaseActivity {

    TextView toolbar_titel;
    Toolbar toolbar;
    ThemeModel themeModel;
    ImageView back;
    BookletItem bookletItem;
    /**
     * Filled once in onCreate and passed to the adapter, which displays its rows from this list.
     */
    public List<BookletCoupon> coupon_details = new ArrayList<>();
    RecyclerView recyclerView;
    BookletListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupon_list);
        back = findViewById(R.id.side_menu);
        toolbar = findViewById(R.id.toolbar);
        toolbar_titel = findViewById(R.id.toolbar_titel);

        themeModel = App.getMyTheme();

        // Color.parseColor throws IllegalArgumentException when the theme value is not a color
        // string it can parse, such as #RRGGBB.
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));

        back.setColorFilter(Color.parseColor(themeModel.c_toolbar),
                PorterDuff.Mode.SRC_ATOP);

        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        // The caller must put the booklet as JSON under "coupon". Without it, Gson returns null
        // and the title line below throws.
        bookletItem = new Gson().fromJson(getIntent().getStringExtra("coupon"),
                BookletItem.class);


        toolbar_titel.setText("List of coupons in " + bookletItem.booklet_name);

        // addAll copies the elements into this activity's own list, so the adapter does not hold
        // the booklet's list itself.
        coupon_details.addAll(bookletItem.coupon_details);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookletListAdapter(this, coupon_details);
        recyclerView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
}
