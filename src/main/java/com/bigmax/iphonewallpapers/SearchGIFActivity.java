package com.bigmax.iphonewallpapers;

/** The GIFs whose title or category holds AppConfig.searchQuery. */
public class SearchGIFActivity extends SearchWallActivity {
    /**
     * Sent to WallpaperListFragment as its "type" argument, so the same screen lists GIFs.
     */
    @Override
    protected String type() {
        return "gif";
    }
}
