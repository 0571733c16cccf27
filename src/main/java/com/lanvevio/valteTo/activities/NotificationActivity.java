/*
 * Lists the user's notifications. onCreate styles the toolbar, starts one fetch for the card's
 * merchant and the user, and attaches a single adapter to the list field. The callback appends the
 * fetched rows to that same list and notifies the adapter, choosing between the empty view and the
 * list according to the result.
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
import com.lanvevio.valteTo.adapter.NotificationMainAdapter;
import com.lanvevio.valteTo.fragments.newFragment.HomeFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.NotiMainModel;
import com.lanvevio.valteTo.models.NotiModel;
import com.lanvevio.valteTo.models.UserDetailsMainMOdel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity {
    RecyclerView recyclerView;
    NotificationMainAdapter adapter;
    UserDetailsMainMOdel mainMOdel;
    ThemeModel themeModel;
    ImageView back;
    Toolbar toolbar;
    TextView toolbar_titel, empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_noti);
        themeModel = App.getMyTheme();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back = (ImageView) findViewById(R.id.side_menu);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_titel = (TextView) findViewById(R.id.toolbar_titel);

        // Sets a static flag on HomeFragment each time this screen is created, before the fetch
        // starts.
        HomeFragment.isTOrefresh = true;

        empty_view = (TextView) findViewById(R.id.empty_view);

        mainMOdel = App.getUserDetails();
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));


        // The callback's setData notifies the adapter assigned on the next line, so the adapter
        // must exist before any response is handled.
        getdata();
        adapter = new NotificationMainAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Initialised when the activity is constructed, so it exists before onCreate hands it to the
     * adapter. The adapter and the callback both work on this one list.
     */
    List<NotiModel> list = new ArrayList<>();

    private void getdata() {
        showDialog(this);
        new ApiManager().service.getNotiList(mainMOdel.cards.merchant_id, mainMOdel.users.id)
                .enqueue(new MyCallBack<BaseModel<NotiMainModel>>(true) {
                    @Override
                    public void myResponse(BaseModel<NotiMainModel> body) {
                        super.myResponse(body);
                        hideDialog();
                        // A null body gets a fixed message instead of the theme's no-data text,
                        // and the list is left untouched.
                        if (body == null) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.setText("No internet Connection");
                            return;
                        }
                        // Set before branching so the text is already in place whenever an error
                        // or an empty result shows the view.
                        empty_view.setText(themeModel.No_data_found_text);
                        if (body.error) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            // recyclerView is never hidden here, so on an empty result only the
                            // empty view changes.
                            if (body.data.notification.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                            } else {
                                empty_view.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                            // Rows are appended without clearing. getdata runs once per onCreate,
                            // so the list starts empty.
                            list.addAll(body.data.notification);
                            setData();
                        }
                    }
                });
    }

    /**
     * Notifies a change to the whole data set, since rows were appended in bulk.
     */
    private void setData() {
        adapter.notifyDataSetChanged();
    }
}
