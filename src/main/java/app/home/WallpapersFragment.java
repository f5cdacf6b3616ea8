/*
 * Shows a paged grid of wallpapers from the get_favorite_post request, fetched one page at a time
 * as the user scrolls, with null entries inserted as ad slots. The first load starts from
 * setUserVisibleHint or from onCreateView, whichever finds the fragment both visible and created;
 * loadStarted keeps it to one start. Each page is appended to wallpapers, which the adapter shows
 * with its ad slots, and to allWallpapers, which holds the same items without slots for the detail
 * screen. The first showWallpapers builds the adapter. Later pages only notify it, because the
 * endless scroll listener sets refreshing before each further load.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.iphonewallpapers.GIFsDetailsActivity;
import com.bigmax.utils.AppConfig;
import com.bigmax.utils.EndlessScrollListener;
import com.bigmax.utils.LocalStore;
import com.bigmax.utils.ServerApi;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import app.wallpapers.adapters.WallpaperAdapter;
import app.wallpapers.listeners.ItemClickListener;
import app.wallpapers.listeners.WallpaperClickListener;
import app.callbacks.WallpapersCallback;
import app.wallpapers.items.Wallpaper;
import app.tasks.WallpapersLoader;

public class WallpapersFragment extends Fragment {

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private GridLayoutManager layoutManager;
    private FloatingActionButton scrollToTopButton;
    private RelativeLayout colorsLayout;
    /**
     * The next page to request; it goes up by one only after a page that is not empty.
     */
    private int pageNumber = 1;
    /**
     * The number of wallpapers between ad slots. It stays 12 unless onCreateView picks a layout
     * size from AppConfig.
     */
    private int pageSize = 12;
    /**
     * Static, so every instance of this class shares it; once set, no instance requests further
     * pages.
     */
    public static Boolean noMorePages = false;
    /**
     * Once true, showWallpapers only notifies the existing adapter instead of building a new one.
     */
    private Boolean refreshing = false;
    private Boolean loadStarted = false;
    /**
     * Stored so onCreateView can start the load when the hint arrived before the view existed.
     */
    private Boolean visibleToUser = false;
    private ProgressBar progressBar;
    private TextView emptyView;
    private LocalStore localStore;
    private ServerApi serverApi;
    private ArrayList<Wallpaper> wallpapers;
    /**
     * The same wallpapers as wallpapers, in order, without null ad slots; the detail screen
     * indexes into it.
     */
    private ArrayList<Wallpaper> allWallpapers;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        visibleToUser = isVisibleToUser;
        // isAdded() is checked because the visibility hint can arrive before onCreateView. In that
        // case onCreateView starts the load itself, using the stored visibleToUser.
        if (visibleToUser && isAdded() && !loadStarted) {
            loadWallpapers();
            loadStarted = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadWallpapers() {

        if (serverApi.isOnline()) {

            new WallpapersLoader(new WallpapersCallback() {
                @Override
                public void onStart() {
                    // The spinner shows only for the first page, so later pages load without
                    // covering the grid.
                    if (wallpapers.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String res, String authErr, String authMsg, ArrayList<Wallpaper> result, int totalSize) {

                    if (getActivity() != null) {

                        if (res.equals("1")) {
                            // If there is no Authorization errors
                            if (authErr.equals("-1")) {
                                // Display Unauthorized error message
                                serverApi.showError(getString(R.string.error_unauth_access), authMsg);
                            } else {

                                if (result.size() != 0) {

                                    // Append the new wallpapers to the list
                                    for (int i = 0; i < result.size(); i++) {

                                        wallpapers.add(result.get(i));

                                        if (AppConfig.isFirstLayout || AppConfig.isSecondLayout) {

                                            // The ad slot is inserted when the count of items
                                            // after the last null reaches a multiple of pageSize.
                                            // With pageSize 12 and no nulls, the twelfth item
                                            // gives 12 - 0 = 12, so a null goes at index 12. The
                                            // next one goes after 12 more items, since 25 - 13 =
                                            // 12.
                                            int index = wallpapers.lastIndexOf(null);

                                            if ((wallpapers.size() - (index + 1)) % pageSize == 0) {
                                                // allWallpapers does not yet include this batch, so
                                                // it is counted in. No ad follows the last item
                                                // of the last batch.
                                                if (!(result.size() - 1 == i && allWallpapers.size() + result.size() == totalSize)) {
                                                    wallpapers.add(null); // null is ad place
                                                }
                                            }
                                        }
                                    }

                                    allWallpapers.addAll(result);
                                    // Moves on only after a page with data, so an empty or failed
                                    // page does not skip a page number.
                                    pageNumber++;
                                    showWallpapers();

                                } else {
                                    // no more wallpapers
                                    noMorePages = true;

                                    try {
                                        // The adapter is still null when the very first page comes
                                        // back empty; the exception is caught, and the empty view
                                        // is shown below.
                                        adapter.addEndFooter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyState();
                                }
                            }
                        } else {
                            // Request failed
                            updateEmptyState();
                        }

                        // Hides the spinner on every attached result, whether the request
                        // succeeded or not.
                        progressBar.setVisibility(View.GONE);
                    }

                }
            }, serverApi.buildRequest("get_favorite_post", pageNumber, "", "", "", "", "", "", "", "", "", "", AppConfig.Device.getDeviceId(), "gif")).execute();

        } else {
            // Offline, the list is replaced by stored favorites with no ad slots, and
            // allWallpapers gets them too, so detail positions match this list.
            wallpapers = localStore.getFavorites();
            // Appends the stored favorites after anything already in allWallpapers.
            allWallpapers.addAll(wallpapers);
            showWallpapers();
            // Stops further scroll loads, since the stored list is complete.
            noMorePages = true;
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    private void updateEmptyState() {
        if (wallpapers.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The refreshing branch assumes an adapter already exists over the same wallpapers list that
     * new pages are appended to.
     */
    public void showWallpapers() {
        if (!refreshing) {
            adapter = new WallpaperAdapter(getActivity(), wallpapers, new WallpaperClickListener() {
                @Override
                public void onWallpaperClick(int position) {
                    serverApi.openWallpaper(position, "");
                }
            });
            AnimationAdapter wrappedAdapter = new AlphaInAnimationAdapter(adapter);
            wrappedAdapter.setFirstOnly(true);
            wrappedAdapter.setDuration(500);
            wrappedAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(wrappedAdapter);

            updateEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Set page size according to selected layout
        if (AppConfig.isFirstLayout) {
            // The first layout wins when both flags are set.
            pageSize = AppConfig.firstLayoutSize;
        } else if (AppConfig.isSecondLayout) {
            pageSize = AppConfig.secondLayoutSize;
        }

        ItemClickListener itemClickListener = (position, openedFrom) -> {
            // Converts the adapter position, which counts ad slots, into an index in
            // allWallpapers.
            int wallPosition = adapter.positionIn(position, allWallpapers);
            Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
            intent.putExtra("pos", wallPosition);
            // The shared list is cleared and refilled before the activity starts, so the "pos"
            // extra indexes the current list.
            AppConfig.sharedWallpapers.clear();
            AppConfig.sharedWallpapers.addAll(allWallpapers);
            startActivity(intent);

        };


        // Initialize
        localStore = new LocalStore(getActivity());
        serverApi = new ServerApi(getActivity(), itemClickListener);
        wallpapers = new ArrayList<>();
        allWallpapers = new ArrayList<>();

        colorsLayout = v.findViewById(R.id.layout_colors);
        colorsLayout.setVisibility(View.GONE);
        progressBar = v.findViewById(R.id.pb_wall);
        emptyView = v.findViewById(R.id.tv_empty_wall);
        scrollToTopButton = v.findViewById(R.id.fab);
        recyclerView = v.findViewById(R.id.rv_wall);

        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // View types below 1000 that are not ads take one column, the rest span the whole row
            @Override
            public int getSpanSize(int position) {
                // Regular wallpaper cells take one column of three. Ad items and view types of
                // 1000 or more, such as the footer, take the whole row.
                return (adapter.getItemViewType(position) < 1000 && !adapter.isAdItem(position)) ? 1 : layoutManager.getSpanCount();
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                if (!noMorePages) {
                    // The next page loads after a 500 ms delay, and refreshing is set first so the
                    // result only refreshes the existing adapter.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshing = true;
                            loadWallpapers();
                        }
                    }, 500);
                } else {
                    // At the end of the data, each further load-more event adds the end footer
                    // instead of requesting a page.
                    adapter.addEndFooter();
                }
            }
        });

        // Scroll Listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Num of items that we can show in screen is = columns X rows
                if (layoutManager.findFirstVisibleItemPosition() > 2 * 3) {
                    // Display scroll to top button
                    scrollToTopButton.show();
                } else {
                    // Hide scroll to top button
                    scrollToTopButton.hide();
                }
            }
        });

        // Scroll to top button
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scroll to first items
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Covers a visibility hint that arrived before the view existed, when setUserVisibleHint
        // could not start the load.
        if (visibleToUser && !loadStarted) {
            loadWallpapers();
            loadStarted = true;
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // Ads are released while the adapter and its views still exist, before the base class
        // tears down the view.
        if (adapter != null)
            adapter.releaseAds();
        super.onDestroyView();
    }
}
