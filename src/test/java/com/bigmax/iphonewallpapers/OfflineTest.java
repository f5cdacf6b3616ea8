/*
 * Checks that the app still shows what it loaded once the connection is gone, and that a first
 * start without a connection hides the empty home rows. goOffline clears the active network in
 * Robolectric's ConnectivityManager, so every activity started afterwards sees no connection. The
 * first test loads the home rows, categories and favourites online before going offline, so the
 * offline start has data to fall back on.
 */
package com.bigmax.iphonewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class OfflineTest extends Harness {

    private static void goOffline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineTheAppShowsWhatItLoaded() throws Exception {
        AppConfig.loggedIn = true;
        MainActivity activity = start();
        // favourite flips the item's state, so this adds g3 only if the device did not already
        // have it.
        favourite("g3", AppConfig.Device.getDeviceId());
        waitFor(() -> count(activity.findViewById(R.id.rv_home_latest)) == 10);
        // Opening the categories tab and the GIF favourites now makes the app load them, which the
        // offline start below relies on.
        showTab(activity, 2);
        open(activity, R.id.nav_fav);
        activity.findViewById(R.id.tv_tabs_gif).performClick();
        assertEquals(1, count(favouriteList(activity, 1)));

        goOffline();
        MainActivity offline = start();
        idle();
        assertEquals(4, ((ViewPager) offline.findViewById(R.id.infinitViewPager)).getAdapter().getCount());
        assertEquals(10, count(offline.findViewById(R.id.rv_home_latest)));
        assertEquals(Arrays.asList("Tulip Bed", "Mint Drop"), titles(offline.findViewById(R.id.rv_home_popular)).subList(0, 2));
        assertEquals(4, count(showTab(offline, 2)));
        open(offline, R.id.nav_fav);
        offline.findViewById(R.id.tv_tabs_gif).performClick();
        RecyclerView gifs = favouriteList(offline, 1);
        assertEquals(Arrays.asList("Twinkle"), titles(gifs));
        // The click starts the detail screen; next() builds it from the started intent, and its
        // title must be the tapped item's.
        gifs.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("Twinkle", next(offline).getTitle());
    }

    @Test
    public void aFreshInstallOfflineHidesTheEmptyRows() throws Exception {
        goOffline();
        MainActivity activity = start();
        idle();
        // Each of these rows is expected to be GONE when nothing was ever loaded.
        for (int row : new int[]{R.id.infinitViewPager, R.id.ll_recent, R.id.ll_latest, R.id.ll_popular, R.id.ll_cat}) {
            assertEquals(View.GONE, activity.findViewById(row).getVisibility());
        }
        ((ViewPager) activity.findViewById(R.id.vp_bottom)).setCurrentItem(2);
        idle();
        assertFalse(find(tab(activity, 2), R.id.rv_cat).isShown());
    }
}
