/*
 * Hosts up to two tabs backed by CouponTab and RewardTAb fragments, each tab shown only when its
 * theme permission flag is "1". With a single tab, the tab strip is hidden and the toolbar shows
 * that section's name instead. A TabSelectorAdaptor sized from the final tab count feeds the
 * ViewPager. Listeners keep tab selection and page swipes in step both ways, and colours and the
 * tab font come from the theme and stored preferences.
 */
package com.lanvevio.valteTo.activities;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.CouponTab;
import com.lanvevio.valteTo.fragments.RewardTAb;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

public class CouponRewards extends BaseActivity {
    ImageView back;
    TabLayout tabLayout;
    ViewPager viewPager;
    ThemeModel themeModel;
    Toolbar toolbar;
    TextView toolbarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reward);
        viewPager = (ViewPager) findViewById(R.id.pager2);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_tknnew);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        back=(ImageView)findViewById(R.id.side_menu);
        themeModel = App.getMyTheme();
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbarText=(TextView)findViewById(R.id.text);
        // Swipes on the pager move the tab selection; the tab-selected listener below moves the
        // pager the other way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        changeTabsFont();
        // Tabs are added only for permitted sections, so the count is 0, 1 or 2, with subone
        // always ahead of subtwo.
        if(themeModel.coupon_reward_subone_permission.equals("1"))
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.coupon_reward_subone));
        if(themeModel.coupon_reward_subtwo_permission.equals("1"))
        tabLayout.addTab(tabLayout.newTab().setText(themeModel.coupon_reward_subtwo));

        // With both sections permitted the strip stays visible under the combined name; with one
        // it hides and the toolbar names that section. A count of 0 also takes the else branch.
        if(tabLayout.getTabCount()==1) {
            tabLayout.setVisibility(View.GONE);
            if(themeModel.coupon_reward_subone_permission.equals("1"))
                toolbarText.setText(themeModel.coupon_reward_subone);
            else
                toolbarText.setText(themeModel.coupon_reward_subtwo);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            toolbarText.setText(themeModel.coupon_reward_name);
        }

        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(themeModel.c_toolbar)));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.c_toolbar));
        // This call replaces the single-colour list set above: unselected tabs use the grey
        // divider colour and the selected tab the toolbar colour.
        tabLayout.setTabTextColors(getResources().getColor(R.color.md_divider_grey),Color.parseColor(themeModel.c_toolbar));
        tabLayout.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        toolbarText.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));

        // The page count is fixed when the adapter is built, so it must be created after every tab
        // has been added.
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
                // Reselecting a tab asks the pager adapter to refresh its pages.
                tokenSelectorAdaptor.notifyDataSetChanged();
            }
        });
        viewPager.setAdapter(tokenSelectorAdaptor);
        // Run again now that tabs exist; the earlier call ran before any tab was added, when the
        // strip had no children.
        changeTabsFont();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Walks the TabLayout's first child, the strip of tab views. Every TextView inside each tab
     * gets a typeface loaded from the asset path stored under Constants.MY_FONT, with a new
     * Typeface created per text view.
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
                    Typeface typeface = Typeface.createFromAsset(getAssets(), App.getString(Constants.MY_FONT));
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }


    /**
     * Creates fragments on demand by position; getCount returns the tab count captured at
     * construction rather than re-reading the TabLayout.
     */
    private class TabSelectorAdaptor extends FragmentStatePagerAdapter {
        int noOFtab;

        public TabSelectorAdaptor(FragmentManager supportFragmentManager, int tabLayoutTabCount) {
            super(supportFragmentManager);
            this.noOFtab = tabLayoutTabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Position 0 is whichever section comes first. If subone is "0", the only tab
                    // is the reward section, so RewardTAb is returned; otherwise it is CouponTab.
                    // Example: permissions "0" and "1" give one tab, and position 0 yields
                    // RewardTAb.
                    if(themeModel.coupon_reward_subone_permission.equals("0")){
                        RewardTAb tab1 = new RewardTAb();
                        return tab1;
                    }else {
                        CouponTab tab2 = new CouponTab();
                        return tab2;
                    }

                case 1:
                    // Position 1 exists only when both sections are shown, and it is the reward
                    // section.
                    RewardTAb tab2 = new RewardTAb();
                    return tab2;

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
