/*
 * Builds the dashboard's sorted tabs. SORTS maps a tab index to the sort argument, and
 * GifListFragment reuses the same array.
 */
package app.home;

/** The dashboard's latest (0), popular (1) and rated (2) tabs. */
public class SortedWallpapersFragment extends WallpaperListFragment {
    /**
     * Only indexes 0 to 2 exist; any other index makes newInstance throw
     * ArrayIndexOutOfBoundsException.
     */
    static final String[] SORTS = {"latest", "popular", "rated"};

    public static SortedWallpapersFragment newInstance(int sort) {
        SortedWallpapersFragment fragment = new SortedWallpapersFragment();
        fragment.setArguments(arguments("sort", SORTS[sort]));
        return fragment;
    }
}
