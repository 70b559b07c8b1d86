/*
 * Routes clicks from two screens through one listener. It either returns the rail activity to its
 * home screen or opens ContentActivity at the reading shown by a Ramadan day screen, reading that
 * fragment's public fields when the click happens.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.ContentActivity;

/**
 * One listener serves several buttons. The type picks the action (0: the rail's home button in
 * Activity1, 1: RamadanDayFragment's open button), and target must be the matching object, or the cast
 * throws ClassCastException.
 */
public final class ClickDispatcher implements View.OnClickListener{
    public final int type;
    public final Object target;
    public ClickDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

 @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                Activity1 activity = (Activity1) this.target;
                activity.navigationRail.getMenu().getItem(0).setChecked(true);
                activity.navigationRail.setSelected(false);
                BaseFragment fragment = new HomeFragment();
                activity.showFragment(fragment);
                break;
            }
            case 1: {
                RamadanDayFragment dayFragment = (RamadanDayFragment) this.target;
                int mlzId = dayFragment.mlzId;
                int page = dayFragment.page;
                Intent intent = new Intent(dayFragment.getContext(), ContentActivity.class);
                intent.putExtra("mlz_id", mlzId);
                // The fragment's page is passed one lower, so page 3 opens with "page" 2; "key1"
                // is added only past the first page and needs from to be at least 15 characters
                // after trimming, or substring throws StringIndexOutOfBoundsException.
                intent.putExtra("page", page - 1);
                intent.putExtra("type", 7);
                if (page > 1)intent.putExtra("key1", dayFragment.from.trim().substring(0, 15));
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                dayFragment.startActivity(intent);
            }
                break;
        }
    }
}
