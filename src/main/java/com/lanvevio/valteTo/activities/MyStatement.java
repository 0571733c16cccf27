/*
 * Shows the signed-in user's passbook as a list beneath a row of column headers whose labels,
 * colours and visibility all come from the current theme. onCreate binds the views and attaches an
 * empty list. It starts the fetch, then styles the headers and toolbar while the request is in
 * flight. Fetched rows go into the shared list field, and setrecyclerView rebuilds the adapter
 * over it, switching from the empty view to the list. Each header has a margin view that is shown
 * or hidden together with it.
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
import com.lanvevio.valteTo.adapter.ReportAdapter;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.PassBookMainmodel;
import com.lanvevio.valteTo.models.PassBookModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class MyStatement extends BaseActivity {
    RecyclerView recyclerView;
    UserDetailsMainMOdel mainMOdel;
    ThemeModel themeModel;

    /**
     * Shared with every adapter that setrecyclerView builds. getDat clears and refills it, so it
     * holds only the rows of the latest successful fetch.
     */
    public List<PassBookModel> list = new ArrayList<>();
    ReportAdapter adapter;
    TextView toolbar_titel;
    ImageView back;
    TextView tv_done, emptyView;
    TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7, tv_time;
    View mar_v1, mar_v2, mar_v3, mar_v4, mar_v5, mar_v6, mar_v7, mar_vTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_statement);
        // Supplies the card's merchant id and the user id that getDat sends, so it must be read
        // before getDat runs.
        mainMOdel = App.getUserDetails();

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_4 = (TextView) findViewById(R.id.tv_4);
        tv_5 = (TextView) findViewById(R.id.tv_5);
        tv_6 = (TextView) findViewById(R.id.tv_6);
        tv_7 = (TextView) findViewById(R.id.tv_7);
        tv_time = (TextView) findViewById(R.id.tv_time);

        mar_v1 = (View) findViewById(R.id.margin_mv1);
        mar_vTime = (View) findViewById(R.id.margin_mvtime);


        mar_v2 = (View) findViewById(R.id.margin_mv2);
        mar_v3 = (View) findViewById(R.id.margin_mv3);
        mar_v4 = (View) findViewById(R.id.margin_mv4);
        mar_v5 = (View) findViewById(R.id.margin_mv5);
        mar_v6 = (View) findViewById(R.id.margin_mv6);
        mar_v7 = (View) findViewById(R.id.margin_mv7);

        toolbar_titel = (TextView) findViewById(R.id.toolbar_titel);
        themeModel = App.getMyTheme();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = (TextView) findViewById(R.id.empty_view);
        toolbar_titel = (TextView) findViewById(R.id.toolbar_titel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Called before getDat, so an empty list is attached first. getDat then hides the list
        // again at once and shows the empty view until rows arrive.
        setrecyclerView();
        back = (ImageView) findViewById(R.id.back_btn);

        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar_titel.setText(themeModel.passbook_heading);
        // Starts the asynchronous fetch. The header setup below runs right away, before any
        // response is handled.
        getDat();


        tv_1.setText(themeModel.passbook_credits_date);
        tv_time.setText(themeModel.passbook_credits_time);
        tv_2.setText(themeModel.passbook_bill_amt);
        tv_3.setText(themeModel.passbook_bill_number);
        tv_4.setText(themeModel.passbook_credit_validity);
        tv_5.setText(themeModel.passbook_credit_value);
        tv_6.setText(themeModel.passbook_transaction_type);
        tv_7.setText(themeModel.passbook_comment);


        // Each header and its margin view share one switch: visible when the theme's permission
        // value contains the key, GONE otherwise so the column takes no space. For example, a
        // value holding "date" and "time" but not "credits" keeps tv_1 and tv_time and drops tv_5
        // with mar_v5.
        if (themeModel.passbook_params_permission.contains("date")) {
            tv_1.setVisibility(View.VISIBLE);
            mar_v1.setVisibility(View.VISIBLE);
        } else {
            tv_1.setVisibility(View.GONE);
            mar_v1.setVisibility(View.GONE);
        }

        if (themeModel.passbook_params_permission.contains("credits")) {
            tv_5.setVisibility(View.VISIBLE);
            mar_v5.setVisibility(View.VISIBLE);
        } else {
            tv_5.setVisibility(View.GONE);
            mar_v5.setVisibility(View.GONE);
        }

        if (themeModel.passbook_params_permission.contains("validity")) {
            tv_4.setVisibility(View.VISIBLE);
            mar_v4.setVisibility(View.VISIBLE);
        } else {
            tv_4.setVisibility(View.GONE);
            mar_v4.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("bill_amt")) {
            tv_2.setVisibility(View.VISIBLE);
            mar_v2.setVisibility(View.VISIBLE);
        } else {
            tv_2.setVisibility(View.GONE);
            mar_v2.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("bill_num")) {
            tv_3.setVisibility(View.VISIBLE);
            mar_v3.setVisibility(View.VISIBLE);
        } else {
            tv_3.setVisibility(View.GONE);
            mar_v3.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("type")) {
            tv_6.setVisibility(View.VISIBLE);
            mar_v6.setVisibility(View.VISIBLE);
        } else {
            tv_6.setVisibility(View.GONE);
            mar_v6.setVisibility(View.GONE);
        }
        if (themeModel.passbook_params_permission.contains("comment")) {
            tv_7.setVisibility(View.VISIBLE);
            mar_v7.setVisibility(View.VISIBLE);
        } else {
            tv_7.setVisibility(View.GONE);
            mar_v7.setVisibility(View.GONE);
        }

        // The time column has its own key, separate from "date", so the date and time columns can
        // be shown independently.
        if (themeModel.passbook_params_permission.contains("time")) {
            tv_time.setVisibility(View.VISIBLE);
            mar_vTime.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
            mar_vTime.setVisibility(View.GONE);
        }


        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // theme colour used here must be a valid colour string.
        tv_1.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_2.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_3.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_4.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_5.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_6.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_7.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_time.setTextColor(Color.parseColor(themeModel.c_heading));

        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Fetches the passbook for the card's merchant and user. A null body, an error flag or no rows
     * only sets the "no data" text on the empty view, which stays shown. Rows replace the list.
     */
    private void getDat() {
        // The dialog opened here is closed in the callback on every response path, including a
        // null body.
        showDialog(this);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The request runs asynchronously. myResponse later receives the parsed body or null, and
        // null is handled first.
        new ApiManager().service.getPassBook(mainMOdel.cards.merchant_id
                , mainMOdel.users.id).enqueue(new MyCallBack<BaseModel<PassBookMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<PassBookMainmodel> body) {
                super.myResponse(body);
                hideDialog();
                if (body == null) {
                    emptyView.setText(themeModel.No_data_found_text);
                    return;
                }
                // error is tested first, so passbookdata is read only when the server did not flag
                // an error.
                if (body.error || body.data.passbookdata.isEmpty()) {
                    emptyView.setText(themeModel.No_data_found_text);
                } else {
                    // Clearing before adding makes a refetch replace the rows instead of appending
                    // to them.
                    list.clear();
                    list.addAll(body.data.passbookdata);
                    // Builds a new adapter over the refilled list and swaps the empty view for the
                    // list.
                    setrecyclerView();

                }
            }
        });
    }


    /**
     * Each call makes a new layout manager and adapter rather than notifying the old one. It
     * always shows the list and hides the empty view, even when the list is empty.
     */
    public void setrecyclerView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }
}
