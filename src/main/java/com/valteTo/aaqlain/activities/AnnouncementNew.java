/*
 * Builds a tabbed announcements screen with up to three tabs, one for each announcement list whose
 * permission flag in the shared theme equals "1". onCreate reads the theme and outlet models from
 * App and adds the enabled tabs. Only then does it create the pager adapter, sized from the
 * resulting tab count, so tabs must be added before the adapter exists. The tab strip and
 * ViewPager are linked both ways: a swipe updates the selected tab, and selecting a tab moves the
 * pager. The inner adapter maps each pager position back to the enabled list it stands for and
 * fills a new AnnouncementFragment with that list's items.
 */
package com.valteTo.aaqlain.activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valteTo.aaqlain.R;
import com.valteTo.aaqlain.fragments.AnnouncementFragment;
import com.valteTo.aaqlain.models.OutletModel;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

public class AnnouncementNew extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    ThemeModel themeModel;
    Toolbar toolbar;
    ImageView back;
    /**
     * Holds the three announcement lists; the adapter reads it each time it builds a page.
     */
    OutletModel outletModel;
    TextView toolbarText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outletModel =App.getMyOulet();

        setContentView(R.layout.layout_reward);
        viewPager =  findViewById(R.id.pager2);
        tabLayout =  findViewById(R.id.tab_layout_tknnew);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        back =  findViewById(R.id.side_menu);
        themeModel = App.getMyTheme();
        toolbar= findViewById(R.id.toolbar);

        toolbarText=findViewById(R.id.text);
        // Keeps the selected tab in step with swipes; the tab-selected listener below handles the
        // other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        changeTabsFont();
        // Only the exact string "1" enables a list. Each enabled flag adds one tab in the fixed
        // order first, second, third, so tab indexes skip disabled lists.
        if (themeModel.announcement_permission.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.announcement_name));
        }
        if (themeModel.announcement_permission_second.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.announcement_second_heading));
        }
        if (themeModel.announcement_permission_third.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.announcement_third_heading));
        }
// With a single tab the strip is hidden and the toolbar shows that tab's heading instead, chosen
// by the same flag order used to add the tabs. For example, flags "0","1","0" give one tab, and
// the toolbar shows announcement_second_heading. With zero or several tabs the strip stays visible
// and the toolbar shows the first list's name.
if(tabLayout.getTabCount()==1){
    tabLayout.setVisibility(View.GONE);
    if(themeModel.announcement_permission.equals("1")){
        toolbarText.setText(themeModel.announcement_name);

    }else if(themeModel.announcement_permission_second.equals("1")){

        toolbarText.setText(themeModel.announcement_second_heading);
    }
    else if(themeModel.announcement_permission_third.equals("1")){
        toolbarText.setText(themeModel.announcement_third_heading);
    }

}else {
    tabLayout.setVisibility(View.VISIBLE);
    toolbarText.setText(themeModel.announcement_name);
}

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // theme colour field used here must hold a valid colour.
        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(themeModel.c_toolbar)));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.c_toolbar));
        // This two-argument call replaces the colours set two lines above: unselected tabs use the
        // grey divider colour and the selected tab uses the toolbar colour.
        tabLayout.setTabTextColors(getResources().getColor(R.color.md_divider_grey), Color.parseColor(themeModel.c_toolbar));
        tabLayout.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        toolbarText.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));


        // The count is captured once here, so it matches the tabs added above; tabs added after
        // this point would get no pages.
        final TabSelectorAdaptor tokenSelectorAdaptor = new TabSelectorAdaptor(getSupportFragmentManager(), tabLayout.getTabCount());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab asks the pager to recheck its pages.
                tokenSelectorAdaptor.notifyDataSetChanged();
            }
        });

        viewPager.setAdapter(tokenSelectorAdaptor);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    private void changeTabsFont() {

    }


    /**
     * Creates a new fragment whenever the pager asks for a page; a state adapter may drop
     * off-screen pages and request them again later.
     */
    private class TabSelectorAdaptor extends FragmentStatePagerAdapter {
        int noOFtab;

        public TabSelectorAdaptor(FragmentManager supportFragmentManager, int tabCount) {
            super(supportFragmentManager);
            noOFtab = tabCount;
        }

        /**
         * Turns a pager position into a list index by stepping over disabled lists, then fills a
         * fresh fragment from that list. With flags "1","0","1" there are two tabs: position 0
         * stays 0 and shows the first list. Position 1 passes the first test, is at least 1 while
         * the second list is disabled, so it becomes 2 and shows the third list. With flags
         * "0","1","1", positions 0 and 1 become 1 and 2.
         */
        @Override
        public Fragment getItem(int position) {
            // Skip disabled lists so the position becomes the index of the list it shows.
            if (!themeModel.announcement_permission.equals("1")) {
                position++;
            }
            // Runs after the first step, so a position already moved past the first list also
            // steps past a disabled second list. A position still at 0 points at the enabled first
            // list and is left alone.
            if (position >= 1 && !themeModel.announcement_permission_second.equals("1")) {
                position++;
            }
            switch (position) {
                case 0:
                    AnnouncementFragment tab1 = new AnnouncementFragment();
                    // Copies the first list's items into the fragment's own list; claass records
                    // which list (1, 2 or 3) the fragment holds.
                    tab1.announcement.addAll(outletModel.announcement);
                    tab1.claass="1";
                    return tab1;
                case 1:
                    AnnouncementFragment tab2 = new AnnouncementFragment();
                    // Position 1 here is the second list, since disabled lists were skipped above.
                    // The two-tab branch still picks the second list when it is enabled.
                    if(tabLayout.getTabCount()==2){
                        if (themeModel.announcement_permission_second.equals("1")) {
                            tab2.announcement.addAll(outletModel.announcement2);
                            tab2.claass="2";

                        }else {
                            tab2.announcement.addAll(outletModel.announcement3);
                            tab2.claass="3";
                        }
                    }else {
                        tab2.announcement.addAll(outletModel.announcement2);
                        tab2.claass="2";
                    }



                    return tab2;
                case 2:
                    // Reached whenever the mapped index is 2, which always means the third list.
                    AnnouncementFragment tab3 = new AnnouncementFragment();
                    tab3.announcement.addAll(outletModel.announcement3);
                    tab3.claass="3";
                    return tab3;
                // Mapped indexes stay within 0 to 2 as long as the flags match those used when the
                // tabs were added.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Returns the tab count passed at construction, not the live count of the tab strip.
            return noOFtab;
        }
    }


}
