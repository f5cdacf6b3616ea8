/*
 * Shows the GIF list that WallpaperListFragment copies into AppConfig.sharedWallpapers, and sends
 * favourite requests with the "gif" type.
 */
package com.bigmax.iphonewallpapers;

import com.bigmax.utils.AppConfig;

import java.util.ArrayList;

import app.wallpapers.items.Wallpaper;

/** Shows AppConfig.sharedWallpapers. */
public class GIFsDetailsActivity extends DetailsActivity {
    @Override
    protected ArrayList<Wallpaper> items() {
        return AppConfig.sharedWallpapers;
    }

    @Override
    protected String type() {
        return "gif";
    }
}
