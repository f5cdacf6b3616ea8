/*
 * Wraps one category's server JSON. Each getter reads its field on demand and returns an empty
 * string when the field is missing.
 */
package app.wallpapers.items;

import org.json.JSONObject;

public class Category {
    private final JSONObject data;

    public Category(JSONObject data) {
        this.data = data;
    }

    public String getId() {
        return data.optString("id");
    }

    public String getName() {
        return data.optString("name");
    }

    public String getImage() {
        return data.optString("image");
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
