/*
 * Builds the home screen of a wallpaper browser: a carousel of featured wallpapers, horizontal
 * rows of recent, latest and popular wallpapers, and a row of categories, all for one chosen
 * orientation. onCreateView finds the views, picks the orientation from the AppConfig flags, sizes
 * the carousel through applyLayoutParams and then calls loadHomeData. loadHomeData fills the five
 * lists, from the server task when online or from the LocalStore when offline, and both paths end
 * in setupAdapters, which binds the lists and shows or hides each section. Taps go through
 * wallManager to one ItemClickListener, which copies the chosen list into AppConfig.wallList
 * before opening the details screen. The floating button moves to the next enabled orientation and
 * runs layout and loading again.
 */
package app.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.iphonewallpapers.MainActivity;
import com.bigmax.iphonewallpapers.SearchWallActivity;
import com.bigmax.iphonewallpapers.WallPaperDetailsActivity;
import com.bigmax.utils.AppConfig;
import com.bigmax.utils.DeviceInfo;
import com.bigmax.utils.LocalStore;
import com.bigmax.utils.RecyclerItemClickListener;
import com.bigmax.utils.ServerApi;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import app.wallpapers.adapters.CategoryAdapter;
import app.wallpapers.adapters.WallpaperAdapter;
import app.wallpapers.tasks.FavoriteTask;
import app.wallpapers.tasks.HomeLoadTask;
import app.wallpapers.listeners.FavoriteListener;
import app.wallpapers.listeners.HomeLoadListener;
import app.wallpapers.listeners.ItemClickListener;
import app.wallpapers.listeners.WallpaperClickListener;
import app.wallpapers.items.Category;
import app.wallpapers.items.ColorInfo;
import app.wallpapers.items.Wallpaper;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class HomeFragment extends Fragment {

    /**
     * Tutorial overlay pointing at the orientation button; it is kept so a tap or an orientation
     * change can hide it before moving on.
     */
    private ShowcaseView showcaseView;
    /**
     * Helper for server requests, screen size, ads and like views; its click listener, set in
     * onCreateView, is where every wallpaper and category tap ends up.
     */
    private ServerApi wallManager;
    /**
     * Holds the stored orientation ("Portrait", "Landscape", "Square" or ""), which drives sizes,
     * requests, icons and the tutorial text.
     */
    private DeviceInfo orientationPrefs;
    private LocalStore dataHelper;
    /**
     * Featured carousel; its height comes from applyLayoutParams and its pages from
     * HomePagerAdapter.
     */
    private EnchantedViewPager infinitePager;

    /**
     * The five lists are made empty in onCreateView. When online they are cleared and refilled in
     * place; when offline loadHomeData swaps in new lists from the LocalStore.
     */
    private ArrayList<Wallpaper> featuredWalls;
    private ArrayList<Wallpaper> recentWalls;
    private ArrayList<Wallpaper> latestWalls;
    private ArrayList<Wallpaper> popularWalls;
    private ArrayList<Category> categories;

    private WallpaperAdapter recentAdapter;
    private WallpaperAdapter latestAdapter;
    private WallpaperAdapter popularAdapter;

    private CategoryAdapter categoryAdapter;

    private RecyclerView recentRecycler;
    private RecyclerView latestRecycler;
    private RecyclerView popularRecycler;
    private RecyclerView catRecycler;

    /**
     * Made on the first setupAdapters call and reused after that, so the carousel keeps a single
     * adapter.
     */
    private HomePagerAdapter pagerAdapter;

    private Button recentAllButton;
    private Button latestAllButton;
    private Button popularAllButton;
    private Button catAllButton;

    private LinearLayout recentLayout;
    private LinearLayout latestLayout;
    private LinearLayout popularLayout;
    private LinearLayout catLayout;
    private LinearLayout mainLayout;

    private CircularProgressBar progressBar;
    private FloatingActionButton wallTypeFab;
    /**
     * Set in onCreateView when only one orientation is enabled; when true the button is gone and
     * setupAdapters shows no tutorial.
     */
    private Boolean fabHidden = false;

    /**
     * Coloured bars beside the three wallpaper rows; applyLayoutParams gives all three the same
     * params object.
     */
    private View recentIndicator;
    private View latestIndicator;
    private View popularIndicator;

    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling; the search
            // screen has already been opened from onQueryTextChange.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each keystroke stores the query and opens the search screen, so the search activity
            // starts on the first typed change, not on submit. A search view left open when the
            // home goes (its text is cleared as it closes) opens nothing.
            if (!isAdded()) return false;
            AppConfig.searchQuery = newText;
            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(i);
            return true;
        }
    };

    /**
     * Sizes the carousel and the side bars for the stored orientation. Portrait and any unknown
     * value use 55% of screen height, landscape uses 30%, square uses screen width minus 200 px.
     * Example: height 2000 px gives 1100 px in portrait and 600 px in landscape, and width 1080 px
     * gives 880 px for square. The bar height is in dp: 230 dp at density 3 is 690 px. Needs
     * infinitePager and the three bar views to be found before it is called.
     */
    private void applyLayoutParams() {
        LinearLayout.LayoutParams params;
        int indicatorHeight;
        Resources res = getResources();
        String orientation = orientationPrefs.getOrientation();
        // Orientations are matched against string resources here, while the switches further down
        // compare fixed literals.
        if (orientation.equals(getString(R.string.portrait))) {
            int screenHeight = wallManager.getScreenHeight();
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, res.getDisplayMetrics());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.55 * screenHeight));
        } else if (orientation.equals(getString(R.string.landscape))) {
            int screenHeight = wallManager.getScreenHeight();
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, res.getDisplayMetrics());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.3 * screenHeight));
        } else if (orientation.equals(getString(R.string.square))) {
            int screenWidth = wallManager.getScreenWidth();
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, res.getDisplayMetrics());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth-200);
        } else {
            int screenHeight = wallManager.getScreenHeight();
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, res.getDisplayMetrics());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.55 * screenHeight));
        }

        // Pixel margins, not dp: 50 px above and 50 px below the carousel.
        params.setMargins(0,50,0,50);
        infinitePager.setLayoutParams(params);

        // The bar is 90 px wide and pinned to the right edge; ALIGN_PARENT_RIGHT is set along with
        // ALIGN_PARENT_END for layouts that use either rule.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(90, indicatorHeight);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        popularIndicator.setLayoutParams(indicatorParams);
        latestIndicator.setLayoutParams(indicatorParams);
        recentIndicator.setLayoutParams(indicatorParams);
    }

    /**
     * Fills the five lists for the current orientation and then calls setupAdapters. Online, the
     * work runs in a HomeLoadTask, so setupAdapters runs later from onLoaded. Offline, the lists
     * are read at once from the LocalStore and setupAdapters runs before this returns.
     */
    private void loadHomeData() {

        if (wallManager.isOnline()) {

            new HomeLoadTask(getActivity(), new HomeLoadListener() {
                @Override
                public void onStart() {
                    // onStart empties everything before the request, so an orientation change
                    // never shows the old orientation's items next to the new ones.
                    AppConfig.colors.clear();

                    featuredWalls.clear();
                    recentWalls.clear();
                    latestWalls.clear();
                    popularWalls.clear();
                    categories.clear();
                    // The pager is told about the now empty list right away, so its old pages go
                    // before the main layout is hidden behind the progress bar.
                    if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoaded(String success, ArrayList<Wallpaper> mFeaturedList, ArrayList<Wallpaper> mLatestList,
                                     ArrayList<Wallpaper> mPopularList, ArrayList<Wallpaper> mRecentList, ArrayList<Category> mCategoryList,
                                     ArrayList<ColorInfo> mColorList) {

                    // The load can finish after the fragment has left its host, and then
                    // getActivity() returns null. In that case results are dropped and the progress
                    // bar stays up until the next load.
                    if (getActivity() != null) {
                        // New data goes into the same list objects the adapters read, and then
                        // setupAdapters builds new adapters anyway.
                        featuredWalls.addAll(mFeaturedList);
                        latestWalls.addAll(mLatestList);
                        popularWalls.addAll(mPopularList);
                        recentWalls.addAll(mRecentList);
                        categories.addAll(mCategoryList);
                        AppConfig.colors.addAll(mColorList);
                        setupAdapters();
                    }
                }
            }, wallManager.buildRequest("get_home", 0, dataHelper.getOrientationFilter(orientationPrefs.getOrientation(), ""),
                    orientationPrefs.getOrientation(), "", "", "", "", "", "", "", "", AppConfig.Device.getDeviceId(), "")).execute();

        } else {
            // The recent list is read with the limit argument "10" and no search text.
            recentWalls = dataHelper.getRecentWalls(orientationPrefs.getOrientation(), "", "10");
            featuredWalls = dataHelper.getWallsByType("featured", "", orientationPrefs.getOrientation(), "");
            latestWalls = dataHelper.getWallsByType("latest", "", orientationPrefs.getOrientation(), "");
            // The popular list reads type "latest" with the extra argument "views", while the
            // latest list above passes an empty one.
            popularWalls = dataHelper.getWallsByType("latest", "views", orientationPrefs.getOrientation(), "");
            categories = dataHelper.getCategories();
            setupAdapters();
        }
    }

    /**
     * Hides the tutorial only if one exists and is showing. Any exception from the overlay is
     * printed and ignored, so a tap that opens a screen or changes orientation still goes ahead.
     */
    private void dismissShowcase() {
        try {
            if (showcaseView != null && showcaseView.isShowing()) showcaseView.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like or unlike for the featured wallpaper at this position. A guest gets the login
     * prompt and nothing is sent. Offline shows a toast. The server answer sets the new state, so
     * the same call serves both like and unlike.
     */
    private void toggleFavorite(final int position, final RelativeLayout layout) {
        if (AppConfig.loggedIn) {
            if (wallManager.isOnline()) {
                final Wallpaper wallpaper = featuredWalls.get(position);
                new FavoriteTask(new FavoriteListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(String success, String state, String msg) {
                        // Both fields are compared as strings: success "1" means the call worked,
                        // and state "1" means the wallpaper is now a favourite. Any other state
                        // clears it. Failed calls change nothing on screen.
                        if (success.equals("1")) {
                            if (state.equals("1")) {
                                // The wallpaper was taken when the like was sent, so a reload of
                                // the list in the meantime leaves it unchanged.
                                wallpaper.setFavorite(true);
                            } else {
                                wallpaper.setFavorite(false);
                            }
                            // msg comes from the server and is handed to wallManager to redraw the
                            // like area of this page.
                            wallManager.updateLikeView(layout, msg);
                        }
                    }
                }, wallManager.buildRequest("favorite_post", 0, wallpaper.getId(), "",
                        "", "", "", "", "", "", "",
                        "", AppConfig.Device.getDeviceId(), "wallpaper")).execute();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_not_connected), Toast.LENGTH_SHORT).show();
            }
        } else {
            wallManager.showLoginPrompt();
        }
    }

    /**
     * Binds all five lists to their views, shows or hides sections, and may schedule the tutorial.
     * New row adapters are made on every call, but the pager adapter is made only once. Each call
     * happens after the lists are filled, from onLoaded or from the offline branch of
     * loadHomeData.
     */
    private void setupAdapters() {

        // RECENT WALLPAPERS SET ADAPTER
        recentAdapter = new WallpaperAdapter(getActivity(), orientationPrefs.getOrientation(), recentWalls,
                new WallpaperClickListener() {
                    @Override
                    public void onWallpaperClick(int position) {
                        // The "recent" key picks the case in wallManager's click listener that
                        // copies recentWalls into AppConfig.wallList.
                        wallManager.openWallpaper(position, "recent");
                    }
                }
        );

        AnimationAdapter recentScaleAdapter = new ScaleInAnimationAdapter(recentAdapter);
        // First-only makes items scale in just the first time they are bound, not each time they
        // scroll back into view. Each row uses 500 ms with an overshoot tension of 0.9.
        recentScaleAdapter.setFirstOnly(true);
        recentScaleAdapter.setDuration(500);
        recentScaleAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(recentScaleAdapter);

        // LATEST WALLPAPER SET ADAPTER
        latestAdapter = new WallpaperAdapter(getActivity(), orientationPrefs.getOrientation(), latestWalls,
                new WallpaperClickListener() {
                    @Override
                    public void onWallpaperClick(int position) {
                        wallManager.openWallpaper(position, "latest");
                    }
                });

        AnimationAdapter latestScaleAdapter = new ScaleInAnimationAdapter(latestAdapter);
        latestScaleAdapter.setFirstOnly(true);
        latestScaleAdapter.setDuration(500);
        latestScaleAdapter.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(latestScaleAdapter);

        // POPULAR WALLPAPERS SET ADAPTER
        popularAdapter = new WallpaperAdapter(getActivity(), orientationPrefs.getOrientation(), popularWalls,
                new WallpaperClickListener() {
                    @Override
                    public void onWallpaperClick(int position) {
                        wallManager.openWallpaper(position, "popular");
                    }
                });

        AnimationAdapter popularScaleAdapter = new ScaleInAnimationAdapter(popularAdapter);
        popularScaleAdapter.setFirstOnly(true);
        popularScaleAdapter.setDuration(500);
        popularScaleAdapter.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(popularScaleAdapter);

        // CATEGORIES SET ADAPTER
        categoryAdapter = new CategoryAdapter(getActivity(), categories);
        AnimationAdapter catScaleAdapter = new ScaleInAnimationAdapter(categoryAdapter);
        catScaleAdapter.setFirstOnly(true);
        catScaleAdapter.setDuration(500);
        catScaleAdapter.setInterpolator(new OvershootInterpolator(.9f));
        catRecycler.setAdapter(catScaleAdapter);

        // FEATURED POSTS SET ADAPTER
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter();
            pagerAdapter.enableCarrousel();
            infinitePager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            infinitePager.setCurrentItem(0);
        }

        // Must run after binding; it also swaps the progress bar for the main layout.
        updateSectionVisibility();

        // START SHOWCASE VIEW
        if (!fabHidden) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { if (isAdded()) switch (orientationPrefs.getOrientation()) {
                // The text names the orientation the button would switch to next, in the same
                // order as its click handler. Example: in landscape with square enabled, the hint
                // is about square; with only portrait also enabled, it is about portrait.
                case "Landscape":
                    String contentText;
                    if(AppConfig.square) contentText = getString(R.string.click_chage_square);
                    else if(AppConfig.portrait) contentText = getString(R.string.click_chage_portrait);
                    else contentText = "";
                    showcaseView = new ShowcaseView.Builder(getActivity())
                            .withMaterialShowcase()
                            .setStyle(R.style.CustomShowcaseTheme)
                            .setTarget(new ViewTarget(wallTypeFab))
                            .setContentTitle(getString(R.string.toggle_wall_type))
                            .setContentText(contentText)
                            .hideOnTouchOutside()
                            .singleShot(222)
                            .build();
                    // The overlay has no dismiss button; a touch outside it closes it.
                    showcaseView.hideButton();
                    showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                    break;
                // An empty orientation matches no case, so no tutorial is built.
                case "Portrait":
                    if(AppConfig.landscape) contentText = getString(R.string.click_chage_landscape);
                    else if(AppConfig.square) contentText = getString(R.string.click_chage_square);
                    else contentText = "";
                    showcaseView = new ShowcaseView.Builder(getActivity())
                            .withMaterialShowcase()
                            .setStyle(R.style.CustomShowcaseTheme)
                            .setTarget(new ViewTarget(wallTypeFab))
                            .setContentTitle(getString(R.string.toggle_wall_type))
                            .setContentText(contentText )
                            .hideOnTouchOutside()
                            .singleShot(111)
                            .build();
                    showcaseView.hideButton();
                    showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                    break;
                case "Square":
                    if(AppConfig.portrait) contentText= getString(R.string.click_chage_portrait);
                    else if(AppConfig.landscape) contentText = getString(R.string.click_chage_landscape);
                    else contentText = "";
                    showcaseView = new ShowcaseView.Builder(getActivity())
                            .withMaterialShowcase()
                            .setStyle(R.style.CustomShowcaseTheme)
                            .setTarget(new ViewTarget(wallTypeFab))
                            .setContentTitle(getString(R.string.toggle_wall_type))
                            .setContentText(contentText)
                            .hideOnTouchOutside()
                            .singleShot(333)
                            .build();
                    showcaseView.hideButton();
                    showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                    break;
            }

                }
            }, 2000);
        }
    }

    /**
     * Shows the content, hides the progress bar, and then hides each section that has too little
     * to show. The recent row needs at least 2 items, so a single recent wallpaper hides the whole
     * row. Each of the other four sections hides only when its list is empty.
     */
    private void updateSectionVisibility() {

        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (recentWalls.size() < 2) recentLayout.setVisibility(View.GONE);
        else recentLayout.setVisibility(View.VISIBLE);

        if (latestWalls.size() == 0) latestLayout.setVisibility(View.GONE);
        else latestLayout.setVisibility(View.VISIBLE);

        if (popularWalls.size() == 0) popularLayout.setVisibility(View.GONE);
        else popularLayout.setVisibility(View.VISIBLE);

        if (categories.size() == 0) catLayout.setVisibility(View.GONE);
        else catLayout.setVisibility(View.VISIBLE);

        if (featuredWalls.size() == 0) infinitePager.setVisibility(View.GONE);
        else infinitePager.setVisibility(View.VISIBLE);
    }
    /**
     * Carousel adapter over the fragment's current featuredWalls field. Each page shows the image,
     * its title and a like button, and getCount reads the field directly.
     */
    private class HomePagerAdapter extends EnchantedViewPagerAdapter {

        private LayoutInflater inflater;

        private HomePagerAdapter() {
            // The list passed to the base class is the one held at creation time.
            super(HomeFragment.this.featuredWalls);
            inflater = HomeFragment.this.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return featuredWalls.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
            // reload also redraws images, titles and like states.
            return POSITION_NONE;
        }

        /**
         * Builds one page: like state, like or login handling, title, image loaded by Picasso, tap
         * handling and a position tag. The view is added to the container here and removed again
         * in destroyItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = inflater.inflate(R.layout.layout_viewpager_home, container, false);
            final RoundedImageView imageView = itemView.findViewById(R.id.iv_vp_home);
            TextView catTextView = itemView.findViewById(R.id.tv_pager_cat);
            final RelativeLayout layout = itemView.findViewById(R.id.rl);
            LikeButton likeButton = itemView.findViewById(R.id.button_pager_fav);
            likeButton.setLiked(featuredWalls.get(position).isFavorite());
            // The handler is chosen when the page is built, so logging in takes effect only once
            // pages are rebuilt, for example by the next load.
            if (AppConfig.loggedIn) {
                likeButton.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // Liking and unliking both call the same method, and the server answer
                            // decides the final state. Any exception is printed so the like
                            // animation is not stopped by it.
                            toggleFavorite(position, layout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            toggleFavorite(position, layout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                likeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests only get the login prompt; a guest's tap never reaches
                        // toggleFavorite.
                        if (!AppConfig.loggedIn) wallManager.showLoginPrompt();
                    }
                });
            }

            catTextView.setText(featuredWalls.get(position).getTitle());

            // The image url is built from the wallpaper's path and the "home" string resource
            // followed by the orientation name. The placeholder shows until Picasso has loaded the
            // image.
            RequestCreator creator = Picasso.get().load(wallManager.buildImageUrl(featuredWalls.get(position).getImagePath(),
                    getString(R.string.home).concat(orientationPrefs.getOrientation())));
            creator.placeholder(R.drawable.placeholder_wall);
            creator.into(imageView);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap uses the pager's current item instead of this page's position, so
                    // the open wallpaper is the one in view.
                    wallManager.openWallpaper(infinitePager.getCurrentItem(), "featured");
                }
            });
            // The tag adds the position to a fixed prefix: position 2 gives
            // "ENCHANTED_VIEWPAGER_POSITION2".
            itemView.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so the two are
            // compared by identity.
            return view == object;
        }
    }

    /**
     * Picks the button icon for the stored orientation. An empty or unknown value leaves the icon
     * as it is.
     */
    private void updateFabIcon() {
        switch (orientationPrefs.getOrientation()) {
            case "Portrait":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.portrait));
                break;
            case "Landscape":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.landscape));
                break;
            case "Square":
                wallTypeFab.setImageDrawable(getResources().getDrawable(R.drawable.square));
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so items from earlier inflations are not doubled before the
        // search item is added.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // The search item collapses into an icon and shows in the action bar only if there is
        // room.
        menu.findItem(R.id.menu_search).setShowAsAction((MenuItem.SHOW_AS_ACTION_IF_ROOM |
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW));

        final SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        dataHelper = new LocalStore(getActivity());
        dataHelper.initDatabase();
        orientationPrefs = new DeviceInfo(getActivity());
        // One listener takes every item tap, keyed by list name. For wallpapers it copies the
        // chosen list into the shared AppConfig.wallList and opens the details screen at that
        // position with page 0. For "cat" it opens that category over the parent fragment.
        wallManager = new ServerApi(getActivity(), new ItemClickListener() {
            @Override
            public void onItemClick(final int position, String value) {
                // The tutorial is hidden first so it does not stay over the next screen.
                dismissShowcase();
                switch (value) {
                    case "featured":
                        Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallList.clear();
                        AppConfig.wallList.addAll(featuredWalls);
                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "recent":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallList.clear();
                        AppConfig.wallList.addAll(recentWalls);
                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallList.clear();
                        AppConfig.wallList.addAll(latestWalls);
                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "popular":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallList.clear();
                        AppConfig.wallList.addAll(popularWalls);
                        intent.putExtra("pos", position);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                        break;
                    case "cat":
                        CategoryWallpapersFragment fragment = new CategoryWallpapersFragment();
                        Bundle args = new Bundle();
                        args.putString("cid", categories.get(position).getId());
                        args.putString("cname", categories.get(position).getName());
                        args.putString("from", "");
                        fragment.setArguments(args);

                        // The category screen is added to the activity's frame over the hidden
                        // parent, with a back-stack entry named after the category, so Back brings
                        // the parent back.
                        FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
                        ft.hide(getParentFragment());
                        ft.add(R.id.frame_layout, fragment, categories.get(position).getName());
                        ft.addToBackStack(categories.get(position).getName());
                        ft.commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(position).getName());
                        break;
                    default:
                        break;
                }

            }
        });

        featuredWalls = new ArrayList<>();
        recentWalls = new ArrayList<>();
        latestWalls = new ArrayList<>();
        popularWalls = new ArrayList<>();
        categories = new ArrayList<>();

        wallTypeFab = rootView.findViewById(R.id.fab_wallType);

        // SET ORIENTATION AND FAB VISIBILITY
        if(AppConfig.portrait && AppConfig.landscape && AppConfig.square ) {
            fabHidden = false;
            orientationPrefs.setOrientation(orientationPrefs.getOrientation());
        } else {
            if(!((AppConfig.portrait && AppConfig.landscape) || (AppConfig.portrait && AppConfig.square))) {
                if((AppConfig.square && AppConfig.landscape)) {
                    fabHidden = false;
                    if(orientationPrefs.getOrientation().equals("Portrait")) orientationPrefs.setOrientation("Landscape");
                    else orientationPrefs.setOrientation(orientationPrefs.getOrientation());
                } else {
                    fabHidden = true;
                    String orientation;
                    if(AppConfig.portrait) orientation = "Portrait";
                    else if(AppConfig.landscape) orientation = "Landscape";
                    else if(AppConfig.square) orientation = "Square";
                    else orientation = "";
                    orientationPrefs.setOrientation(orientation);
                    wallTypeFab.setVisibility(View.GONE);
                }
            } else {
                fabHidden = false;
                orientationPrefs.setOrientation(orientationPrefs.getOrientation());
            }
        }

        // Must run after the orientation is settled above so the icon matches it.
        updateFabIcon();

        wallTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Before the switch, the dashboard pages at index 1, 3 and 4 (sorted lists)
                    // and 2 (categories) are marked to reload for the new orientation. Any
                    // failure, such as a missing pager or a page of another type, is printed and
                    // the switch still goes ahead.
                    SortedWallpapersFragment latestFragment = (SortedWallpapersFragment) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager, 1);
                    latestFragment.needsReload = true;
                    SortedWallpapersFragment popularFragment = (SortedWallpapersFragment) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager, 3);
                    popularFragment.needsReload = true;
                    SortedWallpapersFragment ratedFragment = (SortedWallpapersFragment) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager, 4);
                    ratedFragment.needsReload = true;

                    CategoriesFragment catFragment = (CategoriesFragment) DashboardFragment.pager.getAdapter().instantiateItem(DashboardFragment.pager, 2);
                    catFragment.needsLoad = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismissShowcase();
                // If neither of the other orientations is enabled, the stored value stays the
                // same, and the icon, layout and load still run.
                switch (orientationPrefs.getOrientation()) {
                    case "Portrait":
                        if(AppConfig.landscape) orientationPrefs.setOrientation("Landscape");
                        else if(AppConfig.square) orientationPrefs.setOrientation("Square");
                        break;
                    case "Landscape":
                        if(AppConfig.square) orientationPrefs.setOrientation("Square");
                        else if(AppConfig.portrait) orientationPrefs.setOrientation("Portrait");
                        break;
                    case "Square":
                        if(AppConfig.portrait) orientationPrefs.setOrientation("Portrait");
                        else if(AppConfig.landscape) orientationPrefs.setOrientation("Landscape");
                        break;
                }
                updateFabIcon();
                applyLayoutParams();
                loadHomeData();
            }
        });

        recentLayout = rootView.findViewById(R.id.ll_recent);
        latestLayout = rootView.findViewById(R.id.ll_latest);
        popularLayout = rootView.findViewById(R.id.ll_popular);
        catLayout = rootView.findViewById(R.id.ll_cat);

        catAllButton = rootView.findViewById(R.id.button_cat_all);
        recentAllButton = rootView.findViewById(R.id.button_recent_all);
        latestAllButton = rootView.findViewById(R.id.button_latest_all);
        popularAllButton = rootView.findViewById(R.id.button_popular_all);

        recentIndicator = rootView.findViewById(R.id.view_recent);
        latestIndicator = rootView.findViewById(R.id.view_latest);
        popularIndicator = rootView.findViewById(R.id.view_popular);

        LinearLayout bannerLayout = rootView.findViewById(R.id.ll_adView1);
        // The banner goes into its own layout through wallManager.
        wallManager.loadAd(bannerLayout);

        recentRecycler = rootView.findViewById(R.id.rv_home_recent);
        // Each row scrolls horizontally, and its size does not change with its contents.
        recentRecycler.setHasFixedSize(true);
        LinearLayoutManager recentLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(recentLayoutManager);

        latestRecycler = rootView.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        LinearLayoutManager latestLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(latestLayoutManager);

        popularRecycler = rootView.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        LinearLayoutManager popularLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(popularLayoutManager);

        catRecycler = rootView.findViewById(R.id.rv_home_cat);
        catRecycler.setHasFixedSize(true);
        LinearLayoutManager catLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        catRecycler.setLayoutManager(catLayoutManager);

        mainLayout = rootView.findViewById(R.id.ll_main_home);
        progressBar = rootView.findViewById(R.id.pb_home);

        AppConfig.refreshHome = false;

        // "See all" for recent pushes a new screen over the hidden parent and names its back-stack
        // entry after the title. The other three buttons instead move the dashboard pager to its
        // page 1, 3 or 2 and set the title.
        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentWallpapersFragment fragment = new RecentWallpapersFragment();
                FragmentTransaction ft = getParentFragment().getFragmentManager().beginTransaction();
                ft.hide(getParentFragment());
                ft.add(R.id.frame_layout, fragment, getString(R.string.recent_wallpaper));
                ft.addToBackStack(getString(R.string.recent_wallpaper));
                ft.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the dashboard pager is not set, the tap does nothing. Any exception, such
                    // as a host that is not MainActivity, is printed.
                    if (DashboardFragment.pager != null) {
                        DashboardFragment.pager.setCurrentItem(1);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.pager != null) {
                        DashboardFragment.pager.setCurrentItem(3);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        catAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (DashboardFragment.pager != null) {
                        DashboardFragment.pager.setCurrentItem(2);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        catRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        // The "cat" key is handled by the listener given to wallManager above,
                        // which opens the category at this position.
                        wallManager.openWallpaper(position, "cat");
                    }
                }));

        // INITIALIZE PAGER
        infinitePager = rootView.findViewById(R.id.infinitViewPager);
        // Scale and alpha effects for the carousel pages.
        infinitePager.useScale();
        infinitePager.useAlpha();

        // Both calls need infinitePager, the side bars, the rows and the layouts found above.
        // Offline, loadHomeData binds the adapters before this method returns.
        applyLayoutParams();
        loadHomeData();
        // Makes the fragment's onCreateOptionsMenu run, which adds the search item.
        setHasOptionsMenu(true);


        return rootView;
    }
}
