/*
 * Sends one server request on an AsyncTask background thread. doInBackground fetches the JSON
 * reply through ServerApi.fetch and passes it to the subclass's read(), which parses it while
 * still off the main thread. It then returns the reply as the task result. Any failure in fetching
 * or reading is printed and becomes an empty JSONObject, so the main thread receives an object,
 * not an exception. walls() and categories() turn one named array of the reply into model objects.
 */
package com.bigmax.utils;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.wallpapers.items.Category;
import app.wallpapers.items.Wallpaper;

/** A request to the server, sent in the background; a failed one gives an empty reply. */
public abstract class ServerTask extends AsyncTask<Void, Void, JSONObject> {
    private final String request;

    protected ServerTask(String request) {
        this.request = request;
    }

    @Override
    protected JSONObject doInBackground(Void... none) {
        try {
            JSONObject reply = ServerApi.fetch(request);
            read(reply);
            return reply;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception thrown by read() partway through also ends here, so the task's result
            // is empty even though read() may already have kept some of its work.
            return new JSONObject();
        }
    }

    /** Reads the reply in the background, before it reaches the main thread. */
    protected abstract void read(JSONObject reply) throws Exception;

    protected static ArrayList<Wallpaper> walls(JSONObject reply, String name) throws Exception {
        ArrayList<Wallpaper> walls = new ArrayList<>();
        // optJSONArray gives null for a missing member or a member that is not an array, and the
        // loop condition turns that into an empty list instead of a failure.
        JSONArray array = reply.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) walls.add(new Wallpaper(array.getJSONObject(i)));
        return walls;
    }

    protected static ArrayList<Category> categories(JSONObject reply) throws Exception {
        ArrayList<Category> categories = new ArrayList<>();
        JSONArray array = reply.optJSONArray("categories");
        // The categories are always read from the "categories" member of the reply.
        for (int i = 0; array != null && i < array.length(); i++) categories.add(new Category(array.getJSONObject(i)));
        return categories;
    }
}
