package app.ui;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import raltanix.courses.malazim.R;

/**
 * Names the tabs that a TabLayoutMediator joins to a two-page pager, in TabsAdapter's page order:
 * kind 6 for MainFragment's search pages, 4 for MainFragment2's record pages.
 */
public final class TabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final int kind;
    public final BaseFragment host;

    public TabTitleStrategy(int kind, BaseFragment host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        if (kind == 4) {
            tab.setText(host.getString(position == 0 ? R.string.tab_saved_pages : R.string.tab_marks));
        } else {
            tab.setText(host.getString(position == 0 ? R.string.tab_search : R.string.tab_voice_search));
        }
    }
}
