/*
 * Receives the home screen in one call: the success flag, three wallpaper rows from the server,
 * this device's recent row, the categories and the colours.
 */
package app.wallpapers.listeners;

import java.util.ArrayList;

import app.wallpapers.items.Category;
import app.wallpapers.items.ColorInfo;
import app.wallpapers.items.Wallpaper;

public interface HomeLoadListener {
    void onStart();

    void onLoaded(String success, ArrayList<Wallpaper> featured, ArrayList<Wallpaper> latest,
                  ArrayList<Wallpaper> popular, ArrayList<Wallpaper> recent, ArrayList<Category> categories,
                  ArrayList<ColorInfo> colors);
}
