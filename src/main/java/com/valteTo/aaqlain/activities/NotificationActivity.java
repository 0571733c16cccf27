/*
 * Lists the user's notifications, fetched once per screen creation for the current merchant and
 * user. onCreate applies the theme colours to the toolbar and starts the request. It then attaches
 * a NotificationMainAdapter over a list that the callback fills later. The callback picks the
 * empty-view text and visibility from the response, appends the notifications and calls
 * notifyDataSetChanged on that adapter. Opening this screen also sets a static refresh flag on
 * HomeFragment.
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
import com.valteTo.aaqlain.adapter.NotificationMainAdapter;
import com.valteTo.aaqlain.fragments.newFragment.HomeFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.NotiMainModel;
import com.valteTo.aaqlain.models.NotiModel;
import com.valteTo.aaqlain.models.UserDetailsMainMOdel;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NotificationActivity extends BaseActivity {
    RecyclerView recyclerView;
    List<NotiModel> list = new ArrayList<>();
    NotificationMainAdapter adapter;
    ImageView back;
    Toolbar toolbar;
    TextView toolbar_titel;
    ThemeModel themeModel;
    UserDetailsMainMOdel mainMOdel;
    TextView empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_noti);
        themeModel = App.getMyTheme();
        recyclerView = findViewById(R.id.recyclerView);
        back = findViewById(R.id.side_menu);
        toolbar = findViewById(R.id.toolbar);
        toolbar_titel = (TextView) findViewById(R.id.toolbar_titel);
        // Set on every open of this screen, before any data is loaded, regardless of whether the
        // request later succeeds.
        HomeFragment.isTOrefresh = true;
        empty_view = findViewById(R.id.empty_view);
        mainMOdel = App.getUserDetails();
        toolbar_titel.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), android.graphics.PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        // The request is enqueued before the adapter exists; the adapter is created on the lines
        // below, and the callback's setData relies on it being set by then.
        getdata();
        adapter = new NotificationMainAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getdata() {
        showDialog(this);
        Call<BaseModel<NotiMainModel>> call = new ApiManager().service.getNotiList(mainMOdel.cards.merchant_id, mainMOdel.users.id);
        call.enqueue(new MyCallBack<BaseModel<NotiMainModel>>(true) {
            @Override
            public void myResponse(BaseModel<NotiMainModel> body) {
                super.myResponse(body);
                hideDialog();
                // A null body shows a fixed connection message rather than the theme's no-data
                // text, and the list is left untouched.
                if (body == null) {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.setText("No internet Connection");
                } else {
                    // The text is set before the branch, so both the error case and the empty case
                    // show the theme's no-data text.
                    empty_view.setText(themeModel.No_data_found_text);
                    if (body.error == true) {
                        empty_view.setVisibility(View.VISIBLE);
                    } else {
                        // A successful response with zero notifications still reaches addAll and
                        // setData, which appends nothing, so the empty view stays visible.
                        if (body.data.notification.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                        } else {
                            empty_view.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // Appends without clearing. Because getdata runs only once per onCreate,
                        // the list starts empty each time.
                        list.addAll(body.data.notification);
                        setData();
                    }

                }
            }
        });

    }


    /**
     * Refreshes the adapter created in onCreate, which holds this same list.
     */
    private void setData() {
        adapter.notifyDataSetChanged();

    }
}
