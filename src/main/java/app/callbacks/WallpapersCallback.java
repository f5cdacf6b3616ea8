package app.callbacks;

import java.util.ArrayList;

import app.wallpapers.items.Wallpaper;

/**
 * Receives one page load; totalSize counts the whole list, not just this page.
 */
public interface WallpapersCallback {
    void onStart();

    /** res "1" when the server answered; authErr "-1" with authMsg when it refused the request. */
    void onResult(String res, String authErr, String authMsg, ArrayList<Wallpaper> result, int totalSize);
}
