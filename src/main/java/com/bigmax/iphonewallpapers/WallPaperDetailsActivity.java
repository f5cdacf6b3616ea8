/*
 * Gives DetailsActivity the app-wide AppConfig.wallList as its items and "wallpaper" as their
 * type, so it shows whatever that shared list holds when it starts.
 */
package com.bigmax.iphonewallpapers;

import com.bigmax.utils.AppConfig;

import java.util.ArrayList;

import app.wallpapers.items.Wallpaper;

/** Shows AppConfig.wallList. */
public class WallPaperDetailsActivity extends DetailsActivity {
    @Override
    protected ArrayList<Wallpaper> items() {
        return AppConfig.wallList;
    }

    @Override
    protected String type() {
        return "wallpaper";
    }
}
