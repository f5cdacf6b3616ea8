/*
 * Fetches one page of wallpapers and parses the "posts" array. It records in LocalStore the
 * favourite state the page reports, then passes the page and the server's total to the callback.
 */
package app.tasks;

import com.bigmax.utils.AppConfig;
import com.bigmax.utils.LocalStore;
import com.bigmax.utils.ServerTask;

import org.json.JSONObject;

import java.util.ArrayList;

import app.callbacks.WallpapersCallback;
import app.wallpapers.items.Wallpaper;

/** Loads one page of a wallpaper list; the favourites it sees are kept in LocalStore. */
public class WallpapersLoader extends ServerTask {
    private final WallpapersCallback callback;
    /**
     * Stays an empty list if read never assigns it, so the callback can add it without a null
     * check.
     */
    private ArrayList<Wallpaper> walls = new ArrayList<>();

    public WallpapersLoader(WallpapersCallback callback, String request) {
        super(request);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected void read(JSONObject reply) throws Exception {
        walls = walls(reply, "posts");
        new LocalStore(AppConfig.Device.getContext()).keepFavorites(walls);
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // A missing total becomes 0 through optInt.
        callback.onResult(reply.optString("success", "0"), reply.optString("auth_error"), reply.optString("auth_msg"),
                walls, reply.optInt("total"));
    }
}
