/*
 * Builds a tabbed announcement screen with up to three pages, one for each announcement list whose
 * theme flag equals "1". onCreate reads the current outlet and theme from App, adds tabs in the
 * order first, second, third, and then sizes the pager adapter to the resulting tab count. The
 * adapter's getItem repeats the same flag checks to pick which outlet list each page position
 * shows, so tab labels and page contents line up only while both places use the same checks. Tab
 * selection moves the pager, and page swipes move the tabs, through the two listeners. Theme
 * colour strings go through Color.parseColor, which throws IllegalArgumentException on a malformed
 * value.
 */
package com.lanvevio.valteTo.activities;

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

import com.lanvevio.valteTo.R;
import com.lanvevio.valteTo.fragments.AnnouncementFragment;
import com.lanvevio.valteTo.models.OutletModel;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

public class AnnouncementNew extends BaseActivity {

    OutletModel outletModel;
    ThemeModel themeModel;
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView toolbarText;
    ImageView back;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outlet data is read once here, and every page the adapter builds copies its list from
        // this same snapshot.
        outletModel = App.getMyOulet();

        setContentView(R.layout.layout_reward);

        viewPager = (ViewPager) findViewById(R.id.pager2);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_tknnew);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        back = (ImageView) findViewById(R.id.side_menu);
        themeModel = App.getMyTheme();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarText = (TextView) findViewById(R.id.text);
        // Keeps the tab indicator following page swipes; the tab-selected listener below handles
        // the opposite direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        changeTabsFont();


        // Flags are compared as strings, so only the exact value "1" adds a tab; "0" or any other
        // value leaves it out, and a null flag throws here.
        if (themeModel.announcement_permission.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.announcement_name));
        }

        if (themeModel.announcement_permission_second.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.announcement_second_heading));

        }

        if (themeModel.announcement_permission_third.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.announcement_third_heading));
        }

        // With a single tab the strip is hidden and the toolbar shows that list's heading instead;
        // the first enabled flag, checked in the order first, second, third, decides which
        // heading.
        if (tabLayout.getTabCount() == 1) {
            tabLayout.setVisibility(View.GONE);
            if (themeModel.announcement_permission.equals("1")) {
                toolbarText.setText(themeModel.announcement_name);
            } else if (themeModel.announcement_permission_second.equals("1")) {
                toolbarText.setText(themeModel.announcement_second_heading);

            } else if (themeModel.announcement_permission_third.equals("1")) {
                toolbarText.setText(themeModel.announcement_third_heading);
            }
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            // With zero, two or three tabs, the title is the first heading when the first flag is
            // on or no tab exists, and the second heading otherwise; for example, if only the
            // second and third flags are on, there are 2 tabs and the title is the second heading.
            toolbarText.setText(themeModel.announcement_permission.equals("1") || tabLayout.getTabCount() == 0
                    ? themeModel.announcement_name : themeModel.announcement_second_heading);
        }

        tabLayout.setTabTextColors(ColorStateList.valueOf(Color.parseColor(themeModel.c_toolbar)));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.c_toolbar));

        tabLayout.setTabTextColors(getResources().getColor(R.color.md_divider_grey), Color.parseColor(themeModel.c_toolbar));
        tabLayout.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        toolbarText.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));


        //Creating our pager adapter
        final TabSelectorAdaptor tokenSelectorAdaptor = new TabSelectorAdaptor(getSupportFragmentManager(), tabLayout.getTabCount());

        // Tapping a tab moves the pager to the same index, which relies on page positions
        // following the order in which tabs were added.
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
                // Reselecting a tab only notifies the pager; the page count still comes from
                // noOFtab, which is fixed when the adapter is built.
                tokenSelectorAdaptor.notifyDataSetChanged();
            }
        });
        // The adapter is attached after all tabs exist, so its count matches the visible tabs.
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


    /////////////////for viewpager/////////////////////

    private class TabSelectorAdaptor extends FragmentStatePagerAdapter {

        /**
         * Page count captured at construction from the tab count, at most three because at most
         * three tabs are ever added.
         */
        int noOFtab;

        public TabSelectorAdaptor(FragmentManager supportFragmentManager, int tabCount) {
            super(supportFragmentManager);
            this.noOFtab = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position chooses its list with the same flag order used to add tabs, and claass
            // records which list the fragment holds as "1", "2" or "3".
            switch (position) {
                case 0: {
                    AnnouncementFragment tab1 = new AnnouncementFragment();
                    // Position 0 shows the first enabled list; for example, flags off, on, on give
                    // announcement2 with claass "2".
                    if (themeModel.announcement_permission.equals("1")) {
                        tab1.announcement.addAll(outletModel.announcement);
                        tab1.claass = "1";
                    } else if (themeModel.announcement_permission_second.equals("1")) {
                        tab1.announcement.addAll(outletModel.announcement2);
                        tab1.claass = "2";
                    } else {
                        tab1.announcement.addAll(outletModel.announcement3);
                        tab1.claass = "3";
                    }
                    return tab1;
                }

                case 1: {
                    // Page 1 exists only when two or three tabs were added.
                    AnnouncementFragment tab2 = new AnnouncementFragment();
                    // With exactly two tabs, page 1 holds the second list when the first and second
                    // flags are on, and otherwise the third. With three tabs it holds the second.
                    if (tabLayout.getTabCount() == 2) {
                        if (themeModel.announcement_permission.equals("1")
                                && themeModel.announcement_permission_second.equals("1")) {

                            tab2.announcement.addAll(outletModel.announcement2);
                            tab2.claass = "2";
                        } else {
                            tab2.announcement.addAll(outletModel.announcement3);
                            tab2.claass = "3";
                        }
                    } else {
                        // Three tabs means all three flags are on, so page 1 is the second list.
                        tab2.announcement.addAll(outletModel.announcement2);
                        tab2.claass = "2";
                    }
                    return tab2;
                }

                // Position 2 exists only with three tabs, when every flag is on, so it always
                // holds the third list.
                case 2: {
                    AnnouncementFragment tab3 = new AnnouncementFragment();
                    tab3.announcement.addAll(outletModel.announcement3);
                    tab3.claass = "3";
                    return tab3;
                }

            }
            // Positions outside 0 to 2 return null; getCount never reaches them because no more
            // than three tabs are added.
            return null;
        }

        @Override
        public int getCount() {
            return noOFtab;
        }

    }

}
