package com.bigmax.iphonewallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;
import com.bigmax.utils.ServerApi;
import com.squareup.picasso.PicassoProvider;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.WallpapersFragment;

import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server (stubs/server) when it is not up, and the app as a device would. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    /**
     * Set in startServer from the app's own server_url; answers() reads it, so it must be set
     * before the first check.
     */
    static int port;

    @Before
    public void startServer() throws Exception {
        // The URL must name a port explicitly, since Uri.getPort gives -1 when it has none.
        port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        // A server already listening is reused, so one started here also serves every later test
        // in this JVM.
        if (!answers()) {
            Process server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(port))
                    .inheritIO().start();
            // The server outlives each test and is ended only when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // Waits at most 100 × 100 ms = 10 s. Nothing fails here if it never answers.
            for (int i = 0; i < 100 && !answers(); i++) Thread.sleep(100);
        }
        // Robolectric does not create manifest providers by itself, and Picasso gets its context
        // from this one.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These statics live on between tests in the same JVM, so each test starts from these
        // defaults.
        AppConfig.loggedIn = false;
        AppConfig.favouriteEnabled = true;
        WallpapersFragment.noMorePages = false;
        AppConfig.portrait = AppConfig.landscape = AppConfig.square = true;
    }

    /**
     * True as soon as a TCP connection opens; any failure counts as not up.
     */
    private static boolean answers() {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app and waits for the home tab's rows. */
    static MainActivity startHome() throws InterruptedException {
        MainActivity activity = start();
        waitFor(() -> activity.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        idle();
        return activity;
    }

    /** Runs the main thread, as time passes, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the main looper 50 ms of fake time and gives background loads 20 ms of
        // real time: at most 300 rounds, 15 s fake and 6 s real.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    static void idle() throws InterruptedException {
        // Ten rounds of 100 ms give 1 s of fake time for work posted after a wait's condition
        // already held.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The titles shown in a list, in order. */
    static List<String> titles(View list) {
        List<String> titles = new ArrayList<>();
        // Only the laid-out children are read, not the whole adapter; rows without a tv_wall_title
        // are skipped.
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView title = group.getChildAt(i).findViewById(R.id.tv_wall_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** A finger's tap on a list item. */
    static void tap(RecyclerView list, int position) {
        // The item must already be laid out, or findViewByPosition gives null and this throws.
        View child = list.getLayoutManager().findViewByPosition(position);
        // The child's centre in the list's coordinates, e.g. left 0 and width 300 give x 150.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, read as a tap rather than a drag or long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks a screen in the drawer. */
    static void open(MainActivity activity, int item) throws InterruptedException {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** One of the dashboard's tabs, 0 to 4. */
    static Fragment tab(MainActivity activity, int position) {
        Fragment dashboard = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; null until
        // the pager has created that page.
        return dashboard.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_bottom + ":" + position);
    }

    /** Shows a dashboard tab and waits for its list. */
    static RecyclerView showTab(MainActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.vp_bottom)).setCurrentItem(position);
        // Tab 2 is the category grid, with its own list id.
        RecyclerView list = find(tab(activity, position), position == 2 ? R.id.rv_cat : R.id.rv_wall);
        waitFor(() -> count(list) > 0);
        idle();
        return list;
    }

    /** The list of the favourites' wallpaper (0) or GIF (1) tab, once it has items. */
    static RecyclerView favouriteList(MainActivity activity, int tab) throws Exception {
        Fragment favourites = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        RecyclerView list = find(favourites.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container_fav + ":" + tab), R.id.rv_wall);
        waitFor(() -> count(list) > 0);
        idle();
        return list;
    }

    /** The screen's search field, opened. */
    static SearchView search(AppCompatActivity activity) {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    static int count(RecyclerView list) {
        // Zero before the screen has set an adapter.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The screen the activity started last, created as the system would. */
    static AppCompatActivity next(Activity from) throws Exception {
        // Takes the intent off the queue, so a second call gets the one started before it, or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends AppCompatActivity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends View> T find(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Asks the server directly, as the app would. */
    static JSONObject ask(String method, String... values) throws Exception {
        // Built by the app's own ServerApi, so the request has the same form as the app's.
        return ServerApi.fetch(new ServerApi(RuntimeEnvironment.getApplication()).buildRequest(method, 1, values));
    }

    /** Flips an item's favourite state for a device, or lists its favourites of a type. */
    static JSONObject favourite(String id, String device) throws Exception {
        return ask("favorite_post", id, "", "", "", "", "", "", "", "", "", device, "");
    }

    /** How many favourites of a type the server holds for a device; -1 when it does not answer. */
    static int favourites(String device, String type) {
        try {
            // -1 also covers an answer without "total".
            return ask("get_favorite_post", "", "", "", "", "", "", "", "", "", "", device, type).getInt("total");
        } catch (Exception e) {
            return -1;
        }
    }
}
