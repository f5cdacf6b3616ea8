package app.wallpapers.items;

import org.json.JSONObject;

/** A colour the server offers wallpapers in. */
public class ColorInfo {
    private final String name;
    private final String hex;

    public ColorInfo(JSONObject data) {
        name = data.optString("name");
        hex = data.optString("hex");
    }

    public String getName() {
        return name;
    }

    public String getHex() {
        return hex;
    }
}
