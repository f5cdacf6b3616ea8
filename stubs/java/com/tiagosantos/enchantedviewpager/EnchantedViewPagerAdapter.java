// Stand-in for the EnchantedViewPager library (not served by any registry): the adapter over the
// pager's list; in carrousel mode the pager shows a part of each neighbour beside the centred page.
package com.tiagosantos.enchantedviewpager;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public abstract class EnchantedViewPagerAdapter extends PagerAdapter {
    private final List<?> items;
    private boolean carrousel;

    public EnchantedViewPagerAdapter(List<?> items) {
        this.items = items;
    }

    public void enableCarrousel() {
        carrousel = true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (carrousel && container.getPaddingLeft() == 0) {
            int side = (int) (40 * container.getResources().getDisplayMetrics().density);
            container.setClipToPadding(false);
            container.setPadding(side, 0, side, 0);
            ((ViewPager) container).setPageMargin(side / 4);
        }
    }
}
