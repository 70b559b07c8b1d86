/*
 * Supplies ViewPager2 pages for a host fragment. Mode 0 gives HomeFragment2 then CoursesFragment2,
 * and any other mode gives SearchFragment then SpeechSearchFragment. FragmentStateAdapter asks
 * createFragment only for positions below getItemCount, which is two in every mode.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TabsAdapter extends FragmentStateAdapter {
    public final int pageCount;
    public final int mode;

    /**
     * @param mode 0: home & courses, otherwise search & speech
     */
    public TabsAdapter(Fragment host, int mode) {
        super(host);
        this.mode = mode;
        // Every mode has exactly two pages, so createFragment must return a fragment for positions 0 and 1.
        pageCount = 2;
    }

    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0:
                return pageCount;
            default:
                return pageCount;
        }
    }

    @Override
    public final BaseFragment createFragment(int position) {
        switch (mode) {
            case 0:
                switch (position) {
                    case 0:
                        return new HomeFragment2();
                    case 1:
                        return new CoursesFragment2();
                }
            default:
                switch (position) {
                    case 0:
                        return new SearchFragment();
                    case 1:
                        return new SpeechSearchFragment();
                }
        }
        return null;
    }
}
