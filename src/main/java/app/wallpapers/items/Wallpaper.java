/*
 * Wraps one item's server JSON and reads its fields on demand. Missing strings read as empty, and
 * a missing views count reads as 0.
 */
package app.wallpapers.items;

import org.json.JSONException;
import org.json.JSONObject;

/** A wallpaper or GIF, as the server describes it. */
public class Wallpaper {
    private final JSONObject data;

    public Wallpaper(JSONObject data) {
        this.data = data;
    }

    public String getId() {
        return data.optString("id");
    }

    public String getTitle() {
        return data.optString("title");
    }

    public String getImagePath() {
        return data.optString("image");
    }

    public String getCategoryId() {
        return data.optString("cat_id");
    }

    public String getOrientation() {
        return data.optString("orientation");
    }

    /** "wallpaper" or "gif". */
    public String getType() {
        return data.optString("type");
    }

    public int getViews() {
        return data.optInt("views");
    }

    public boolean isFavorite() {
        // Only the string "1" counts as a favourite; a missing field or any other value is false.
        return "1".equals(data.optString("favorite"));
    }

    public void setFavorite(boolean favorite) {
        try {
            // Writes into the wrapped JSON, so every holder of this same object sees the new
            // state.
            data.put("favorite", favorite ? "1" : "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
