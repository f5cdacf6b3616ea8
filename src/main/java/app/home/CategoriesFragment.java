/*
 * Shows the wallpaper categories in a three-column grid and loads them once, the first time the
 * fragment becomes visible to the user. setUserVisibleHint checks the needsLoad and loading flags,
 * clears the list and calls loadCategories. That method asks the server through CategoriesLoader,
 * or reads the stored list from LocalStore when offline. Both paths end in showCategories, which
 * builds a new adapter over the categories list and switches between the grid and the empty view.
 * The search menu filters that adapter as text changes. The click listener handed to ServerApi
 * opens a category in a new fragment added over the parent fragment.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.iphonewallpapers.MainActivity;
import com.bigmax.utils.DeviceInfo;
import com.bigmax.utils.LocalStore;
import com.bigmax.utils.RecyclerItemClickListener;
import com.bigmax.utils.ServerApi;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import app.wallpapers.adapters.CategoryAdapter;
import app.callbacks.CategoriesCallback;
import app.wallpapers.listeners.ItemClickListener;
import app.wallpapers.items.Category;
import app.tasks.CategoriesLoader;

public class CategoriesFragment extends Fragment {

    /**
     * The fields below, other than the flags, are created in onCreateView, so everything that
     * loads or shows categories needs the view to exist first.
     */
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private CircularProgressBar progressBar;
    private TextView emptyView;
    private DeviceInfo deviceInfo;
    private LocalStore localStore;
    private ServerApi serverApi;
    /**
     * Holds every loaded category, unfiltered; the adapter is built over this same list, and the
     * click handler indexes into it.
     */
    private ArrayList<Category> categories;
    /**
     * True from the start of a server request until its result arrives while attached; it blocks a
     * second request on a repeated visibility change.
     */
    private Boolean loading = false;
    /**
     * Starts true and is set false when a load begins, so each instance loads once unless code in
     * this package sets it back to true.
     */
    Boolean needsLoad = true;
    private SearchView searchView;


    // Filters the categories as the query text changes

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        // Returning true marks the submit as handled; filtering already happens on each keystroke.
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }
        @Override
        public boolean onQueryTextChange(String query) {
            // Filters only while the search box is expanded and an adapter exists, because before
            // the first showCategories there is nothing to filter.
            if (!searchView.isIconified() && adapter != null){
                adapter.getFilter().filter(query);
                adapter.notifyDataSetChanged();
            }
            // Returning false leaves the SearchView's own handling of the text change in place.
            return false;
        }
    };

    /**
     * Does a linear scan by id and returns the first match, or 0 when no id matches or the list is
     * empty; with ids a, b, c and id "c" it returns 2.
     */
    private int indexOfCategory(String id){
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (id.equals(categories.get(i).getId())){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Chooses a source by connectivity: online it fetches asynchronously, and offline it swaps in
     * the stored list right away.
     */
    private void loadCategories() {
        if(serverApi.isOnline()){
            new CategoriesLoader(getActivity(), new CategoriesCallback() {
                @Override
                public void onStart() {

                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String res, String authErr, String authMsg, ArrayList<Category> result) {
                    // Results that arrive after the fragment has detached are dropped, because the
                    // views and getString need an attached activity.
                    if(getActivity() !=null){
                        // Only a result code of "1" counts as success. Any other code leaves the
                        // list as cleared in setUserVisibleHint and shows the empty view instead of
                        // the grid.
                        if (res.equals("1")) {
                            // If there is no Authorization errors
                            if(!authErr.equals("-1")) {
                                // Appends rather than replaces, so this relies on
                                // setUserVisibleHint having cleared the list before the
                                // request started.
                                categories.addAll(result);
                                showCategories();
                            }
                            else {
                                // Display Unauthorized error message
                                serverApi.showError(getString(R.string.error_unauth_access), authMsg);
                            }
                        }else {
                            // Shows the empty view over the cleared list.
                            updateEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                        // Reset only after a response arrives while the fragment is attached. If
                        // getActivity() is null here, loading stays true and no later visibility
                        // change can start a new load.
                        loading = false;

                    }
                    }

            }, serverApi.buildRequest("get_category", 0, "", deviceInfo.getDeviceId(), "", "", "", "", "", "", "", "", "", "")).execute();
        }else {
            // Replaces the list reference rather than filling it. When nothing is stored this is
            // null, so nothing is shown and only the spinner is hidden.
            categories =localStore.getCategories();
            if(categories !=null){
                showCategories();
            }
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * An empty list shows the text view in place of the grid; any other size shows the grid.
     */
    private void updateEmptyState() {
        if (categories.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Both flags are set before the call, so a visibility change during the request does
            // not start a second one.
            if (needsLoad && !loading) {
                loading = true;
                needsLoad = false;
                // Clears the list and refreshes any old adapter first, because the server path
                // appends its results to this list.
                categories.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                loadCategories();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds a new adapter over the shared list on each call, so filtering restarts from the full
     * set. setFirstOnly(true) fades each item in only on its first appearance.
     */
    public void showCategories(){
        adapter = new CategoryAdapter(getActivity(), categories);

        AnimationAdapter wrappedAdapter = new AlphaInAnimationAdapter(adapter);
        wrappedAdapter.setFirstOnly(true);
        wrappedAdapter.setDuration(500);
        wrappedAdapter.setInterpolator(new OvershootInterpolator(0.9f));

        recyclerView.setAdapter(wrappedAdapter);

        updateEmptyState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items contributed by other menus before inflating, so only this fragment's search
        // item shows.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem search = menu.findItem(R.id.menu_search);
        // COLLAPSE_ACTION_VIEW lets the search item expand into its action view and collapse
        // again.
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // listening to search query text change
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        // Open the clicked category
        ItemClickListener itemClickListener = (position, openedFrom) -> {
            // Get position by id
            int catPosition = indexOfCategory(adapter.getCategoryId(position));
            // Go to Category Wallpapers Fragment with category id
            Fragment fragment = new CategoryWallpapersFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", categories.get(catPosition).getId());
            bundle.putString("cname", categories.get(catPosition).getName());
            bundle.putString("from", "");
            fragment.setArguments(bundle);
            // Hide the current fragment and add the new one to the back stack
            FragmentTransaction fragmentTransaction = getParentFragment().getFragmentManager().beginTransaction();
            fragmentTransaction.hide(getParentFragment());
            fragmentTransaction.add(R.id.frame_layout, fragment, categories.get(catPosition).getName());
            fragmentTransaction.addToBackStack(categories.get(catPosition).getName());
            fragmentTransaction.commit();
            ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(catPosition).getName());
        };

        // Initialize
        deviceInfo = new DeviceInfo(getActivity());
        localStore = new LocalStore(getActivity());
        // ServerApi receives the category-opening listener; grid touches are passed to it below
        // through openWallpaper.
        serverApi = new ServerApi(getActivity(), itemClickListener);
        categories = new ArrayList<>();

        progressBar = v.findViewById(R.id.pb_cat);
        emptyView = v.findViewById(R.id.tv_empty_cat);
        recyclerView = v.findViewById(R.id.rv_cat);

        // Three items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                serverApi.openWallpaper(position, "");
            }
        }));
        // Without this, onCreateOptionsMenu is not called and the search item never appears.
        setHasOptionsMenu(true);
        return v;
    }
}
