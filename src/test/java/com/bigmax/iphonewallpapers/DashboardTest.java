/*
 * Robolectric tests of the main screen against the server data set up by the Harness base class.
 * The first test checks the home rows after start. The second checks that the bottom tabs and the
 * bottom pager move together in both directions. The third checks that the drawer switches between
 * the GIFs, favourites and home sections. start(), startHome(), idle(), titles() and count() are
 * inherited from Harness.
 */
package com.bigmax.iphonewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.Arrays;

public class DashboardTest extends Harness {

    @Test
    public void startShowsHomeRowsFromTheServer() throws Exception {
        MainActivity activity = startHome();
        RecyclerView latest = activity.findViewById(R.id.rv_home_latest);
        assertEquals("Home", activity.getSupportActionBar().getTitle());
        ViewPager featured = activity.findViewById(R.id.infinitViewPager);
        // The featured pager holds four pages, and the tag picks out the view of the first page.
        assertEquals(4, featured.getAdapter().getCount());
        assertEquals("Bunny Hop", ((TextView) featured.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0")
                .findViewById(R.id.tv_pager_cat)).getText());
        // nothing viewed yet: the recent row stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recent).getVisibility());
        assertEquals("Daisy Chain", titles(latest).get(0));
        // The popular row is checked only by its first two titles, so longer data still passes.
        assertEquals(Arrays.asList("Tulip Bed", "Sweet Heart"),
                titles(activity.findViewById(R.id.rv_home_popular)).subList(0, 2));
        assertEquals(4, count(activity.findViewById(R.id.rv_home_cat)));
        // The first home ad slot is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_adView1).getVisibility());
    }

    @Test
    public void bottomTabsAndPagerStayInStep() throws Exception {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.vp_bottom);
        BottomNavigationView bottom = activity.findViewById(R.id.navigation_bottom);
        int[] tabs = {R.id.nav_bottom_home, R.id.nav_bottom_latest, R.id.nav_bottom_cat, R.id.nav_bottom_popular,
                R.id.nav_bottom_rated};
        String[] titles = {"Home", "Latest", "Categories", "Popular", "Rated"};
        // The tabs are clicked from last to first, because the pager starts on Home; clicking Home
        // first would pass without moving anything.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
        }
        // This checks the opposite direction: moving the pager selects the matching bottom tab.
        pager.setCurrentItem(3);
        idle();
        assertEquals(R.id.nav_bottom_popular, bottom.getSelectedItemId());
    }

    @Test
    public void drawerOpensGifsAndFavourites() throws Exception {
        MainActivity activity = start();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs a drawer item as a tap would, with the drawer left closed.
        navigation.getMenu().performIdentifierAction(R.id.nav_gifs, 0);
        idle();
        assertEquals("GIFs", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.container_gifs).isShown());
        navigation.getMenu().performIdentifierAction(R.id.nav_fav, 0);
        idle();
        assertEquals("Favourites", activity.getSupportActionBar().getTitle());
        assertTrue(activity.findViewById(R.id.tv_fav_log).isShown());
        navigation.getMenu().performIdentifierAction(R.id.nav_home, 0);
        idle();
        // Returning home shows the bottom pager again.
        assertTrue(activity.findViewById(R.id.vp_bottom).isShown());
    }
}
