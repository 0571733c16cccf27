/*
 * Shows the signed-in user's passbook as a list, with a header row whose column labels, colours
 * and visibility all come from the app theme. onCreate wires the views, attaches an empty
 * ReportAdapter, starts the passbook request and then styles the header. When the request
 * succeeds, getDat refills the shared list and calls setrecyclerView again, which builds a fresh
 * adapter and layout manager. The merchant id and user id for the request come from the stored
 * user details. The same list object is handed to every adapter this screen creates.
 */
package com.valteTo.aaqlain.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.adapter.ReportAdapter;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.PassBookMainmodel;
import com.valteTo.aaqlain.models.PassBookModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class MyStatement extends BaseActivity {
    RecyclerView recyclerView;
    TextView emptyView;

    TextView tv_time;
    /**
     * Each mar_v view is paired with the header TextView of the same suffix, and the two are
     * always shown or hidden together.
     */
    View mar_vTime, mar_v1, mar_v2, mar_v3, mar_v4, mar_v5, mar_v6, mar_v7;
    TextView tv_done, tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7;
    TextView toolbar_titel;
    ImageView back;
    ThemeModel themeModel;

    /**
     * Refilled in place by getDat and passed to each new ReportAdapter, so the adapter sees
     * whatever this list holds when it is created.
     */
    public List<PassBookModel> list = new ArrayList<>();
    ReportAdapter adapter;
    UserDetailsMainMOdel mainMOdel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_statement);
        // Must be loaded before getDat runs, because the request reads cards.merchant_id and
        // users.id from it.
        mainMOdel = App.getUserDetails();
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);
        tv_time = findViewById(R.id.tv_time);
        mar_v1 = (View) findViewById(R.id.margin_mv1);
        mar_vTime = (View) findViewById(R.id.margin_mvtime);
        mar_v2 = (View) findViewById(R.id.margin_mv2);
        mar_v3 = (View) findViewById(R.id.margin_mv3);
        mar_v4 = (View) findViewById(R.id.margin_mv4);
        mar_v5 = (View) findViewById(R.id.margin_mv5);
        mar_v6 = (View) findViewById(R.id.margin_mv6);
        mar_v7 = (View) findViewById(R.id.margin_mv7);
        toolbar_titel = findViewById(R.id.toolbar_titel);
        // Every colour string read from this model goes through Color.parseColor, which throws
        // IllegalArgumentException on a value it cannot parse, so a malformed theme colour stops
        // onCreate.
        themeModel = App.getMyTheme();
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty_view);
        TextView toolbar_titel = findViewById(R.id.toolbar_titel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Attaches an adapter over the still empty list before any data arrives, which also hides
        // the empty view and shows the RecyclerView.
        setrecyclerView();
        back = findViewById(R.id.back_btn);
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        toolbar_titel.setText(themeModel.passbook_heading);
        // The request is only enqueued here; the header setup below runs before any response can
        // update the list.
        getDat();

        tv_1.setText(themeModel.passbook_credits_date);
        tv_time.setText(themeModel.passbook_credits_time);
        tv_2.setText(themeModel.passbook_bill_amt);
        tv_3.setText(themeModel.passbook_bill_number);
        tv_4.setText(themeModel.passbook_credit_validity);
        tv_5.setText(themeModel.passbook_credit_value);
        tv_6.setText(themeModel.passbook_transaction_type);
        tv_7.setText(themeModel.passbook_comment);


        // Each header column and its divider are shown only when the permission value contains the
        // matching key, for example "date" for tv_1 or "time" for tv_time; otherwise both are set
        // to GONE so they take no space.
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

        if (themeModel.passbook_params_permission.contains("time")) {
            tv_time.setVisibility(View.VISIBLE);
            mar_vTime.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
            mar_vTime.setVisibility(View.GONE);

        }


        // All eight header labels share the theme's heading colour, whether or not they are
        // visible.
        tv_1.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_2.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_3.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_4.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_5.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_6.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_7.setTextColor(Color.parseColor(themeModel.c_heading));
        tv_time.setTextColor(Color.parseColor(themeModel.c_heading));

        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        // getDat has just made the empty view visible and hidden the RecyclerView, so after this
        // line both are hidden and only the progress dialog shows until the response arrives.
        emptyView.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Shows the progress dialog and switches to the empty-view state, then fetches the passbook
     * for this merchant and user; the dialog is hidden in the callback whatever the outcome.
     */
    private void getDat() {
        showDialog(this);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        Call<BaseModel<PassBookMainmodel>> call = new ApiManager().service.getPassBook(mainMOdel.cards.merchant_id, mainMOdel.users.id);
        call.enqueue(new MyCallBack<BaseModel<PassBookMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<PassBookMainmodel> body) {
                super.myResponse(body);
                hideDialog();
                // On a null body or an error flag, the list is left as it was and the no-data
                // text is set and shown.
                if (body == null) {
                    emptyView.setText(themeModel.No_data_found_text);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    if (body.error == true) {
                        emptyView.setText(themeModel.No_data_found_text);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // Clears before adding, so repeated calls replace the rows rather than
                        // append to them. An empty passbookdata list still reaches
                        // setrecyclerView, which hides the empty view and leaves a blank list.
                        list.clear();
                        list.addAll(body.data.passbookdata);
                        setrecyclerView();
                    }
                }
            }
        });

    }

    /**
     * Each call makes a new LinearLayoutManager and ReportAdapter over the same list, instead of
     * notifying the old adapter, so it can be called both before and after the data arrives.
     */
    public void setrecyclerView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReportAdapter(MyStatement.this, list);
        recyclerView.setAdapter(adapter);
    }


}
