// Stand-in for the EnchantedViewPager library (not served by any registry): a ViewPager whose
// side pages are drawn smaller (useScale) and fainter (useAlpha) than the centred one.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {
    private boolean scale, alpha;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, (page, position) -> {
            // position is the page's offset from the centred slot, in page widths
            float off = Math.min(1f, Math.abs(position - (float) getPaddingLeft() / getMeasuredWidth()));
            if (scale) page.setScaleY(1f - 0.15f * off);
            if (alpha) page.setAlpha(1f - 0.5f * off);
        });
    }

    public void useScale() {
        scale = true;
    }

    public void useAlpha() {
        alpha = true;
    }
}
