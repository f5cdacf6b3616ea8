/*
 * Hosts five pages in a ViewPager and keeps it in step with a bottom navigation bar. Choosing a
 * page selects the matching bar item, and choosing a bar item moves the pager and sets the action
 * bar title. Selecting a bar item fires the item listener, but that only moves the pager to the
 * page already shown, so the two listeners do not loop. The pager and the bar are exposed in
 * static fields while the view exists and are cleared in onDestroyView.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.iphonewallpapers.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class DashboardFragment extends Fragment {
    /**
     * Static so other classes can switch tabs. The static fields hold the views of the most
     * recently created instance only, while they are shown.
     */
    public static ViewPager pager;
    public static BottomNavigationView bottomNav;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Initialize
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        pager = v.findViewById(R.id.vp_bottom);
        pager.setAdapter(adapter);
        // With five pages, a limit of 5 keeps every other page alive, so each page keeps its
        // loaded data when the tab changes.
        pager.setOffscreenPageLimit(5);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page positions must match the bar items in the navigation listener and the order
                // in PagerAdapter.getItem.
                switch (position) {
                    case 0:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_home);
                        break;
                    case 1:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_latest);
                        break;
                    case 2:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_cat);
                        break;
                    case 3:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_popular);
                        break;
                    case 4:
                        bottomNav.setSelectedItemId(R.id.nav_bottom_rated);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // This is assigned after the page listener is registered but before the view is returned,
        // so onPageSelected always finds it set.
        bottomNav = v.findViewById(R.id.navigation_bottom);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        setHasOptionsMenu(true);
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the statics stops them from holding views of a destroyed layout; callers must
        // allow for null after this point.
        pager = null;
        bottomNav = null;
    }

    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true marks the item as selected in the bar. Unknown ids return false and
            // leave both the bar and the pager unchanged.
            switch (item.getItemId()) {
                case R.id.nav_bottom_home:
                    pager.setCurrentItem(0);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.home));
                    return true;
                case R.id.nav_bottom_latest:
                    pager.setCurrentItem(1);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    return true;
                case R.id.nav_bottom_cat:
                    pager.setCurrentItem(2);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    return true;
                case R.id.nav_bottom_popular:
                    pager.setCurrentItem(3);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    return true;
                case R.id.nav_bottom_rated:
                    pager.setCurrentItem(4);
                    ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.rated));
                    return true;
            }
            return false;
        }
    };

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position; after
     * that it reuses the fragment.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count must match the five cases in getItem and the five bar items.
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                // Any position outside 0 to 4 also gets the home page, so getItem never returns
                // null.
                default:
                    fragment = new HomeFragment();
                    break;
                case 1:
                    // Positions 1, 3 and 4 share one fragment class and differ only in the sort
                    // code passed here: 0, 1 and 2.
                    fragment = SortedWallpapersFragment.newInstance(0);
                    break;
                case 2:
                    fragment = new CategoriesFragment();
                    break;
                case 3:
                    fragment = SortedWallpapersFragment.newInstance(1);
                    break;
                case 4:
                    fragment = SortedWallpapersFragment.newInstance(2);
                    break;
            }
            return fragment;
        }
    }
}
