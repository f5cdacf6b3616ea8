/*
 * Sends a request to flip an item's favourite state. When the task finishes, it reports the
 * server's success flag, the item's new state and a message, read straight from the reply.
 */
package app.wallpapers.tasks;

import com.bigmax.utils.ServerTask;

import org.json.JSONObject;

import app.wallpapers.listeners.FavoriteListener;

/** Asks the server to flip an item's favourite state (favorite_post). */
public class FavoriteTask extends ServerTask {
    private final FavoriteListener listener;

    public FavoriteTask(FavoriteListener listener, String request) {
        super(request);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
    }

    @Override
    protected void read(JSONObject reply) {
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // A missing success field reads as "0".
        listener.onResult(reply.optString("success", "0"), reply.optString("state"), reply.optString("msg"));
    }
}
