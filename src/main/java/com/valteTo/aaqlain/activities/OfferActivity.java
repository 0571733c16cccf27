/*
 * Builds a tabbed offers screen from the theme settings returned by App.getMyTheme(). Each of
 * three permission flags equal to "1" adds one tab and its matching fragment in the same order, so
 * tab position and list index always line up. Toolbar, back icon and tab colours come from theme
 * colour strings. With exactly one section the tab strip is hidden and the toolbar shows that
 * section's title; otherwise it shows the shared offer name. Selecting a tab moves the pager, and
 * swiping the pager moves the tab indicator, so the two stay in step both ways.
 */
package com.valteTo.aaqlain.activities;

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
import com.valteTo.aaqlain.fragments.BookletTab;
import com.valteTo.aaqlain.fragments.PromosTab;
import com.valteTo.aaqlain.fragments.TopUpTab;
import com.valteTo.aaqlain.network.Constants;
import com.valteTo.aaqlain.network.ThemeModel;
import com.valteTo.aaqlain.utilities.App;

import java.util.ArrayList;
import java.util.List;

public class OfferActivity extends BaseActivity {
     ViewPager viewPager;
    TabLayout tabLayout;
    // List of the fragments of the tabs
     List<Fragment> fragmentList = new ArrayList<>();
    Toolbar toolbar;
    TextView toolbarText;
    ImageView back;
    ThemeModel themeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_offer);
        viewPager = (ViewPager) findViewById(R.id.pager2);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_tknnew);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        back=(ImageView)findViewById(R.id.side_menu);
        // Drives the tab indicator from pager swipes; the tab listener further down drives the
        // pager from tab taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        themeModel= App.getMyTheme();

        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbarText=(TextView) findViewById(R.id.text);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // theme colour field must hold a valid colour string such as "#RRGGBB".
        toolbarText.setTextColor(Color.parseColor(themeModel.c_toolbar));
        back.setColorFilter(Color.parseColor(themeModel.c_toolbar), PorterDuff.Mode.SRC_ATOP);
        toolbar.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeModel.c_toolbar));
        tabLayout.setBackgroundColor(Color.parseColor(themeModel.app_theme));
        // Unselected tabs use the grey resource colour and the selected tab uses the theme toolbar
        // colour.
        tabLayout.setTabTextColors(getResources().getColor(R.color.md_divider_grey), Color.parseColor(themeModel.c_toolbar));

        // Tab and fragment are always added together, so positions match; for example, if only
        // sections two and three are enabled, TopUpTab sits at position 0 and BookletTab at
        // position 1.
        if (themeModel.offer_subtitileone_permission.equals("1")){
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.offer_subtitileone));
            fragmentList.add(new PromosTab());
        }
        if (themeModel.offer_subtitletwo_permission.equals("1")){
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.offer_subtitletwo));
            fragmentList.add(new TopUpTab());
        }

        if (themeModel.offer_subtitlethree_permission.equals("1")){
            tabLayout.addTab(tabLayout.newTab().setText(themeModel.offer_subtitlethree));
            fragmentList.add(new BookletTab());
        }

        // The else-if chain checks the flags in the same order they were added, so the final else
        // is reached only when section three is the lone enabled one.
        if (fragmentList.size()==1){
            tabLayout.setVisibility(View.GONE);
          if (themeModel.offer_subtitileone_permission.equals("1")){
              toolbarText.setText(themeModel.offer_subtitileone);
          }
            else  if (themeModel.offer_subtitletwo_permission.equals("1")){
                toolbarText.setText(themeModel.offer_subtitletwo);
            }else{
                toolbarText.setText(themeModel.offer_subtitlethree);
            }
        }else{
            // Taken for two or three sections, and also when none is enabled; in that case the tab
            // strip is empty and the adapter count is 0.
            toolbarText.setText(themeModel.offer_name);
            tabLayout.setVisibility(View.VISIBLE);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                int pos_tab = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //Creating our pager adapter
        TabSelectorAdaptor tokenSelectorAdaptor = new TabSelectorAdaptor(getSupportFragmentManager(), tabLayout.getTabCount(), fragmentList);
        //Adding adapter to pager
        viewPager.setAdapter(tokenSelectorAdaptor);
        // Must run after the tabs are added, because it restyles the tab views that already exist.
        changeTabsFont();


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Walks the TabLayout's first child, which holds the tab views, then each tab's children. It
     * applies the font asset named by App.getString(Constants.MY_FONT) to every TextView it finds.
     * A new Typeface is created for each text view.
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
                    // Font asset name is stored in preferences
                    Typeface typeface = Typeface.createFromAsset(getAssets(), App.getString(Constants.MY_FONT));
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }
    /**
     * Serves the fragments prepared in onCreate by position. The page count is fixed when the
     * adapter is built.
     */
    private class TabSelectorAdaptor extends FragmentStatePagerAdapter {
        int noOFtab;
        List<Fragment>fragmentList;


        public TabSelectorAdaptor(FragmentManager fm, int noOFtab, List<Fragment> fragmentList) {
            super(fm);
            this.noOFtab = noOFtab;
            this.fragmentList = fragmentList;
        }

        /**
         * Hands back the same fragment instances held in the list rather than new ones. Positions
         * above 2 return null, which is fine because at most three tabs are ever added.
         */
        @Override
        public Fragment getItem(int position) {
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
