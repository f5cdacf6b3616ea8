/*
 * Robolectric tests of the screens that open from a list. Tapping a home-row, featured,
 * popular-tab or search-result item starts a details activity titled after that item, and swiping
 * the details pager changes the title. Wallpapers opened in details later show in the home
 * screen's recent row and on the recent-all page, newest first. Searches from the home and GIFs
 * sections open result lists, and an unmatched query shows the empty view. A signed-in like on a
 * GIF's details page is recorded as a server favourite. next() returns the activity most recently
 * started from the given one.
 */
package com.bigmax.iphonewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;

import org.junit.Test;

import java.util.Arrays;

public class DetailsTest extends Harness {

    /** The details page that shows this title. */
    private static View page(AppCompatActivity details, String title) {
        // The first child of the content view is the details pager. Only the pages it has already
        // created are searched, matched by the text of their tv_pager_cat view.
        ViewGroup pager = (ViewGroup) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_pager_cat)).getText().toString().equals(title)) return page;
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void tappingAWallpaperOpensItsDetailsAndASwipeShowsTheNext() throws Exception {
        MainActivity activity = startHome();
        RecyclerView latest = activity.findViewById(R.id.rv_home_latest);
        // Position 1 of the latest row is Lemon Pop, and item 2 of the details pager is the next
        // one, Peach Fizz.
        latest.getLayoutManager().findViewByPosition(1).performClick();
        AppCompatActivity details = next(activity);
        assertEquals("Lemon Pop", details.getTitle());
        assertTrue(page(details, "Lemon Pop").isShown());
        ((ViewPager) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(2);
        idle();
        assertEquals("Peach Fizz", details.getTitle());
        // Tapping the first featured page opens Bunny Hop, and the second item of the popular tab
        // (tab 3) opens Sweet Heart, as the popular row on the home screen also shows.
        activity.findViewById(R.id.infinitViewPager).findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0").performClick();
        assertEquals("Bunny Hop", next(activity).getTitle());
        showTab(activity, 3).getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("Sweet Heart", next(activity).getTitle());
    }

    @Test
    public void recentRowsShowTheOpenedWallpapersNewestFirst() throws Exception {
        AppCompatActivity activity = startHome();
        RecyclerView latest = activity.findViewById(R.id.rv_home_latest);
        latest.getLayoutManager().findViewByPosition(1).performClick();
        AppCompatActivity details = next(activity);
        // idle() lets the opening of Lemon Pop finish before the swipe, so both wallpapers count
        // as viewed.
        idle();
        ((ViewPager) ((ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0)).setCurrentItem(2);
        // A fresh MainActivity builds its home screen again, so the recent row reflects both
        // views.
        activity = start();
        RecyclerView recent = activity.findViewById(R.id.rv_home_recent);
        waitFor(() -> count(recent) == 2);
        idle();
        assertTrue(activity.findViewById(R.id.ll_recent).isShown());
        // Peach Fizz was viewed last, so it comes first.
        assertEquals(Arrays.asList("Peach Fizz", "Lemon Pop"), titles(recent));
        activity.findViewById(R.id.button_recent_all).performClick();
        idle();
        assertEquals("Recent Wallpapers", activity.getSupportActionBar().getTitle());
        // The recent-all page is found by its fragment tag, which is the same as its title.
        RecyclerView all = find(activity.getSupportFragmentManager().findFragmentByTag("Recent Wallpapers"), R.id.rv_wall);
        assertEquals(Arrays.asList("Peach Fizz", "Lemon Pop"), titles(all));
    }

    @Test
    public void searchesListTheMatchesOrTheEmptyView() throws Exception {
        MainActivity activity = start();
        idle();
        // Typing alone starts the search, with submit set to false. The main screen opens the
        // results screen, and the two Bunny titles are its matches.
        search(activity).setQuery("Bunny", false);
        AppCompatActivity results = next(activity);
        RecyclerView list = results.findViewById(R.id.rv_wall);
        waitFor(() -> count(list) == 2);
        idle();
        assertEquals(Arrays.asList("Bunny Hop", "Bunny Love"), titles(list));
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("Bunny Love", next(results).getTitle());
        // Changing the text on the results screen searches again in place, and "zzz" matches
        // nothing, so the empty view shows.
        search(results).setQuery("zzz", false);
        idle();
        assertTrue(results.findViewById(R.id.tv_empty_wall).isShown());

        open(activity, R.id.nav_gifs);
        // From the GIFs section, the search lists GIF matches, and tapping one opens
        // GIFsDetailsActivity rather than the wallpaper details.
        search(activity).setQuery("Kitty", true);
        AppCompatActivity gifs = next(activity);
        RecyclerView gifList = gifs.findViewById(R.id.rv_wall);
        waitFor(() -> count(gifList) == 2);
        idle();
        assertEquals(Arrays.asList("Kitty Wave", "Kitty Nap"), titles(gifList));
        gifList.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue(next(gifs) instanceof GIFsDetailsActivity);
    }

    @Test
    public void likingAGifOnItsDetailsMakesItAFavourite() throws Exception {
        // Signed in, a like goes to the server instead of raising the sign-in prompt.
        AppConfig.loggedIn = true;
        MainActivity activity = start();
        open(activity, R.id.nav_gifs);
        RecyclerView gifs = activity.findViewById(R.id.container_gifs).findViewById(R.id.rv_wall);
        waitFor(() -> count(gifs) > 0);
        idle();
        gifs.getLayoutManager().findViewByPosition(0).performClick();
        AppCompatActivity details = next(activity);
        assertEquals("Confetti", details.getTitle());
        page(details, "Confetti").findViewById(R.id.button_pager_fav).performClick();
        String device = AppConfig.Device.getDeviceId();
        // The like is sent in the background, so the test waits until the server holds exactly one
        // GIF favourite for this device.
        waitFor(() -> favourites(device, "gif") == 1);
        // The server's record for g6 and this device is read back, and its state field is checked.
        assertEquals("0", favourite("g6", device).getString("state"));
    }
}
