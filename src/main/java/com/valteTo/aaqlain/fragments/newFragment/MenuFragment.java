/*
 * Shows the menu of the currently selected outlet. On each resume it reads the outlet list and the
 * selected outlet from App and fills the header with the name, logo and theme colors. It then
 * requests that outlet's menu through ApiManager. The response refills menuMainmodelList, which
 * backs the main list, or swaps the scroll content for an empty message. For a non-empty menu, a
 * later main-thread pass collects the bestseller entries, sorts them and shows them in a second
 * list; tapping the header opens the outlet selection screen only when there are two or more
 * outlets.
 */
package com.valteTo.aaqlain.fragments.newFragment;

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
import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.activities.OutLetSelection;
import com.valteTo.aaqlain.adapter.MenuHighLightAdapter;
import com.valteTo.aaqlain.adapter.MenuMainAdapter;
import com.valteTo.aaqlain.fragments.BaseFragment;
import com.valteTo.aaqlain.models.BaseModel;
import com.valteTo.aaqlain.models.MenuBaseMainmodel;
import com.valteTo.aaqlain.models.MenuMainmodel;
import com.valteTo.aaqlain.models.OutletMainmodel;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.models.SubCatListITem;
import com.valteTo.aaqlain.network.ApiManager;
import com.valteTo.aaqlain.network.MyCallBack;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MenuFragment extends BaseFragment {


    MenuMainAdapter adapter;
    MenuHighLightAdapter adapter2;

    /**
     * This same list instance is handed to MenuMainAdapter and is cleared and refilled in place on
     * each response, so the adapter shows new data after notifyDataSetChanged without being
     * rebuilt.
     */
    List<MenuMainmodel> menuMainmodelList = new ArrayList<>();
    /**
     * Shared with MenuHighLightAdapter; emptied at the start of setHighlightItem and refilled
     * inside a posted runnable.
     */
    List<SubCatListITem> bestSellerLisTList = new ArrayList<>();

    /**
     * Hidden when there is no response or the menu is empty, with empty_view shown in its place.
     */
    NestedScrollView root;

    LinearLayout bestslr_lay;

    RecyclerView recyclerView, recyclerViewHighLight;
    ImageView back;
    ThemeModel themeModel;
    TextView empty_view;
    CircleImageView logo;
    TextView outletname;
    TextView bestsltxt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_menu, container, false);
        // themeModel is assigned only here, so the colors applied in setView are the ones read
        // when the view was created.
        themeModel = App.getMyTheme();
        outletModel = App.getMyOulet();
        root = (NestedScrollView) view.findViewById(R.id.root);

        HomeFragment.isTOrefresh = false;
        out_let_select = (LinearLayout) view.findViewById(R.id.out_let_select);
        empty_view = (TextView) view.findViewById(R.id.empty_view);

        bestslr_lay = (LinearLayout) view.findViewById(R.id.bestslr_lay);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Color.parseColor throws IllegalArgumentException if app_theme is not a color string such
        // as "#FF5722".
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        logo = (CircleImageView) view.findViewById(R.id.logo);
        bestsltxt = (TextView) view.findViewById(R.id.bestsltxt);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        outletname = (TextView) view.findViewById(R.id.outletname);

        recyclerViewHighLight = (RecyclerView) view.findViewById(R.id.recyclerView_highlight_menu);

        return view;
    }

    OutletMainmodel allappModel;
    OutletModel outletModel;
    LinearLayout out_let_select;

    /**
     * Holds all outlets and is refreshed in setView; its size decides whether the header shows an
     * arrow and whether it responds to taps.
     */
    public List<OutletModel> outLetList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // setView runs on every resume rather than once in onCreateView, so an outlet chosen on
        // the selection screen is picked up and its menu loaded when this fragment resumes.
        setView();
    }

    public void setView() {

        allappModel = App.getAllOulet();
        // Cleared before refilling so repeated resumes do not pile up duplicate outlets.
        outLetList.clear();
        outLetList.addAll(allappModel.outlets);
        outletModel = App.getMyOulet();
        outletname.setText(outletModel.outletname + "  ");
        // With two or more outlets the name gets a right arrow tinted with the toolbar color; with
        // one or none the compound drawables are cleared. An exception while loading or tinting
        // the arrow leaves the drawables as they were.
        if (outLetList.size() > 1)
            try {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.right_icon);
                drawable = App.getItTint(drawable, themeModel.c_toolbar);
                outletname.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } catch (Exception e) {

            }
        else
            outletname.setCompoundDrawables(null, null, null, null);


        out_let_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outLetList.size() < 2)
                    return;
                // Disabled after the size check, so with fewer than two outlets a tap leaves it
                // as it was. Otherwise it is re-enabled after 300 ms, so a quick second tap cannot
                // open a second selection screen.
                out_let_select.setEnabled(false);
                Intent intent = new Intent(getActivity(), OutLetSelection.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        out_let_select.setEnabled(true);
                    }
                }, 300);

            }
        });

        // Mirrors the check inside the listener: zero or one outlet disables the header, two or
        // more enable it.
        out_let_select.setEnabled(outLetList.size() <= 1 ? false : true);
        Glide.with(getActivity()).load(outletModel.outlet_image)
                .placeholder(R.drawable.img_not_available).dontAnimate().into(logo);
        outletname.setTextColor(Color.parseColor(themeModel.c_toolbar));
        bestsltxt.setTextColor(Color.parseColor(themeModel.c_heading));
        bestsltxt.setText(themeModel.featured_item_name);

        // Each setView attaches a new adapter and layout manager, but they wrap the same list
        // object.
        adapter = new MenuMainAdapter(getActivity(), menuMainmodelList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Called last so that the adapter is already attached when the response refills its list.
        getMenuData();


    }


    private void getMenuData() {

        // The dialog stays up until hideDialog, which the callback calls before checking the body,
        // so it closes on both the null and non-null paths.
        showDialog(getActivity(), "Loading..");


        new ApiManager().service.getOutletMenu("491875", outletModel.id).enqueue(new
                MyCallBack<BaseModel<MenuBaseMainmodel>>(false) {
                    @Override
                    public void myResponse(BaseModel<MenuBaseMainmodel> body) {
                        super.myResponse(body);

                        hideDialog();

                        // A null body is shown as a connection message. The method returns before
                        // the list is cleared, so the adapter keeps its previous rows behind the
                        // hidden root.
                        if (body == null) {
                            empty_view.setText("No internet connection");
                            empty_view.setVisibility(View.VISIBLE);
                            root.setVisibility(View.GONE);
                            return;
                        }

                        // Clearing first replaces the previous outlet's menu rather than appending
                        // to it.
                        menuMainmodelList.clear();
                        menuMainmodelList.addAll(body.data.menu);

                        if (menuMainmodelList.size() == 0) {
                            root.setVisibility(View.GONE);
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.setText(themeModel.No_data_found_text);
                        } else {
                            root.setVisibility(View.VISIBLE);
                            empty_view.setVisibility(View.GONE);
                        }


                        adapter.notifyDataSetChanged();

                        // Posted to the main-thread queue so the bestseller scan runs after this
                        // callback returns; with an empty menu the scan is skipped and the
                        // bestseller section keeps its last state.
                        if (menuMainmodelList.size() != 0)
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setHighlightItem();
                                }
                            });

                    }
                });
    }


    private void setHighlightItem() {


        // The old adapter is notified right after the clear, so it does not draw rows from the
        // emptied list before the rebuild.
        bestSellerLisTList.clear();
        if (adapter2 != null) adapter2.notifyDataSetChanged();
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // Walks each menu, then each category, then each sub_category. A sub-category with
                // is_sub_sub adds those of its items whose bestseller is "1"; any other
                // sub-category adds itself when its own bestseller is "1". For example, a sub-sub
                // entry whose items are flagged "1", "0" and "1" adds two entries.
                for (int i = 0; i < menuMainmodelList.size(); i++) {
                    for (int j = 0; j < menuMainmodelList.get(i).category.size(); j++)
                        for (int k = 0; k < menuMainmodelList.get(i).category.get(j).sub_category.size(); k++) {
                            final SubCatListITem subCatListITem = (SubCatListITem) menuMainmodelList.get(i).category.get(j).sub_category.get(k);
                            if (subCatListITem.is_sub_sub) {
                                for (int x = 0; x < subCatListITem.item.size(); x++) {
                                    if (subCatListITem.item.get(x).bestseller.equals("1"))
                                        bestSellerLisTList.add(subCatListITem.item.get(x));
                                }
                            } else {
                                if (subCatListITem.bestseller.equals("1"))
                                    bestSellerLisTList.add(subCatListITem);
                            }
                        }
                }

                // Sorts in ascending order of bestseller_priority, and breaks ties by item_name
                // ignoring case. For example, (2,"tea"), (1,"Coffee") and (1,"apple") end up as
                // apple, Coffee, tea.
                Collections.sort(bestSellerLisTList, new Comparator<SubCatListITem>() {
                    @Override
                    public int compare(SubCatListITem o1, SubCatListITem o2) {
                        if (o1.bestseller_priority > o2.bestseller_priority) {
                            return 1;
                        } else if (o1.bestseller_priority < o2.bestseller_priority) {
                            return -1;
                        } else if (o1.bestseller_priority == o2.bestseller_priority) {


                            return o1.item_name.compareToIgnoreCase(o2.item_name);
                        } else {
                            return 0;
                        }
                    }
                });


                // The layout and its heading are shown or hidden together, according to whether
                // any bestseller was found.
                if (bestSellerLisTList.size() == 0) {
                    bestslr_lay.setVisibility(View.GONE);
                    bestsltxt.setVisibility(View.GONE);
                } else {
                    bestslr_lay.setVisibility(View.VISIBLE);
                    bestsltxt.setVisibility(View.VISIBLE);
                }

                // A new MenuHighLightAdapter is built only when there are entries. When there are
                // none, the previous adapter stays attached to the now-empty shared list, and its
                // section is hidden above.
                if (bestSellerLisTList.size() > 0) {
                    recyclerViewHighLight.setLayoutManager(new LinearLayoutManager(getActivity()));
                    adapter2 = new MenuHighLightAdapter(getActivity(), bestSellerLisTList, true, MenuFragment.this);
                    recyclerViewHighLight.setAdapter(adapter2);
                }


            }
        });

    }


}
