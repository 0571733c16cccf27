/*
 * Shows the menu screen for the chosen outlet: its name and logo in a themed toolbar, a list of
 * menu sections, and a separate list of bestseller items. onCreateView only binds views and reads
 * the theme and outlet from App. Each time the fragment resumes, setView rebuilds the header and
 * main adapter and calls getMenuData, which fetches the outlet's menu and refills
 * menuMainmodelList in place. Once a non-empty menu arrives, setHighlightItem walks that list on
 * later main-thread posts to collect, sort and show the bestsellers.
 */
package com.lanvevio.valteTo.fragments.newFragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.activities.OutLetSelection;
import com.lanvevio.valteTo.adapter.MenuHighLightAdapter;
import com.lanvevio.valteTo.adapter.MenuMainAdapter;
import com.lanvevio.valteTo.fragments.BaseFragment;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.MenuBaseMainmodel;
import com.lanvevio.valteTo.models.MenuMainmodel;
import com.lanvevio.valteTo.models.OutletMainmodel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.SubCatListITem;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuFragment extends BaseFragment {

    TextView outletname, empty_view, bestsltxt;
    RecyclerView recyclerView;
    RecyclerView recyclerViewHighLight;


    MenuMainAdapter adapter;
    MenuHighLightAdapter adapter2;
    /**
     * Never reassigned: getMenuData clears and refills this same object, and it is the list each
     * MenuMainAdapter is constructed with.
     */
    List<MenuMainmodel> menuMainmodelList = new ArrayList<>();
    /**
     * Bestsellers collected by setHighlightItem; it can hold both whole sub-category entries and
     * nested items, since both are SubCatListITem.
     */
    List<SubCatListITem> bestSellerLisTList = new ArrayList<>();
    ThemeModel themeModel;
    OutletMainmodel allappModel;
    OutletModel outletModel;
    CircleImageView logo;
    NestedScrollView root;
    LinearLayout out_let_select, bestslr_lay;
    /**
     * All outlets, copied from App on every setView; its size decides whether the outlet header
     * shows an arrow and accepts taps.
     */
    public List<OutletModel> outLetList = new ArrayList<>();
    ImageView back;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_menu, container, false);
        this.themeModel = App.getMyTheme();
        this.outletModel = App.getMyOulet();
        root = (NestedScrollView) view.findViewById(R.id.root);
        // Resets a static flag on HomeFragment each time this view is created; what the flag
        // controls is decided in HomeFragment.
        HomeFragment.isTOrefresh = false;
        out_let_select = (LinearLayout) view.findViewById(R.id.out_let_select);
        empty_view = (TextView) view.findViewById(R.id.empty_view);
        bestslr_lay = (LinearLayout) view.findViewById(R.id.bestslr_lay);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException on a malformed colour string, so
        // app_theme must be in a form such as "#RRGGBB".
        toolbar.setBackgroundColor(Color.parseColor(this.themeModel.app_theme));
        logo = (CircleImageView) view.findViewById(R.id.logo);
        bestsltxt = (TextView) view.findViewById(R.id.bestsltxt);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        outletname = (TextView) view.findViewById(R.id.outletname);
        recyclerViewHighLight = (RecyclerView) view.findViewById(R.id.recyclerView_highlight_menu);


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back from OutLetSelection rereads
        // the chosen outlet and fetches its menu again.
        setView();

    }

    public void setView() {
        this.allappModel = App.getAllOulet();
        this.outLetList.clear();
        // addAll throws on a null collection, so the stored outlets list must be non-null here.
        this.outLetList.addAll(this.allappModel.outlets);

        this.outletModel = App.getMyOulet();
        // The two trailing spaces leave a gap between the name and the arrow drawable set below.
        outletname.setText(this.outletModel.outletname + "  ");
        // With two or more outlets the name gets a right arrow tinted with the toolbar colour; if
        // loading or tinting throws, the name is simply shown without the arrow.
        if (this.outLetList.size() > 1) {
            try {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                drawable = App.getItTint(drawable, themeModel.c_toolbar);
                outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } catch (Exception e) {
            }
        } else {
            outletname.setCompoundDrawables(null, null, null, null);
        }

        out_let_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the launch so repeated taps do not open several selection
                // screens. It is re-enabled 300 ms after the launch.
                if (outLetList.size() < 2) {

                    // With fewer than two outlets there is nothing to choose, so the tap does
                    // nothing.
                    return;
                }
                out_let_select.setEnabled(false);

                Intent intent = new Intent(getActivity(), OutLetSelection.class);
                startActivity(intent);
                // The Handler is built on the main thread, so the re-enable runs there; it still
                // runs if the fragment has been paused by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        out_let_select.setEnabled(true);
                    }
                }, 300);


            }
        });
        // Sets the initial state to match the guard in onClick: enabled only for two or more
        // outlets.
        out_let_select.setEnabled(outLetList.size() > 1 ? true : false);

        // The placeholder shows while the outlet image loads; dontAnimate sets the loaded image
        // directly without a fade.
        Glide.with(getActivity()).load(this.outletModel.outlet_image).placeholder(R.drawable.img_not_available).dontAnimate().into(logo);

        outletname.setTextColor(Color.parseColor(themeModel.c_toolbar));
        bestsltxt.setTextColor(Color.parseColor(themeModel.c_heading));
        bestsltxt.setText(themeModel.featured_item_name);
        // A new adapter is built on each setView call over the same list, so until the response
        // arrives it shows whatever the previous load left there.
        adapter = new MenuMainAdapter(getActivity(), menuMainmodelList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Called after the adapter is attached so that the response can notify it.
        getMenuData();


    }


    /**
     * Shows a loading dialog, requests the menu for outletModel.id, and hides the dialog in the
     * callback before updating either the list or the empty view.
     */
    private void getMenuData() {

        showDialog(getActivity(), "Loading..");
        new ApiManager().service.getOutletMenu("MERCHANT_ID_PLACEHOLDER", this.outletModel.id
        ).enqueue(new MyCallBack<BaseModel<MenuBaseMainmodel>>(false) {
            @Override
            public void myResponse(BaseModel<MenuBaseMainmodel> body) {
                super.myResponse(body);
                hideDialog();
                // A null body is reported to the user as having no connection, and the scrolling
                // content is hidden.
                if (body == null) {
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    root.setVisibility(View.GONE);
                } else {
                    menuMainmodelList.clear();
                    // body.data.menu must be non-null; an empty menu takes the branch below and
                    // shows the theme's no-data text.
                    menuMainmodelList.addAll(body.data.menu);
                    if (menuMainmodelList.size() == 0) {
                        root.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.setText(themeModel.No_data_found_text);
                    } else {
                        root.setVisibility(View.VISIBLE);
                        empty_view.setVisibility(View.GONE);
                    }
                    // Notified in both branches, so an empty result also clears rows left from a
                    // previous load.
                    adapter.notifyDataSetChanged();
                    if (menuMainmodelList.size() != 0) {
                        // Posted, so the bestsellers are built on a later main-thread message,
                        // after this callback has returned.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                setHighlightItem();

                            }
                        });
                    }
                }

            }
        });


    }

    /**
     * Clears the bestseller list and notifies any existing adapter first, then scans the menu in a
     * posted Runnable. For example, a sub-category X marked is_sub_sub with items A (bestseller
     * "1") and B ("0"), followed by a plain sub-category Y with bestseller "1", yields [A, Y]
     * before sorting.
     */
    private void setHighlightItem() {

        bestSellerLisTList.clear();
        if (adapter2 != null) adapter2.notifyDataSetChanged();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < menuMainmodelList.size(); i++) {
                    for (int j = 0; j < menuMainmodelList.get(i).category.size(); j++) {
                        for (int k = 0; k < menuMainmodelList.get(i).category.get(j).sub_category.size(); k++) {
                            SubCatListITem subCatListITem = menuMainmodelList.get(i).category.get(j).sub_category.get(k);
                            // A sub-category with is_sub_sub contributes only its qualifying child
                            // items, never itself; otherwise the sub-category itself is the
                            // candidate. The bestseller strings must be non-null, because equals
                            // is called on them.
                            if (subCatListITem.is_sub_sub) {
                                for (int x = 0; x < subCatListITem.item.size(); x++) {
                                    if (subCatListITem.item.get(x).bestseller.equals("1")) {
                                        bestSellerLisTList.add(subCatListITem.item.get(x));
                                    }
                                }
                            } else {
                                if (subCatListITem.bestseller.equals("1")) {
                                    bestSellerLisTList.add(subCatListITem);
                                }
                            }
                        }
                    }
                }
                // Example: entries (2, "b"), (1, "z") and (2, "A") sort to (1, "z"), (2, "A"), (2,
                // "b"). item_name must be non-null whenever two priorities are equal.
                Collections.sort(bestSellerLisTList, new Comparator<SubCatListITem>() {
                    @Override
                    public int compare(SubCatListITem lhs, SubCatListITem rhs) {
                        // Ascending by priority, then by item name ignoring case
                        if (lhs.bestseller_priority > rhs.bestseller_priority) {
                            return 1;
                        } else if (lhs.bestseller_priority < rhs.bestseller_priority) {
                            return -1;
                        } else if (lhs.bestseller_priority == rhs.bestseller_priority) {
                            return lhs.item_name.compareToIgnoreCase(rhs.item_name);
                        } else {
                            return 0;
                        }
                    }
                });


                // With no bestsellers, the heading and its container are hidden; the previous
                // adapter2 stays attached, but its list has already been cleared and notified.
                if (bestSellerLisTList.size() == 0) {
                    bestslr_lay.setVisibility(View.GONE);
                    bestsltxt.setVisibility(View.GONE);
                } else {
                    bestslr_lay.setVisibility(View.VISIBLE);
                    bestsltxt.setVisibility(View.VISIBLE);
                }
                // A new layout manager and adapter are set on each run that finds bestsellers,
                // over the same bestSellerLisTList object.
                if (bestSellerLisTList.size() > 0) {
                    recyclerViewHighLight.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter2 = new MenuHighLightAdapter(getActivity(), bestSellerLisTList, true, MenuFragment.this);
                    recyclerViewHighLight.setAdapter(adapter2);
                }

            }
        });

    }
}
