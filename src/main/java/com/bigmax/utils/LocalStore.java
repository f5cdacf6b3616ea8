/*
 * Stores server answers in SQLite. Categories go in their own table. Wallpapers go in one walls
 * table keyed by list name and id, where each row holds the wallpaper's JSON plus copies of the
 * fields used to filter and sort. Writes turn model objects into rows through values(). Reads run
 * a query whose only column is that JSON and rebuild the objects through read() and walls(). Every
 * instance goes through one static helper per application context, so all of them reach the same
 * database file.
 */
package com.bigmax.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.wallpapers.items.Category;
import app.wallpapers.items.Wallpaper;

/**
 * What the app keeps of the server's answers for offline use, and this device's viewing history.
 * Wallpapers stand in lists: "featured" and "latest" (the home rows), "favorite" and "recent".
 */
public class LocalStore {
    /**
     * The numbered parameters let one argument be tested twice: ?2 is the orientation and ?3 the
     * category id, and an empty string for either drops that condition. For example, the arguments
     * {"latest", "", "5"} select every orientation of category 5 in the latest row.
     */
    private static final String WALLS = "SELECT data FROM walls WHERE list = ? AND (?2 = '' OR orientation = ?2)"
            + " AND (?3 = '' OR cat_id = ?3)";

    /** One database helper for the app, shared by every LocalStore. */
    private static Helper helper;
    /**
     * This is the shared static helper as it was when this store was built; a later rebuild of the
     * static helper does not change this field.
     */
    private final Helper database;

    public LocalStore(Context context) {
        database = helper(context.getApplicationContext());
    }

    /**
     * synchronized so that stores built at the same time on two threads share one helper. If a
     * store arrives with a different application context, the old helper is closed and a new one
     * is built for that context.
     */
    private static synchronized Helper helper(Context app) {
        if (helper != null && helper.app != app) helper.close();
        if (helper == null || helper.app != app) helper = new Helper(app);
        return helper;
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context app;

        Helper(Context app) {
            // Schema version 1 with an empty onUpgrade: raising this number would run no migration
            // and leave the old tables as they are.
            super(app, "wallpapers.db", null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The key (list, id) lets one wallpaper sit in several lists at once, and makes
            // replace() overwrite a wallpaper that is already in the same list. seen holds a
            // home-row index or a time in milliseconds, and the read queries order by it.
            db.execSQL("CREATE TABLE walls (list TEXT, id TEXT, cat_id TEXT, orientation TEXT, type TEXT,"
                    + " views INTEGER, seen INTEGER, data TEXT, PRIMARY KEY (list, id))");
            db.execSQL("CREATE TABLE categories (id TEXT PRIMARY KEY, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public void initDatabase() {
        // Opening the database for writing once creates the tables through onCreate on first run.
        database.getWritableDatabase();
    }

    /** The value that selects one orientation; with none set, the fallback ("" selects all). */
    public String getOrientationFilter(String orientation, String fallback) {
        // For example, an orientation of "" with a fallback of "Portrait" gives "Portrait", while
        // "Landscape" gives "Landscape". The orientation must not be null.
        return orientation.isEmpty() ? fallback : orientation;
    }

    public void saveCategories(List<Category> categories) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        // The delete and the inserts share one transaction, so the kept categories become exactly
        // the new list, in its order (read back by rowid), all or nothing.
        db.delete("categories", null, null);
        for (Category category : categories) {
            ContentValues values = new ContentValues();
            values.put("id", category.getId());
            values.put("data", category.toString());
            db.insert("categories", null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        for (JSONObject data : read("SELECT data FROM categories ORDER BY rowid")) categories.add(new Category(data));
        return categories;
    }

    /** Keeps a home row, one orientation's part of it: "featured" or "latest". */
    public void saveWalls(String list, String orientationFilter, List<Wallpaper> walls) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        // Only this list's rows in this orientation are deleted, so saving one orientation's part
        // keeps the others; an empty filter clears the whole list. Each wallpaper's index becomes
        // its seen value, so reading in seen order gives back the server's order: 0, 1, 2 and so
        // on.
        db.delete("walls", "list = ? AND (?2 = '' OR orientation = ?2)", new String[]{list, orientationFilter});
        for (int i = 0; i < walls.size(); i++) db.replace("walls", null, values(list, walls.get(i), i));
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** Follows the favourite flags the server sent with these wallpapers. */
    public void keepFavorites(List<Wallpaper> walls) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (Wallpaper wall : walls) {
            // Flagged favourites are stored or refreshed with the current time as seen, and
            // unflagged ones are removed from the favourite list. Each write here commits on its
            // own, with no transaction around them.
            if (wall.isFavorite()) db.replace("walls", null, values("favorite", wall, System.currentTimeMillis()));
            else db.delete("walls", "list = 'favorite' AND id = ?", new String[]{wall.getId()});
        }
    }

    /** Records that this device showed a wallpaper. */
    public void addRecent(Wallpaper wall) {
        // Because of the (list, id) key, opening a wallpaper again refreshes its seen time and
        // moves it to the front, rather than adding a second row.
        database.getWritableDatabase().replace("walls", null, values("recent", wall, System.currentTimeMillis()));
    }

    /** The favourite GIFs kept, in the order they came. */
    public ArrayList<Wallpaper> getFavorites() {
        // Only GIF favourites are returned, oldest seen time first, with rowid breaking ties.
        return walls(read("SELECT data FROM walls WHERE list = 'favorite' AND type = 'gif' ORDER BY seen, rowid"));
    }

    /** This device's viewing history, newest first; an empty limit is none. */
    public ArrayList<Wallpaper> getRecentWalls(String orientation, String catId, String limit) {
        // The limit is bound as ?4 only when one is given, so the argument count always matches
        // the placeholders. For example, a limit of "10" returns at most the ten newest views.
        String sql = WALLS + " ORDER BY seen DESC, rowid DESC" + (limit.isEmpty() ? "" : " LIMIT ?4");
        return walls(read(sql, limit.isEmpty() ? new String[]{"recent", getOrientationFilter(orientation, ""), catId}
                : new String[]{"recent", getOrientationFilter(orientation, ""), catId, limit}));
    }

    /** A kept home row; sort "views" puts the most viewed first, else the server's order stays. */
    public ArrayList<Wallpaper> getWallsByType(String type, String sort, String orientation, String catId) {
        // Sorting by seen keeps the index order that saveWalls stored.
        String sql = WALLS + ("views".equals(sort) ? " ORDER BY views DESC" : " ORDER BY seen");
        return walls(read(sql, type, getOrientationFilter(orientation, ""), catId));
    }

    private ContentValues values(String list, Wallpaper wall, long seen) {
        ContentValues values = new ContentValues();
        values.put("list", list);
        values.put("id", wall.getId());
        values.put("cat_id", wall.getCategoryId());
        values.put("orientation", wall.getOrientation());
        values.put("type", wall.getType());
        values.put("views", wall.getViews());
        values.put("seen", seen);
        values.put("data", wall.toString());
        return values;
    }

    private List<JSONObject> read(String sql, String... args) {
        List<JSONObject> rows = new ArrayList<>();
        try (Cursor cursor = database.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) rows.add(new JSONObject(cursor.getString(0)));
        } catch (Exception e) {
            // A failing query or a row that is not valid JSON is printed, and the rows read so far
            // are returned. Callers get a shorter or empty list and never an exception.
            e.printStackTrace();
        }
        return rows;
    }

    private static ArrayList<Wallpaper> walls(List<JSONObject> rows) {
        ArrayList<Wallpaper> walls = new ArrayList<>();
        for (JSONObject data : rows) walls.add(new Wallpaper(data));
        return walls;
    }
}
