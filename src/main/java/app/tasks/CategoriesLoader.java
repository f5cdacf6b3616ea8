/*
 * Fetches the category list and hands it to the callback. LocalStore is updated only when the
 * reply reports success without an auth refusal.
 */
package app.tasks;

import android.content.Context;

import com.bigmax.utils.LocalStore;
import com.bigmax.utils.ServerTask;

import org.json.JSONObject;

import java.util.ArrayList;

import app.callbacks.CategoriesCallback;
import app.wallpapers.items.Category;

/** Loads the categories (get_category) and keeps them in LocalStore. */
public class CategoriesLoader extends ServerTask {
    private final CategoriesCallback callback;
    private final LocalStore store;
    /**
     * Starts empty, so the callback gets an empty list rather than null if read never assigns it.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    public CategoriesLoader(Context context, CategoriesCallback callback, String request) {
        super(request);
        this.callback = callback;
        store = new LocalStore(context);
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected void read(JSONObject reply) throws Exception {
        categories = categories(reply);
        if ("1".equals(reply.optString("success")) && !"-1".equals(reply.optString("auth_error"))) {
            store.saveCategories(categories);
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // A missing success field reads as "0", so callers see a failure rather than an empty
        // string.
        callback.onResult(reply.optString("success", "0"), reply.optString("auth_error"), reply.optString("auth_msg"),
                categories);
    }
}
