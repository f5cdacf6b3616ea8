/*
 * Binds categories into a horizontal row or a vertical list and filters them by name. categories
 * is the full list and is never changed here. shown is what gets bound: it starts as the same list
 * and is replaced by each filter result, so positions given to getCategoryId refer to the filtered
 * list. Each image loads through Picasso from a square URL built by ServerApi.
 */
package app.wallpapers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.bigmax.utils.ServerApi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.wallpapers.items.Category;

/** Categories in a row or a grid; the filter keeps those whose name holds the query. */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private final Context context;
    /**
     * Kept by reference; the filter always searches this full list, never the previous result.
     */
    private final List<Category> categories;
    /**
     * The bound list. getItemCount, onBindViewHolder and getCategoryId all read it, so it changes
     * only together with a notifyDataSetChanged.
     */
    private List<Category> shown;
    private final ServerApi serverApi;

    public CategoryAdapter(Context context, ArrayList<Category> categories) {
        this.context = context;
        this.categories = categories;
        shown = categories;
        serverApi = new ServerApi(context);
    }

    public String getCategoryId(int position) {
        return shown.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        // In a vertical list each item stretches to the full width; in a horizontal row it keeps
        // the width from its layout file.
        if (!((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category = shown.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_cat_name)).setText(category.getName());
        Picasso.get().load(serverApi.buildImageUrl(category.getImage(), "Square"))
                .placeholder(R.drawable.placeholder_wall)
                .into((ImageView) holder.itemView.findViewById(R.id.iv_cat));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // The match ignores case and uses Locale.ROOT, so results do not depend on the
                // device language. A null or empty query matches every category, because every
                // name contains "".
                String text = query == null ? "" : query.toString().toLowerCase(Locale.ROOT);
                List<Category> found = new ArrayList<>();
                for (Category category : categories) {
                    if (category.getName().toLowerCase(Locale.ROOT).contains(text)) found.add(category);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Filter runs this on the main thread, so shown can be replaced and the change
                // announced here without racing the bind calls.
                shown = (List<Category>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
