package app.wallpapers.items;

import org.json.JSONObject;

/** A colour the server offers wallpapers in. */
public class ColorInfo {
    private final JSONObject data;

    public ColorInfo(JSONObject data) {
        this.data = data;
    }

    /**
     * Gives the whole JSON object as text.
     */
    @Override
    public String toString() {
        return data.toString();
    }
}
