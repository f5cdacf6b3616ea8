package com.bigmax.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.wallpapers.listeners.ItemClickListener;
import standin.Ads;
import standin.SignIn;

/** The app's way to its server, and the dialogs and views that go with its answers. */
public class ServerApi {
    /**
     * The names the server reads the request values by, in buildRequest's order. "id" is a post's
     * id, or for get_home the orientation filter. No screen fills the five unnamed places.
     */
    private static final String[] KEYS = {"id", "orientation", "cat_id", "sort", "query",
            null, null, null, null, null, "device_id", "type"};

    private final Context context;
    private ItemClickListener itemClickListener;

    public ServerApi(Context context) {
        this.context = context;
    }

    public ServerApi(Context context, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as offline.
        return info != null && info.isConnected();
    }

    /** The address of one request to the server; the API key comes from the settings. */
    public String buildRequest(String method, int page, String... values) {
        // A key saved under "api_key" in the "settings" preferences wins over the one in the
        // resources.
        String key = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("api_key", context.getString(R.string.api_key));
        Uri.Builder uri = Uri.parse(context.getString(R.string.server_url)).buildUpon().appendPath("api")
                .appendQueryParameter("method", method)
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("api_key", key);
        // There are at most 12 values and none may be null. An empty value, or one in an unnamed
        // place, is left out. buildRequest("get_home", 1, "Portrait") adds id=Portrait.
        for (int i = 0; i < values.length; i++) {
            if (KEYS[i] != null && !values[i].isEmpty()) uri.appendQueryParameter(KEYS[i], values[i]);
        }
        return uri.build().toString();
    }

    /** Sends a request and reads the server's JSON reply; runs off the main thread. */
    public static JSONObject fetch(String request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
        // Ten seconds each to connect and to read, so a server that does not answer fails in under
        // half a minute.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            // An answer that is not a JSON object throws, as does a reply with an HTTP error
            // status, whose getInputStream fails.
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    public String buildImageUrl(String imagePath, String size) {
        // appendPath encodes imagePath as one path segment, so a slash in it is sent encoded.
        return Uri.parse(context.getString(R.string.server_url)).buildUpon().appendPath("images")
                .appendPath(imagePath).appendQueryParameter("size", size).build().toString();
    }

    public void showError(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void openWallpaper(int position, String openedFrom) {
        // Works only for a ServerApi built with an ItemClickListener; without one this call fails.
        itemClickListener.onItemClick(position, openedFrom);
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Shows the server's answer to a like, while the liked page is still on screen. */
    public void updateLikeView(RelativeLayout layout, String message) {
        // A reply that comes after the page was taken down finds the layout detached and shows
        // nothing.
        if (layout.isAttachedToWindow()) Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showLoginPrompt() {
        // Signing in is left to SignIn.signIn; cancelling only closes the dialog.
        new AlertDialog.Builder(context).setMessage(R.string.sign_in_message)
                .setPositiveButton(R.string.sign_in, (dialog, which) -> SignIn.signIn())
                .setNegativeButton(R.string.cancel, null).show();
    }

    public void loadAd(LinearLayout layout) {
        Ads.loadBanner(layout);
    }
}
