package app.home;

/** One category's wallpapers; its arguments are "cid", "cname" and "from". */
public class CategoryWallpapersFragment extends WallpaperListFragment {
}
