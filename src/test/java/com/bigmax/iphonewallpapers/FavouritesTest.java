/*
 * Robolectric tests of favourites. Signed out, a like raises a sign-in prompt, and the favourites
 * screen shows only its sign-in text. Signed in, likes reach the server, show under the wallpaper
 * and GIF tabs, and a second like removes them. With no network, a like shows a toast instead. A
 * like answered after the home screen has reloaded leaves the app running. Favourite GIFs load in
 * pages with ad slots and an end footer. Switching favourites off leaves one page and no tabs, and
 * the GIF section's tabs stay in step with their pager.
 */
package com.bigmax.iphonewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;
import com.bigmax.utils.DeviceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.wallpapers.adapters.WallpaperAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;

public class FavouritesTest extends Harness {

    /**
     * The featured argument is the index of the featured page whose favourite button is clicked.
     */
    private static void like(MainActivity activity, int featured) {
        activity.findViewById(R.id.infinitViewPager).findViewWithTag("ENCHANTED_VIEWPAGER_POSITION" + featured)
                .findViewById(R.id.button_pager_fav).performClick();
    }

    @Test
    public void signedOutFavouritesAskToSignIn() throws Exception {
        MainActivity activity = startHome();
        like(activity, 0);
        // The sign-in prompt is the dialog shown most recently.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sign in to keep your favourites",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        open(activity, R.id.nav_fav);
        assertTrue(activity.findViewById(R.id.tv_fav_log).isShown());
        assertFalse(activity.findViewById(R.id.ll_fav).isShown());
        // The positive button runs the sign-in, after which AppConfig.loggedIn is true.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(AppConfig.loggedIn);
    }

    @Test
    public void likedWallpapersAndGifsShowInFavouritesAndLikingAgainRemoves() throws Exception {
        AppConfig.loggedIn = true;
        MainActivity activity = startHome();
        String device = AppConfig.Device.getDeviceId();
        like(activity, 0);
        like(activity, 1);
        waitFor(() -> favourites(device, "wallpaper") == 2);
        // A GIF favourite is added straight on the server, so the GIF tab has something to list.
        favourite("g3", device);
        open(activity, R.id.nav_fav);
        // Mint Drop, from featured page 1, was liked second and is listed before Bunny Hop, from
        // page 0.
        assertEquals(Arrays.asList("Mint Drop", "Bunny Hop"), titles(favouriteList(activity, 0)));
        activity.findViewById(R.id.tv_tabs_gif).performClick();
        assertEquals(Arrays.asList("Twinkle"), titles(favouriteList(activity, 1)));

        // A fresh home screen where liking page 1 again removes that favourite, so the server
        // count drops from 2 to 1.
        activity = startHome();
        like(activity, 1);
        waitFor(() -> favourites(device, "wallpaper") == 1);
        // With no active network, the offline check fails, and a like only shows a toast.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        like(activity, 0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeAnsweredAfterTheHomeReloadsKeepsTheApp() throws Exception {
        AppConfig.loggedIn = true;
        MainActivity activity = startHome();
        like(activity, 1);
        // The wallpaper-type button reloads the home screen while the like is still in flight. The
        // test passes if the reply arrives, the home view comes back, and nothing crashes.
        activity.findViewById(R.id.fab_wallType).performClick();
        waitFor(() -> favourites(AppConfig.Device.getDeviceId(), "wallpaper") == 1);
        waitFor(() -> activity.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        idle();
    }

    @Test
    public void favouriteGifsComeInPagesWithAdSlotsAndAnEndFooter() throws Exception {
        AppConfig.loggedIn = true;
        String device = new DeviceInfo(RuntimeEnvironment.getApplication()).getDeviceId();
        // Thirteen GIF favourites fill one page of 12 and leave one for a second page.
        for (int i = 1; i <= 13; i++) favourite("g" + i, device);
        MainActivity activity = start();
        open(activity, R.id.nav_fav);
        activity.findViewById(R.id.tv_tabs_gif).performClick();
        RecyclerView list = favouriteList(activity, 1);
        WallpaperAdapter adapter = (WallpaperAdapter) ((AnimationAdapter) list.getAdapter()).getWrappedAdapter();
        // 12 GIFs plus an ad slot at position 12 make 13 items, matching the first layout's page
        // size of 12.
        assertEquals(13, count(list));
        assertTrue(adapter.isAdItem(12));
        list.scrollBy(0, 3000);
        // Scrolling near the end loads the next page: the 13th GIF makes 14 items, and then a
        // footer makes 15.
        waitFor(() -> count(list) == 14);
        list.scrollBy(0, 3000);
        waitFor(() -> count(list) == 15);
        // The footer uses a view type of at least 1000, which keeps it apart from the wallpaper
        // types.
        assertTrue(adapter.getItemViewType(14) >= 1000);
        list.scrollBy(0, 3000);
        idle();
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.fab).getVisibility());
        // Position 13 is the 13th GIF, Kitty Wave, after the 12 GIFs and the ad slot.
        list.getLayoutManager().findViewByPosition(13).performClick();
        assertEquals("Kitty Wave", next(activity).getTitle());
    }

    @Test
    public void favouritesDisabledLeaveOnePageAndNoTabs() throws Exception {
        AppConfig.loggedIn = true;
        // With favourites switched off, the favourites pager keeps a single page, and the tab
        // strip stays hidden.
        AppConfig.favouriteEnabled = false;
        MainActivity activity = start();
        open(activity, R.id.nav_fav);
        assertFalse(activity.findViewById(R.id.ll_fav).isShown());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.container_fav)).getAdapter().getCount());
    }

    @Test
    public void gifTabsListTheirGifsInOrder() throws Exception {
        MainActivity activity = start();
        open(activity, R.id.nav_gifs);
        ViewPager pager = activity.findViewById(R.id.container_gifs);
        int[] tabs = {R.id.tv_gif_latest, R.id.tv_gif_popular, R.id.tv_gif_rated};
        String[] first = {"Confetti", "Swirl", "Glitter"};
        // The tabs are clicked from last to first, so that each click moves the pager. Each tab's
        // list is found through the "android:switcher:<pager id>:<index>" tag that
        // FragmentPagerAdapter gives its pages.
        for (int i = 2; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            idle();
            Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout)
                    .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.container_gifs + ":" + i);
            RecyclerView list = find(tab, R.id.rv_wall);
            waitFor(() -> count(list) > 0);
            idle();
            assertEquals(first[i], titles(list).get(0));
            // The selected tab's text turns the accent color.
            assertEquals(activity.getColor(R.color.colorAccent), ((TextView) activity.findViewById(tabs[i])).getCurrentTextColor());
        }
        // Moving the pager by hand also recolors the tabs: the new tab gets the accent color and
        // the old one turns white.
        pager.setCurrentItem(1);
        idle();
        assertEquals(activity.getColor(R.color.colorAccent), ((TextView) activity.findViewById(tabs[1])).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.white), ((TextView) activity.findViewById(tabs[0])).getCurrentTextColor());
    }
}
