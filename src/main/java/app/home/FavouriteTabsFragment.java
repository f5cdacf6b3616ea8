/*
 * Shows a two-page favourites pager with clickable tabs when the user is logged in, or a login
 * message otherwise. onCreateView inflates the layout, keeps favouriteLayout, and then either
 * calls setupTabs or hides that layout and reveals the message. setupTabs reads
 * AppConfig.favouriteEnabled to shrink pageCount, which FavouritePagerAdapter.getCount returns, so
 * that check must run before the adapter is attached. Swipes and tab clicks both end in
 * updateTabStyles, which recolours the two tabs.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;

public class FavouriteTabsFragment extends Fragment {

    /**
     * Page count reported by the adapter; it drops from 2 to 1 when favourites are disabled.
     */
    private int pageCount = 2;
    private TextView wallTab, gifTab;
    LinearLayout favouriteLayout;

    private void setupTabs(View rootView) {

        // This runs before the adapter is attached, so the ViewPager reads a count of 1 from the
        // start. favouriteLayout must already have been found by onCreateView, or hiding it here
        // would throw.
        if(!AppConfig.favouriteEnabled) {
            pageCount = 1;
            favouriteLayout.setVisibility(View.GONE);
        }

        final FavouritePagerAdapter adapterViewPager = new FavouritePagerAdapter(getChildFragmentManager());
       final ViewPager viewPager = rootView.findViewById(R.id.container_fav);
        viewPager.setAdapter(adapterViewPager);
        // A limit of 3 exceeds the page count, so every page stays created while swiping.
        viewPager.setOffscreenPageLimit(3);

        wallTab = rootView.findViewById(R.id.tv_tab_wall);
        gifTab = rootView.findViewById(R.id.tv_tabs_gif);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                updateTabStyles(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The style is set here at once, and again by onPageSelected if the page actually changes.
        wallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabStyles(0);
                viewPager.setCurrentItem(0);

            }
        });

        gifTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabStyles(1);
                viewPager.setCurrentItem(1);

            }
        });
    }

    /**
     * Position 0 highlights the wall tab, and any other position, including 1, highlights the gif
     * tab. The active tab gets accent text and the selected background, and the other tab gets
     * white text and the unselected background.
     */
    private void updateTabStyles(int position) {

        switch (position) {
            case 0:
                wallTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                gifTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                wallTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
                gifTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);

                break;

            default:
                gifTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
                wallTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

               gifTab.setBackgroundResource(R.drawable.bg_tab_fav_selected);
                wallTab.setBackgroundResource(R.drawable.bg_tab_fav_unselected);

                break;
        }


    }

    public class FavouritePagerAdapter extends FragmentPagerAdapter {

        FavouritePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0: // Fragment # 0 - This will show wallpapers fragment

                    return new FavouriteImagesFragment();
                // Position 1 yields WallpapersFragment, and any position other than 0 or 1 falls
                // back to FavouriteImagesFragment.
                case 1:
                    return new WallpapersFragment();

                default:

                    return new FavouriteImagesFragment();


            }
        }

        @Override
        public int getCount() {

            return pageCount;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);
        favouriteLayout = rootView.findViewById(R.id.ll_fav);

        // When the user is not logged in, the tabs are never wired up and only the login text is
        // shown.
        if (AppConfig.loggedIn)
            setupTabs(rootView);
        else {
            TextView tv = rootView.findViewById(R.id.tv_fav_log);
            tv.setVisibility(View.VISIBLE);
            favouriteLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

}
