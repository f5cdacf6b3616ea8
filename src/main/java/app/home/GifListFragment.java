package app.home;

/** The GIF screen's latest (0), popular (1) and rated (2) tabs. */
public class GifListFragment extends WallpaperListFragment {
    /**
     * sort must be 0, 1 or 2, since it indexes SortedWallpapersFragment.SORTS.
     */
    public static GifListFragment newInstance(int sort) {
        GifListFragment fragment = new GifListFragment();
        fragment.setArguments(arguments("sort", SortedWallpapersFragment.SORTS[sort], "type", "gif"));
        return fragment;
    }
}
