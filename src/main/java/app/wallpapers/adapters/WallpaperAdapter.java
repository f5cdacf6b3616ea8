/*
 * Binds wallpapers into a horizontal row or a grid, sized by the shape that the orientation gives.
 * View types come from the list itself: a null entry is an ad slot, the index just past the last
 * item is the footer, and anything else is a wallpaper. The list is shared by reference with its
 * owner, which adds items and calls notifyDataSetChanged. Ad views created here stay in ads until
 * releaseAds frees them.
 */
package app.wallpapers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.ServerApi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.wallpapers.items.Wallpaper;
import app.wallpapers.listeners.WallpaperClickListener;
import standin.Ads;

/**
 * Wallpapers in a row or a grid, shaped by their orientation. A null item is an ad slot; the end
 * footer, once added, follows the last item.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int WALLPAPER = 0, AD = 1, FOOTER = 1000;
    private final Context context;
    /**
     * "Landscape" or "Portrait"; any other value gives square items. It is also passed to
     * ServerApi when building image URLs.
     */
    private final String orientation;
    private final ArrayList<Wallpaper> wallpapers;
    private final WallpaperClickListener listener;
    private final ServerApi serverApi;
    private final List<View> ads = new ArrayList<>();
    /**
     * Once set it stays set for this adapter, and getItemCount then counts one extra row.
     */
    private boolean footer;

    public WallpaperAdapter(Context context, String orientation, ArrayList<Wallpaper> wallpapers,
                            WallpaperClickListener listener) {
        this.context = context;
        this.orientation = orientation;
        this.wallpapers = wallpapers;
        this.listener = listener;
        serverApi = new ServerApi(context);
    }

    /** A grid of square items, such as GIFs. */
    public WallpaperAdapter(Context context, ArrayList<Wallpaper> wallpapers, WallpaperClickListener listener) {
        this(context, "Square", wallpapers, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first because the footer position has no list entry; reading the list there
        // would throw IndexOutOfBoundsException.
        if (position == wallpapers.size()) return FOOTER;
        return wallpapers.get(position) == null ? AD : WALLPAPER;
    }

    public boolean isAdItem(int position) {
        return getItemViewType(position) == AD;
    }

    @Override
    public int getItemCount() {
        return wallpapers.size() + (footer ? 1 : 0);
    }

    /**
     * Adds the footer at the index equal to the list size, once. Later calls do nothing, so the
     * scroll listener may call it on every end-of-list event.
     */
    public void addEndFooter() {
        if (!footer) {
            footer = true;
            notifyItemInserted(wallpapers.size());
        }
    }

    /** Where the item at an adapter position stands in a list without ad slots. */
    public int positionIn(int position, List<Wallpaper> list) {
        // Finds the same Wallpaper object in another list, for example one without null ad
        // entries, and returns -1 if it is absent. For an ad position it searches for null.
        return list.indexOf(wallpapers.get(position));
    }

    /**
     * Releases every ad view created here, then empties the list so a second call does nothing.
     */
    public void releaseAds() {
        for (View ad : ads) Ads.release(ad);
        ads.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == AD) {
            view = Ads.slot(context);
            ads.add(view);
        } else if (viewType == FOOTER) {
            TextView end = new TextView(context);
            end.setText(R.string.end_of_list);
            end.setPadding(0, 24, 0, 24);
            end.setGravity(android.view.Gravity.CENTER);
            view = end;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
            float dp = context.getResources().getDisplayMetrics().density;
            // Sizes are width and height in dp: 160 by 90 for landscape, 90 by 160 for portrait,
            // and 110 by 110 otherwise. In a row at density 2.0, a portrait image is 180 by 320
            // pixels.
            int[] size = "Landscape".equals(orientation) ? new int[]{160, 90}
                    : "Portrait".equals(orientation) ? new int[]{90, 160} : new int[]{110, 110};
            ViewGroup.LayoutParams image = view.findViewById(R.id.iv_wall).getLayoutParams();
            image.height = (int) (dp * size[1]);
            // A row gives each item its shape's width; a grid gives it a column.
            if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
                image.width = (int) (dp * size[0]);
            } else {
                // Grid items take the column's full width; the image height is still fixed by the
                // shape.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType == WALLPAPER) {
            // Reads the position at click time, because the holder may have moved since it was
            // created.
            view.setOnClickListener(v -> listener.onWallpaperClick(holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ads and the footer are fully built in onCreateViewHolder and need no binding.
        if (getItemViewType(position) != WALLPAPER) return;
        Wallpaper wallpaper = wallpapers.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_wall_title)).setText(wallpaper.getTitle());
        Picasso.get().load(serverApi.buildImageUrl(wallpaper.getImagePath(), orientation))
                .placeholder(R.drawable.placeholder_wall)
                .into((ImageView) holder.itemView.findViewById(R.id.iv_wall));
    }
}
