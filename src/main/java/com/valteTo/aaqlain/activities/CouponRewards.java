/*
 * Shows the coupon and reward sections as up to two tabs over a ViewPager, each enabled by a theme
 * permission flag. onCreate adds a tab for each flag equal to "1", picks the toolbar title from
 * how many tabs exist and colors the toolbar and tabs from the theme. It then builds a
 * TabSelectorAdaptor sized to the tab count. Tab taps move the pager and page swipes move the tab
 * indicator, so both stay on the same position. The adapter maps a position to a fragment by
 * reading the same flags, so tab order and fragment order must agree.
 */
package com.valteTo.aaqlain.activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.CouponTab;
import com.valteTo.aaqlain.fragments.RewardTAb;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

public class CouponRewards extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ImageView back;
    Toolbar toolbar;
    TextView toolbarText;
    ThemeModel themeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reward);
        viewPager = findViewById(R.id.pager2);
        tabLayout = findViewById(R.id.tab_layout_tknnew);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        back = findViewById(R.id.side_menu);
        themeModel = App.getMyTheme();
        toolbar = findViewById(R.id.toolbar);
        toolbarText = findViewById(R.id.text);
        // Keeps the tab indicator following the pager when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        changeTabsFont();
        // Tabs are added in a fixed order, the first section before the second, and only when its
        // flag is exactly "1".
        if (themeModel.coupon_reward_subone_permission.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.coupon_reward_subone));
        }
        if (themeModel.coupon_reward_subtwo_permission.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.coupon_reward_subtwo));
        }

        // With one tab the strip is hidden and the toolbar shows that section's name; for example,
        // subone "0" and subtwo "1" titles the screen with coupon_reward_subtwo. With two tabs,
        // and also with none, the strip stays visible under the combined coupon_reward_name title.
        if (tabLayout.getTabCount() == 1) {
            tabLayout.setVisibility(View.GONE);
            if (themeModel.coupon_reward_subone_permission.equals("1")) {
                toolbarText.setText(themeModel.coupon_reward_subone);
            } else {
                toolbarText.setText(themeModel.coupon_reward_subtwo);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            toolbarText.setText(themeModel.coupon_reward_name);
        }

        //toolbar tab color
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(themeModel.c_toolbar));
        tabLayout.setTabTextColors(colorStateList);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.c_toolbar));
        // Unselected tab labels use the grey divider color and the selected label uses the toolbar
        // color.
        tabLayout.setTabTextColors(this.getResources().getColor(R.color.md_divider_grey), Color.parseColor(themeModel.c_toolbar));
        tabLayout.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        toolbarText.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar),
                PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        // The page count is fixed here from the tabs just added, so this must run after the
        // permission checks above.
        final TabSelectorAdaptor tokenSelectorAdaptor = new TabSelectorAdaptor(getSupportFragmentManager(), tabLayout.getTabCount());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab asks the adapter to refresh the pager's pages.
                tokenSelectorAdaptor.notifyDataSetChanged();
            }
        });

        viewPager.setAdapter(tokenSelectorAdaptor);
        // Runs again once the tabs exist, so their label TextViews receive the theme font.
        changeTabsFont();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Walks the TabLayout's view tree: its first child holds one view per tab, and each TextView
     * inside a tab view gets the typeface loaded from the asset path stored under
     * Constants.MY_FONT. A new Typeface is created for each TextView found.
     */
    private void changeTabsFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Typeface tf = Typeface.createFromAsset(getAssets(), App.getString(Constants.MY_FONT));
                    ((TextView) tabViewChild).setTypeface(tf);
                }
            }
        }
    }

    /**
     * Supplies a fresh fragment for each pager position when the pager asks for one, with a count
     * fixed at construction.
     */
    private class TabSelectorAdaptor extends FragmentStatePagerAdapter {
        int noOFtab;

        public TabSelectorAdaptor(FragmentManager supportFragmentManager, int tabCount) {
            super(supportFragmentManager);
            this.noOFtab = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives a RewardTAb when the first flag is "0" and a CouponTab otherwise.
            // Position 1 always gives a RewardTAb and is reached only when the count is 2, that is
            // when both flags are "1". Example: both flags "1" gives CouponTab at 0 and RewardTAb
            // at 1.
            switch (position) {
                case 0:
                    if (themeModel.coupon_reward_subone_permission.equals("0")) {
                        RewardTAb rewardTAb = new RewardTAb();
                        return rewardTAb;
                    } else {
                        CouponTab couponTab = new CouponTab();
                        return couponTab;
                    }


                case 1:
                    RewardTAb rewardTAb = new RewardTAb();
                    return rewardTAb;

                // Not reached while getCount stays at the tab count, which is at most 2.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return noOFtab;
        }
    }
}
