/*
 * Fetches all home rows in one request and parses featured, latest, popular, categories and
 * colours from the reply. On success it saves featured, latest and categories in LocalStore under
 * this device's orientation filter, and records the favourite state found in featured. The recent
 * row is never fetched; it is read from LocalStore when the results are delivered.
 */
package app.wallpapers.tasks;

import android.content.Context;

import com.bigmax.utils.DeviceInfo;
import com.bigmax.utils.LocalStore;
import com.bigmax.utils.ServerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.wallpapers.items.Category;
import app.wallpapers.items.ColorInfo;
import app.wallpapers.items.Wallpaper;
import app.wallpapers.listeners.HomeLoadListener;

/** Loads the home rows (get_home) and keeps them in LocalStore; the recent row is this device's. */
public class HomeLoadTask extends ServerTask {
    private final HomeLoadListener listener;
    private final LocalStore store;
    private final String orientation;
    /**
     * These start empty, so the listener gets empty rows rather than null when read does not
     * assign them.
     */
    private ArrayList<Wallpaper> featured = new ArrayList<>(), latest = new ArrayList<>(), popular = new ArrayList<>();
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Final and filled in place, unlike the rows above, which read replaces.
     */
    private final ArrayList<ColorInfo> colors = new ArrayList<>();

    public HomeLoadTask(Context context, HomeLoadListener listener, String request) {
        super(request);
        this.listener = listener;
        store = new LocalStore(context);
        orientation = new DeviceInfo(context).getOrientation();
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void read(JSONObject reply) throws Exception {
        featured = walls(reply, "featured");
        latest = walls(reply, "latest");
        popular = walls(reply, "popular");
        categories = categories(reply);
        JSONArray array = reply.optJSONArray("colors");
        // A reply without a colours array leaves the list empty; the null check sits in the loop
        // condition.
        for (int i = 0; array != null && i < array.length(); i++) colors.add(new ColorInfo(array.getJSONObject(i)));
        // Rows are parsed and delivered even when the reply fails, but only a successful reply
        // overwrites what LocalStore holds.
        if ("1".equals(reply.optString("success"))) {
            String filter = store.getOrientationFilter(orientation, "");
            store.saveWalls("featured", filter, featured);
            store.saveWalls("latest", filter, latest);
            store.saveCategories(categories);
            store.keepFavorites(featured);
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        listener.onLoaded(reply.optString("success", "0"), featured, latest, popular,
                store.getRecentWalls(orientation, "", "10"), categories, colors);
    }
}
