/*
 * Starts the app. It sets AppConfig.Device, which list screens, loaders and detail screens read,
 * then shows the dashboard. The navigation drawer switches between the dashboard, GIF and
 * favourites screens. Each switch clears the fragment back stack and replaces the one content
 * frame. The toggle lets the action bar's home button open and close the drawer.
 */
package com.bigmax.iphonewallpapers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;
import com.bigmax.utils.DeviceInfo;
import com.google.android.material.navigation.NavigationView;

import app.home.DashboardFragment;
import app.home.FavouriteTabsFragment;
import app.home.GifTabsFragment;

/** The start: the dashboard, with a drawer that reaches the GIFs and the favourites. */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any fragment is created, because list screens and loaders read the device id
        // and context from it.
        AppConfig.Device = new DeviceInfo(this);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after the toggle is attached, so the action bar icon matches the drawer's current
        // open or closed state.
        toggle.syncState();
        NavigationView navigation = findViewById(R.id.nav_view);
        navigation.setNavigationItemSelectedListener(item -> {
            show(item.getItemId());
            drawer.closeDrawers();
            return true;
        });
        // On a restore the fragment manager brings back the previous screen, and showing the
        // dashboard here would replace it.
        if (savedInstanceState == null) show(R.id.nav_home);
    }

    private void show(int item) {
        Fragment fragment;
        int title;
        // Any item other than GIFs or favourites, including the home item, shows the dashboard.
        if (item == R.id.nav_gifs) {
            fragment = new GifTabsFragment();
            title = R.string.gifs;
        } else if (item == R.id.nav_fav) {
            fragment = new FavouriteTabsFragment();
            title = R.string.favourites;
        } else {
            fragment = new DashboardFragment();
            title = R.string.home;
        }
        FragmentManager manager = getSupportFragmentManager();
        // Screens opened from the dashboard go with it
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.frame_layout, fragment).commit();
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button tap to open or close the drawer; other items fall
        // through to the default handling.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
