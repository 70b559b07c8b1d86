/*
 * Moves a ViewPager2 to a page picked by position at click time. Positions 0 and 2 select page 0,
 * and 1 or any other value selects page 1, so only pages 0 and 1 are ever targeted.
 */
package app.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PageSwitchListener implements View.OnClickListener {
    public final int position;
    public final ViewPager2 pager;

    public PageSwitchListener(ViewPager2 pager, int position) {
        this.position = position;
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        switch (position) {
            case 0:
                pager.setCurrentItem(0);
                break;
            case 1:
                pager.setCurrentItem(1);
                break;
            case 2:
                pager.setCurrentItem(0);
                break;
            default:
                pager.setCurrentItem(1);
        }
    }
}
