/*
 * Shows search results for the shared query in a WallpaperListFragment that fills the activity's
 * whole content view. onCreate runs the first search from AppConfig.searchQuery. The action bar's
 * search field opens already expanded and filled with that query. Each later text change writes
 * the new query back to AppConfig and swaps in a fresh results fragment. type() picks the kind of
 * item searched, so a subclass can search another kind with the same screen.
 */
package com.bigmax.iphonewallpapers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;

import app.home.WallpaperListFragment;

/** The wallpapers whose title or category holds AppConfig.searchQuery; its search field searches again. */
public class SearchWallActivity extends AppCompatActivity {

    /** What this screen searches: "wallpaper" or "gif". */
    protected String type() {
        return "wallpaper";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search);
        search(AppConfig.searchQuery);
    }

    private void search(String query) {
        Bundle arguments = new Bundle();
        arguments.putString("query", query);
        arguments.putString("type", type());
        WallpaperListFragment fragment = new WallpaperListFragment();
        fragment.setArguments(arguments);
        // replace() swaps out the previous results fragment rather than stacking a new one on top,
        // so each keystroke leaves exactly one list on screen.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        // The listener is attached only after this call, so filling in the field does not trigger
        // onQueryTextChange and start a second search.
        searchView.setQuery(AppConfig.searchQuery, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's own handling, since the search has
                // already run on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The query is stored before searching, so a recreated activity's onCreate and
                // other screens read the latest text.
                AppConfig.searchQuery = query;
                search(query);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
