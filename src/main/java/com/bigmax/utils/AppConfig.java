package com.bigmax.utils;

import java.util.ArrayList;

import app.wallpapers.items.ColorInfo;
import app.wallpapers.items.Wallpaper;

/** The app's settings and the state its screens share. */
public class AppConfig {
    /** This device; set when MainActivity starts. */
    public static DeviceInfo Device;
    /**
     * The text the search screens show results for; empty until something is typed.
     */
    public static String searchQuery = "";
    public static boolean loggedIn = false;
    public static boolean favouriteEnabled = true;
    public static boolean refreshHome = false;

    // The wallpaper shapes the app offers
    public static boolean portrait = true;
    public static boolean landscape = true;
    public static boolean square = true;

    // List layouts: the first and second layouts place an ad slot after every page of wallpapers
    public static boolean isFirstLayout = true;
    public static boolean isSecondLayout = false;
    /**
     * Page length for the first layout. With 12, the ad slot is at position 12, after items 0 to
     * 11.
     */
    public static int firstLayoutSize = 12;
    public static int secondLayoutSize = 12;

    /**
     * Shared and final: screens fill and clear this one list rather than replacing it.
     */
    public static final ArrayList<ColorInfo> colors = new ArrayList<>();
    /** The wallpapers WallPaperDetailsActivity shows. */
    public static final ArrayList<Wallpaper> wallList = new ArrayList<>();
    /** The GIFs GIFsDetailsActivity shows. */
    public static final ArrayList<Wallpaper> sharedWallpapers = new ArrayList<>();
}
