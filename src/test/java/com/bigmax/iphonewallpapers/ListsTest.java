/*
 * Drives MainActivity through the dashboard's tabs, the home rows, the category search and the
 * orientation button, and checks the lists that the local server started by Harness returns. Each
 * test calls start() for a fresh activity, then lets network results reach the main thread through
 * showTab, waitFor and idle before it asserts. Harness resets the static AppConfig flags before
 * each test, so one test's login or shape choice does not carry into the next.
 */
package com.bigmax.iphonewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.DeviceInfo;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.home.CategoryWallpapersFragment;

import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends Harness {

    @Test
    public void sortedTabsListInOrderAndLoadMoreOnScroll() throws Exception {
        MainActivity activity = start();
        // Only the first two titles are compared, which is enough to show that tabs 3 and 4 order
        // the same items differently.
        assertEquals(Arrays.asList("Tulip Bed", "Sweet Heart"), titles(showTab(activity, 3)).subList(0, 2));
        assertEquals(Arrays.asList("Sun Rise", "Tulip Bed"), titles(showTab(activity, 4)).subList(0, 2));
        RecyclerView latest = showTab(activity, 1);
        assertEquals(Arrays.asList("Daisy Chain", "Lemon Pop"), titles(latest).subList(0, 2));
        // The first page holds 12 items; scrolling 3000 pixels reaches the end of the list and
        // makes the tab ask for the next page, so the count must reach 20 through waitFor because
        // the load finishes later on the main thread.
        assertEquals(12, count(latest));
        latest.scrollBy(0, 3000);
        waitFor(() -> count(latest) == 20);
    }

    @Test
    public void categoriesFilterAndOpenTheirWallpapers() throws Exception {
        MainActivity activity = start();
        // showTab looks up rv_cat rather than rv_wall for position 2, the categories grid.
        RecyclerView grid = showTab(activity, 2);
        assertEquals(4, count(grid));
        SearchView searchView = search(activity);
        // The filter shows in the adapter's count: "x" matches none of the four categories, and
        // the empty query below brings all four back.
        searchView.setQuery("x", false);
        idle();
        assertEquals(0, count(grid));
        searchView.setQuery("", false);
        idle();
        assertEquals(4, count(grid));
        shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).collapseActionView();
        // Position 0 of the unfiltered grid is "Sky"; the category screen is added under a
        // fragment tag equal to its name, which the next lines look up.
        tap(grid, 0);
        idle();
        assertEquals("Sky", activity.getSupportActionBar().getTitle());
        Fragment sky = activity.getSupportFragmentManager().findFragmentByTag("Sky");
        assertTrue(sky instanceof CategoryWallpapersFragment);
        RecyclerView list = find(sky, R.id.rv_wall);
        waitFor(() -> count(list) == 5);
        idle();
        assertEquals(Arrays.asList("Tulip Bed", "Mint Drop", "Pink Sky"), titles(list).subList(0, 3));
        // Going back removes the category screen, so the grid held from before must be on screen
        // again.
        activity.onBackPressed();
        idle();
        assertTrue(grid.isShown());
    }

    @Test
    public void wrongApiKeyShowsTheUnauthorizedDialog() throws Exception {
        // commit() writes at once, so the activity started next already reads the wrong key.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("api_key", "wrong").commit();
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.vp_bottom)).setCurrentItem(2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Unauthorized access: invalid API key",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void homeAllButtonsAndCategoryRowOpenTheirScreens() throws Exception {
        MainActivity activity = start();
        RecyclerView categories = activity.findViewById(R.id.rv_home_cat);
        waitFor(() -> count(categories) == 4);
        idle();
        ViewPager pager = activity.findViewById(R.id.vp_bottom);
        int[] buttons = {R.id.button_latest_all, R.id.button_cat_all, R.id.button_popular_all};
        List<String> titles = Arrays.asList("Latest", "Categories", "Popular");
        // Button i moves the pager to page i + 1 and sets the matching action bar title, e.g.
        // button_cat_all gives page 2 and "Categories".
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            idle();
            assertEquals(i + 1, pager.getCurrentItem());
            assertEquals(titles.get(i), activity.getSupportActionBar().getTitle());
        }
        pager.setCurrentItem(0);
        idle();
        // Position 1 of the home category row is "Flowers", which opens as a tagged
        // CategoryWallpapersFragment just like a grid tap.
        tap(categories, 1);
        idle();
        assertEquals("Flowers", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Flowers") instanceof CategoryWallpapersFragment);
    }

    @Test
    public void orientationButtonCyclesShapesAndReloads() throws Exception {
        MainActivity activity = start();
        RecyclerView latest = activity.findViewById(R.id.rv_home_latest);
        waitFor(() -> count(latest) == 10);
        waitFor(() -> showcase(activity));
        // The Latest tab is created before the shape changes so that its list exists and can be
        // seen reloading afterwards.
        RecyclerView latestTab = showTab(activity, 1);
        ((ViewPager) activity.findViewById(R.id.vp_bottom)).setCurrentItem(0);
        activity.findViewById(R.id.fab_wallType).performClick();
        waitFor(() -> count(latest) == 5);
        idle();
        assertEquals(Arrays.asList("Meadow", "Sunset Bay"), titles(latest).subList(0, 2));
        ViewPager featured = activity.findViewById(R.id.infinitViewPager);
        assertEquals(2, featured.getAdapter().getCount());
        // The featured pager's height is 30% of the screen height, truncated by the cast; at 1920
        // pixels high that gives 576.
        assertEquals((int) (0.3 * activity.getResources().getDisplayMetrics().heightPixels),
                featured.getLayoutParams().height);
        ((ViewPager) activity.findViewById(R.id.vp_bottom)).setCurrentItem(1);
        waitFor(() -> count(latestTab) == 5);
        // the portrait hint, dismissed by the button, shows once only
        new DeviceInfo(activity).setOrientation("Portrait");
        MainActivity again = start();
        waitFor(() -> count(again.findViewById(R.id.rv_home_latest)) == 10);
        // Three seconds of main-thread time pass so that a hint posted after a delay would already
        // be showing if it were going to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(showcase(again));
    }

    /**
     * Only direct children of the content view are checked, so a ShowcaseView nested deeper would
     * not be found.
     */
    private static boolean showcase(MainActivity activity) {
        ViewGroup decor = activity.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) decor.getChildAt(i)).isShowing()) return true;
        }
        return false;
    }
}
