/*
 * Builds a tabbed offers screen whose pages depend on theme permission flags. For each of three
 * flags equal to "1", a tab titled from the theme and a matching fragment are appended in the same
 * order, so tab position i and fragmentList index i always refer to the same page. A pager adapter
 * serves those fragments, and two listeners keep the pager and the tab strip in step in both
 * directions. The toolbar, back icon and tab colours all come from colour strings in the stored
 * theme. With exactly one page the tab strip is hidden and the toolbar shows that page's own
 * title.
 */
package com.lanvevio.valteTo.activities;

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
import com.lanvevio.valteTo.fragments.BookletTab;
import com.lanvevio.valteTo.fragments.PromosTab;
import com.lanvevio.valteTo.fragments.TopUpTab;
import com.lanvevio.valteTo.network.Constants;
import com.lanvevio.valteTo.network.ThemeModel;
import com.lanvevio.valteTo.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class OfferActivity extends BaseActivity {
    ViewPager viewPager;
    /**
     * Pages in the order their tabs were added; the adapter reads this same list, so its indices
     * must match tab positions.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    TabLayout tabLayout;
    ThemeModel themeModel;
    Toolbar toolbar;
    TextView toolbarText;
    ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_offer);

        viewPager = (ViewPager) findViewById(R.id.pager2);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_tknnew);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        back = (ImageView) findViewById(R.id.side_menu);

        // Swiping the pager moves the tab selection; the tab listener added further down handles
        // the other direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        themeModel = App.getMyTheme();
        toolbar = findViewById(R.id.toolbar);
        toolbarText = findViewById(R.id.text);

        // Color.parseColor throws IllegalArgumentException if a theme colour string is not in a
        // format it accepts.
        toolbarText.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.c_toolbar));

        tabLayout.setBackgroundColor(Color.parseColor(themeModel.app_theme));


        // Unselected tabs use the grey divider colour and the selected tab uses the toolbar text
        // colour.
        tabLayout.setTabTextColors(getResources().getColor(R.color.md_divider_grey), Color.parseColor(themeModel.c_toolbar));

        // A tab is added only when its flag equals "1". For example, flags "1", "0", "1" put
        // Promos at position 0 and Booklet at position 1.
        if (themeModel.offer_subtitileone_permission.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.offer_subtitileone));
            fragmentList.add(new PromosTab());
        }

        if (themeModel.offer_subtitletwo_permission.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.offer_subtitletwo));
            fragmentList.add(new TopUpTab());
        }

        if (themeModel.offer_subtitlethree_permission.equals("1")) {
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.offer_subtitlethree));
            fragmentList.add(new BookletTab());
        }
        // A single page needs no tab strip, so its subtitle becomes the title, chosen in the same
        // flag order used to build the tabs. With zero or several pages, the general offer name is
        // shown instead.
        if (fragmentList.size() == 1) {
            tabLayout.setVisibility(View.GONE);
            if (themeModel.offer_subtitileone_permission.equals("1")) {
                toolbarText.setText(themeModel.offer_subtitileone);
            } else if (themeModel.offer_subtitletwo_permission.equals("1")) {

                toolbarText.setText(themeModel.offer_subtitletwo);
            } else
                toolbarText.setText(themeModel.offer_subtitlethree);

        } else {
            toolbarText.setText(themeModel.offer_name);
            tabLayout.setVisibility(View.VISIBLE);
        }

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

            }
        });
        // The page count is the tab count, which equals fragmentList.size() because every tab was
        // added together with exactly one fragment.
        TabSelectorAdaptor tokenSelectorAdaptor = new TabSelectorAdaptor
                (getSupportFragmentManager(), tabLayout.getTabCount(), fragmentList);
        viewPager.setAdapter(tokenSelectorAdaptor);

        // This must run after the tabs are added, because it walks the views the TabLayout created
        // for them.
        changeTabsFont();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * The TabLayout's first child is the strip that holds one view group per tab. Every TextView
     * inside each of those groups gets the font whose asset path is stored under MY_FONT.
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
     * Serves pages straight from the shared list. When FragmentStatePagerAdapter asks for a
     * position again, it gets the same fragment instance back.
     */
    private class TabSelectorAdaptor extends FragmentStatePagerAdapter {

        int noOFtab;
        List<Fragment> fragmentList;

        public TabSelectorAdaptor(FragmentManager supportFragmentManager, int tabCount, List<Fragment> fragmentList) {
            super(supportFragmentManager);
            this.noOFtab = tabCount;
            this.fragmentList = fragmentList;

        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 map directly to list indices, since at most three optional pages
            // can exist.
            switch (position) {
                case 0:
                    return fragmentList.get(0);
                case 1:
                    return fragmentList.get(1);
                case 2:
                    return fragmentList.get(2);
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
