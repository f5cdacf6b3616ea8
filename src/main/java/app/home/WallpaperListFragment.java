/*
 * Shows a three-column grid of wallpapers or GIFs in pages and opens the detail screen for a
 * tapped one. onCreateView builds the grid and its scroll listener. reload resets the state and
 * puts a fresh adapter over the wallpapers list. load fetches pageNumber through WallpapersLoader,
 * adds the results and moves to the next page. Subclasses change only what is fetched: request
 * builds the server call, and a null request switches to stored, whose items show at once with
 * paging stopped. The loading flag keeps one request in flight; loaded and needsReload decide
 * whether becoming visible starts a reload.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.iphonewallpapers.GIFsDetailsActivity;
import com.bigmax.iphonewallpapers.WallPaperDetailsActivity;
import com.bigmax.utils.AppConfig;
import com.bigmax.utils.DeviceInfo;
import com.bigmax.utils.EndlessScrollListener;
import com.bigmax.utils.ServerApi;

import java.util.ArrayList;

import app.callbacks.WallpapersCallback;
import app.tasks.WallpapersLoader;
import app.wallpapers.adapters.WallpaperAdapter;
import app.wallpapers.items.Wallpaper;

/**
 * A grid of wallpapers or GIFs from the server, in pages. What it lists comes from its arguments:
 * "cid" (a category), "sort" ("latest", "popular" or "rated"), "query" and "type" ("wallpaper" or
 * "gif"). It loads when shown, and again when shown after needsReload was set.
 */
public class WallpaperListFragment extends Fragment {
    /**
     * Public so a caller can make the next moment this list becomes visible start over from page
     * one; reload clears it.
     */
    public boolean needsReload = false;
    protected ServerApi serverApi;
    protected DeviceInfo deviceInfo;
    /**
     * Owned here and handed to each adapter by reference, so adding items and calling
     * notifyDataSetChanged updates the grid without a new adapter.
     */
    private final ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    private WallpaperAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * The next page to fetch. It is 1 after reload and goes up only after a page arrives
     * successfully.
     */
    private int pageNumber;
    /**
     * noMorePages stops paging, so the next end-of-list scroll adds the footer instead. loading
     * blocks a second request while one is in flight. loaded records that a first load has
     * happened.
     */
    private boolean noMorePages, loading, loaded;

    /**
     * Takes key, value, key, value. An odd count throws ArrayIndexOutOfBoundsException on the last
     * key. For example, arguments("sort", "popular") gives a Bundle with sort set to popular.
     */
    static Bundle arguments(String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return bundle;
    }

    private String argument(String name, String fallback) {
        // Returns the fallback when the fragment has no arguments or the key is absent.
        return getArguments() == null ? fallback : getArguments().getString(name, fallback);
    }

    private boolean gifs() {
        return argument("type", "").equals("gif");
    }

    /** The request for one page of this list, or null for a list this device keeps itself. */
    protected String request(int page) {
        // GIFs are not filtered by orientation, so their orientation slot is empty. Unset
        // arguments default to the latest sort and the wallpaper type.
        return serverApi.buildRequest("get_wallpapers", page, "", gifs() ? "" : deviceInfo.getOrientation(),
                argument("cid", ""), argument("sort", "latest"), argument("query", ""), "", "", "", "", "",
                deviceInfo.getDeviceId(), argument("type", "wallpaper"));
    }

    /** The list this device keeps, for a list without a request. */
    protected ArrayList<Wallpaper> stored() {
        return new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // Item clicks that ServerApi reports back through this listener open the detail screen at
        // that position.
        serverApi = new ServerApi(getActivity(), (position, from) -> open(position));
        deviceInfo = new DeviceInfo(getActivity());
        v.findViewById(R.id.layout_colors).setVisibility(View.GONE);
        progressBar = v.findViewById(R.id.pb_wall);
        emptyView = v.findViewById(R.id.tv_empty_wall);
        recyclerView = v.findViewById(R.id.rv_wall);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The end footer fills the row
                return position < wallpapers.size() ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // When the listener asks for more, the end footer is added if paging has stopped;
        // otherwise the next page is fetched.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (noMorePages) adapter.addEndFooter();
                else load();
            }
        });
        // Only a tab that is already visible loads here; other tabs wait for setUserVisibleHint.
        if (getUserVisibleHint()) reload();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is null until onCreateView runs, so a hint that arrives earlier is ignored
        // and the load happens in onCreateView instead.
        if (isVisibleToUser && recyclerView != null && (!loaded || needsReload)) reload();
    }

    /**
     * Every flag and the page number are reset before the new adapter is set, so a stale
     * noMorePages or page never carries over. GIFs use the square adapter constructor.
     */
    private void reload() {
        loaded = true;
        needsReload = false;
        wallpapers.clear();
        pageNumber = 1;
        noMorePages = false;
        adapter = gifs() ? new WallpaperAdapter(getActivity(), wallpapers, position -> serverApi.openWallpaper(position, ""))
                : new WallpaperAdapter(getActivity(), deviceInfo.getOrientation(), wallpapers,
                position -> serverApi.openWallpaper(position, ""));
        recyclerView.setAdapter(adapter);
        load();
    }

    /**
     * A null request or being offline ends paging at once. A null request means the list is local,
     * so the stored items are added. Being offline leaves the grid as it is and shows the empty
     * text if nothing has loaded.
     */
    private void load() {
        String request = request(pageNumber);
        if (request == null || !serverApi.isOnline()) {
            if (request == null) wallpapers.addAll(stored());
            noMorePages = true;
            show();
            return;
        }
        // This in-flight check comes after the local branch, so it never holds back local lists.
        if (loading) return;
        loading = true;
        new WallpapersLoader(new WallpapersCallback() {
            @Override
            public void onStart() {
                // The spinner shows only while the grid is empty; later pages load behind the
                // items already shown.
                if (wallpapers.isEmpty()) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String res, String authErr, String authMsg, ArrayList<Wallpaper> result, int totalSize) {
                loading = false;
                // The fragment may have been detached while the request ran. Using views or
                // getString then would fail, so the reply is dropped.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                // A refusal shows the server's message and keeps the page number, so the next
                // scroll asks for the same page again.
                if (authErr.equals("-1")) {
                    serverApi.showError(getString(R.string.error_unauth_access), authMsg);
                } else if (res.equals("1")) {
                    wallpapers.addAll(result);
                    pageNumber++;
                    // Paging stops on an empty page or once the server's total is reached. For
                    // example, 60 items loaded against a total of 60 ends it. A missing total
                    // reads as 0, so paging ends after the first page.
                    noMorePages = result.isEmpty() || wallpapers.size() >= totalSize;
                }
                show();
            }
        }, request).execute();
    }

    private void show() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The detail screens read their list from a static AppConfig field, so the whole current list
     * is copied there before starting. The position is the adapter position and indexes that copy.
     */
    private void open(int position) {
        ArrayList<Wallpaper> shared = gifs() ? AppConfig.sharedWallpapers : AppConfig.wallList;
        shared.clear();
        shared.addAll(wallpapers);
        Intent intent = new Intent(getActivity(), gifs() ? GIFsDetailsActivity.class : WallPaperDetailsActivity.class);
        intent.putExtra("pos", position);
        startActivity(intent);
    }
}
