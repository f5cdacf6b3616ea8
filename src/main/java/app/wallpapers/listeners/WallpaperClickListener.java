/*
 * Reports a tapped wallpaper by its adapter position, which counts ad slots too.
 */
package app.wallpapers.listeners;

public interface WallpaperClickListener {
    void onWallpaperClick(int position);
}
