/*
 * Pages through wallpapers or GIFs, one full-screen item per page, starting at the "pos" extra.
 * Subclasses supply the list and the type string sent with favourite requests. onCreate copies the
 * list, builds a ViewPager whose pages are inflated and bound on demand, and adds each page shown
 * to LocalStore's history. Each page's like button asks the server through FavoriteTask to flip
 * the favourite. When the reply succeeds, the item and the button take the state the server
 * returns.
 */
package com.bigmax.iphonewallpapers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.AppConfig;
import com.bigmax.utils.LocalStore;
import com.bigmax.utils.ServerApi;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.wallpapers.items.Wallpaper;
import app.wallpapers.listeners.FavoriteListener;
import app.wallpapers.tasks.FavoriteTask;

/**
 * One item a page, starting at the "pos" extra; each page shown goes into the viewing history,
 * and its like button flips the item's favourite state on the server.
 */
public abstract class DetailsActivity extends AppCompatActivity {
    /**
     * A copy of items() taken in onCreate, so later changes to the shared list do not shift the
     * pages. The Wallpaper objects themselves are the same ones.
     */
    private ArrayList<Wallpaper> items;
    private ServerApi serverApi;
    private LocalStore store;

    /** The list these screens show. */
    protected abstract ArrayList<Wallpaper> items();

    /** "wallpaper" or "gif". */
    protected abstract String type();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>(items());
        serverApi = new ServerApi(this);
        store = new LocalStore(this);
        ViewPager pager = new ViewPager(this);
        // A ViewPager needs an id to save and restore its state; this one is built in code, so an
        // id is generated.
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(DetailsActivity.this).inflate(R.layout.layout_viewpager_home, container, false);
                bind(page, items.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each newly selected page updates the title and the history.
                shown(position);
            }
        });
        int position = getIntent().getIntExtra("pos", 0);
        // Jumps without animation. shown is then called directly, so the starting item is titled
        // and recorded without relying on a page change event.
        pager.setCurrentItem(position, false);
        shown(position);
    }

    private void shown(int position) {
        // Ignores a "pos" extra outside the list, which would otherwise throw; such a position
        // records nothing.
        if (position < 0 || position >= items.size()) return;
        setTitle(items.get(position).getTitle());
        store.addRecent(items.get(position));
    }

    private void bind(View page, Wallpaper item) {
        final RelativeLayout layout = (RelativeLayout) page;
        ((TextView) page.findViewById(R.id.tv_pager_cat)).setText(item.getTitle());
        Picasso.get().load(serverApi.buildImageUrl(item.getImagePath(), item.getOrientation()))
                .placeholder(R.drawable.placeholder_wall).into((ImageView) page.findViewById(R.id.iv_vp_home));
        LikeButton likeButton = page.findViewById(R.id.button_pager_fav);
        likeButton.setLiked(item.isFavorite());
        // Signed-out users get a login prompt instead of a like listener.
        if (!AppConfig.loggedIn) {
            likeButton.setOnClickListener(v -> serverApi.showLoginPrompt());
            return;
        }
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Liking and unliking send the same request. The server decides the new state, and
                // the button is reset from its reply.
                toggleFavorite(item, layout);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                toggleFavorite(item, layout);
            }
        });
    }

    private void toggleFavorite(Wallpaper item, RelativeLayout layout) {
        // When offline, a tap shows a short message and sends nothing.
        if (!serverApi.isOnline()) {
            Toast.makeText(this, R.string.internet_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        new FavoriteTask(new FavoriteListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String success, String state, String msg) {
                if (success.equals("1")) {
                    // The item is the same object the pager's list holds, so the new state also
                    // shows when the page is rebuilt.
                    item.setFavorite(state.equals("1"));
                    ((LikeButton) layout.findViewById(R.id.button_pager_fav)).setLiked(item.isFavorite());
                    serverApi.updateLikeView(layout, msg);
                }
            }
        }, serverApi.buildRequest("favorite_post", 0, item.getId(), "", "", "", "", "", "", "", "", "", AppConfig.Device.getDeviceId(), type())).execute();
    }
}
