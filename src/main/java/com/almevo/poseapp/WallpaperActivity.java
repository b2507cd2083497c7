/*
 * Hosts two WallpaperFragment tabs in a ViewPager that is linked both ways to a TabLayout, opening
 * on the tab index passed as the "pos" extra. A banner ad is shown under the helper's window
 * styling. A search action stores the submitted query in the shared Constant.searchText and then
 * starts SearchWallActivity.
 */
package com.almevo.poseapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.fragments.WallpaperFragment;
import app.base.utils.AppHelper;
import app.base.utils.Constant;
import app.base.utils.WallPageTransformer;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;
import com.mehndi.designideas.R;

public class WallpaperActivity extends AppCompatActivity {

    public AppHelper adHelper;
    public int startPos;
    public LinearLayout adLayout;
    /**
     * Text changes return false, so the SearchView keeps its default handling. A submit returns
     * true, marking the query as handled after it has been stored and the search screen started.
     */
    public SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            Constant.searchText = query;
            Intent in = new Intent(WallpaperActivity.this, SearchWallActivity.class);
            startActivity(in);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        adHelper = new AppHelper(this);
        adHelper.setupWindow(getWindow());
        adHelper.styleWindow(getWindow());
        startPos = getIntent().getIntExtra("pos", 0);

        adLayout = findViewById(R.id.ll_ad_wall);
        adHelper.showBannerAd(adLayout, AdSize.BANNER);

        Toolbar myToolbar = findViewById(R.id.toolbar_wallpaper);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        ViewPager viewPager = findViewById(R.id.container);
        // A limit of 3 exceeds the two pages, so both fragments stay alive once created.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new WallPageTransformer());
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Pager swipes move the tab indicator, and tab taps move the pager. Both listeners are
        // needed for the two to stay in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Set after the tab listeners are attached, so that the TabLayout follows this selection.
        viewPager.setCurrentItem(startPos);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search box stays collapsed into an icon until tapped and is shown in the bar only if
        // there is room.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(searchListener);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button instead of navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Always two tabs. Each tab's index is passed to WallpaperFragment.newInstance, which builds
     * that tab's fragment.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;

        }

        @Override
        public Fragment getItem(int position) {
            return WallpaperFragment.newInstance(position);
        }
    }


}
