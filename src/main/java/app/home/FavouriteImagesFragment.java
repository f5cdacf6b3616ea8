/*
 * Lists the favourites the server holds for this device's id. It pages like any other wallpaper
 * list and passes "wallpaper" as the type.
 */
package app.home;

import com.bigmax.utils.AppConfig;

/** This device's favourite wallpapers. */
public class FavouriteImagesFragment extends WallpaperListFragment {
    @Override
    protected String request(int page) {
        return serverApi.buildRequest("get_favorite_post", page, "", "", "", "", "", "", "", "", "", "",
                AppConfig.Device.getDeviceId(), "wallpaper");
    }
}
