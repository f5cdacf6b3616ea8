// Stand-in for the ad network (ads are not rebuilt): fills an ad slot with a plain labelled view.
package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigmax.anime.girly.cute.kawaii.pink.wallpapers.backgrounds.R;

public final class Ads {
    private Ads() {
    }

    /** A plain view standing where an ad would show. */
    public static View slot(Context context) {
        TextView ad = new TextView(context);
        ad.setText(R.string.ad);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return ad;
    }

    /** Fills a banner slot. */
    public static void loadBanner(ViewGroup layout) {
        layout.removeAllViews();
        layout.addView(slot(layout.getContext()));
    }

    /** Releases a slot's ad. */
    public static void release(View slot) {
        if (slot.getParent() instanceof ViewGroup) ((ViewGroup) slot.getParent()).removeView(slot);
    }
}
