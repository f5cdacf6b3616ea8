/*
 * Hosts a three-page GIF pager with three clickable tabs and a search action in the options menu.
 * onCreateView wires the tabs to pages 0, 1 and 2 (latest, popular, rated), keeps tab styling in
 * step through updateTabs for both clicks and swipes, and turns on the options menu. Submitting a
 * search stores the query in the shared AppConfig.searchQuery and then opens SearchGIFActivity, so
 * that field is written before the activity starts. Each page is a GifListFragment built from its
 * page index.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.iphonewallpapers.SearchGIFActivity;
import com.bigmax.utils.AppConfig;

public class GifTabsFragment extends Fragment {
    private TextView latestTab, popularTab, ratedTab;
    private ViewPager gifPager;
    /**
     * Returning true on submit marks the query as handled, and returning false on text change
     * leaves the SearchView to its default behaviour.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // The query is written before the activity starts because it travels through this
            // shared field rather than through the Intent.
            AppConfig.searchQuery = query;

            Intent intent = new Intent(getActivity(), SearchGIFActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing removes items added by the host or by other fragments, so only the search item
        // appears while this fragment supplies the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        // The search item shows in the bar only if there is room, and its action view collapses to
        // an icon when not in use.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(
                R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gif, container, false);
        final GifPagerAdapter adapterViewPager = new GifPagerAdapter(getChildFragmentManager());
        latestTab = rootView.findViewById(R.id.tv_gif_latest);
        popularTab = rootView.findViewById(R.id.tv_gif_popular);
        ratedTab = rootView.findViewById(R.id.tv_gif_rated);

        gifPager = rootView.findViewById(R.id.container_gifs);
        gifPager.setAdapter(adapterViewPager);

        // With three pages, a limit of 3 keeps all of them alive once they are created.
        gifPager.setOffscreenPageLimit(3);

        // The page-change listener is added later and does not report the first page, so page 0 is
        // styled here.
        updateTabs(0);

        // Each click styles its tab at once. setCurrentItem then fires onPageSelected if the page
        // changes, which applies the same style again.
        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabs(0);
                gifPager.setCurrentItem(0);
            }
        });

        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabs(1);
                gifPager.setCurrentItem(1);
            }
        });

        ratedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabs(2);
                gifPager.setCurrentItem(2);
            }
        });

        gifPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                updateTabs(position);

            }

        });

        // Without this call, onCreateOptionsMenu is never invoked and the search item would not
        // appear.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * The tab at tabPos gets accent text and the selected background, and the other two get white
     * text and the plain background. Any position of 2 or more takes the default branch and
     * highlights the rated tab.
     */
    private void updateTabs(int tabPos) {

        switch (tabPos) {
            case 0:
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);

                break;

            case 1:
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);

                break;

            default:
                ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
                popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
                latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);


                break;
        }

    }

    public class GifPagerAdapter extends FragmentPagerAdapter {

        GifPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            // The page index is passed to GifListFragment.newInstance, so each page gets its own
            // list instance. FragmentPagerAdapter calls getItem only when that page's fragment
            // does not already exist.
            return GifListFragment.newInstance(position);
        }

        @Override
        public int getCount() {

            // This is fixed at 3 to match the three tabs and the positions used by updateTabs.
            return 3;
        }

    }
}
