/*
 * Shows the viewing history that LocalStore keeps for this device's orientation. With no request,
 * the base list loads it at once and stops paging.
 */
package app.home;

import com.bigmax.utils.LocalStore;

import java.util.ArrayList;

import app.wallpapers.items.Wallpaper;

/** This device's viewing history, newest first. */
public class RecentWallpapersFragment extends WallpaperListFragment {
    @Override
    protected String request(int page) {
        return null;
    }

    @Override
    protected ArrayList<Wallpaper> stored() {
        return new LocalStore(getActivity()).getRecentWalls(deviceInfo.getOrientation(), "", "");
    }
}
