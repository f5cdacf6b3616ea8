package shared.core.content;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Colour resources on every API level. */
public final class ContextColors {
    private ContextColors() {
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }
}
