/*
 * Lists the current outlet's promos, fetched once when the view is created, using the same layout
 * as the coupon tab. PromoAdapter reports taps through onClick. onClick copies the promo's fields
 * into public static strings and opens BottomSheetFragmentPROMO. The outlet and theme are read
 * from App before the request is sent, because the request and the callback both use them.
 */
package com.lanvevio.valteTo.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.adapter.PromoAdapter;
import com.lanvevio.valteTo.models.BaseModel;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.models.PromoMainMOdel;
import com.lanvevio.valteTo.models.PromoModel;
import com.lanvevio.valteTo.network.ApiManager;
import com.lanvevio.valteTo.network.MyCallBack;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class PromosTab extends BaseFragment implements PromoAdapter.ItemClickListner {
    RecyclerView recyclerView;
    TextView empty_view,promo_code;
    /**
     * Shared by reference with the adapter built in setData.
     */
    List<PromoModel> list = new ArrayList<>();
    /**
     * Overwritten by each tap with the selected promo's values. They persist until the next tap.
     */
    public static String promoName = "", promoTC = "", promoCode = "",
            validDay = "", validTym = "", validYear = "";
    OutletModel outletModel;
    ThemeModel themeModel;
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_coupon, container, false);
        recyclerView=view.findViewById(R.id.recyclerView);
        empty_view = view.findViewById(R.id.empty_view);
        themeModel=App.getMyTheme();
        outletModel= App.getMyOulet();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Called from onCreateView, so unlike the coupon tab the list is not refreshed on resume.
        getdata();
        return view;
    }

    private void getdata() {
        // The callback has three branches: a null body shows a connection message, error true
        // shows the theme's no-data text, and otherwise the promos replace the list.
        new ApiManager().service.getPromoList("491875",outletModel.id).enqueue(new MyCallBack<BaseModel<PromoMainMOdel>>(false) {
            @Override
            public void myResponse(BaseModel<PromoMainMOdel> body) {
                super.myResponse(body);
                if (body== null){
                    hideDialog();
                    empty_view.setText("No internet connection");
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    if (!body.error) {
                        // Clearing happens only on success, so after an error the old items stay
                        // in the list while the list view is hidden.
                        list.clear();
                        list.addAll(body.data.promos);
                        // A successful response with no promos is shown the same way as an error.
                        if (list.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            empty_view.setText(themeModel.No_data_found_text);
                        } else {
                            setData();
                        }
                    } else {
                        empty_view.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        empty_view.setText(themeModel.No_data_found_text);
                    }
                }
            }
        });
    }

    private void setData() {
        empty_view.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The fragment is set as the click listener both through the constructor and through
        // setOnItemClick.
        PromoAdapter adpter = new PromoAdapter(getActivity(), list, this);
        adpter.setOnItemClick(this);
        recyclerView.setAdapter(adpter);
    }
    @Override
    public void onClick(PromoModel promoModel) {
        // Every field must be copied before show, so that the sheet finds this promo's values in
        // place.
        promoCode = promoModel.promo_code;
        promoName = promoModel.promo_name;
        promoTC = promoModel.terms;
        validDay = promoModel.valid_days;
        validTym = promoModel.valid_timing;
        validYear = promoModel.end_date;

        BottomSheetFragmentPROMO bottomSheetFragment = new BottomSheetFragmentPROMO();
        // Non-cancelable, so the sheet closes only through its own controls.
        bottomSheetFragment.setCancelable(false);
        bottomSheetFragment.show(getActivity().getSupportFragmentManager(), bottomSheetFragment.getTag());
    }
}
