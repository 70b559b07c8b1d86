/*
 * Switches ContentActivity's toolbar between search actions and page navigation as the search
 * action opens and closes. For kind 0, expanding shows the select and share actions and hides next
 * and previous. Collapsing does the reverse, and also clears the activity's search key and the
 * WebView's highlighted matches. Other kinds change nothing but still let the action expand and
 * collapse.
 */
package app.ui;

import android.view.Menu;
import android.view.MenuItem;

import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;

/**
 * Handles search action collapse/expand for ContentActivity toolbar.
 */
@SuppressWarnings("WeakerAccess")
public final class SearchCollapseListener implements MenuItem.OnActionExpandListener {

    /**
     * Kind 0 serves the search item of the activity's menu.
     */
    public final int kind;
    public final ContentActivity activity;
    /**
     * Must contain all four actions, since the findItem results below are used without a null
     * check.
     */
    public final Menu menu;

    public SearchCollapseListener(ContentActivity activity, int kind, Menu menu) {
        this.kind = kind;
        this.activity = activity;
        this.menu = menu;
    }
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        switch (kind) {
            case 0:
                final MenuItem action_selectListener = menu.findItem(R.id.action_selectListener);
                final MenuItem action_shareListener = menu.findItem(R.id.action_shareListener);
                final MenuItem action_nextListener = menu.findItem(R.id.action_nextListener);
                final MenuItem action_prevListener = menu.findItem(R.id.action_prevListener);
                action_selectListener.setVisible(true);
                action_shareListener.setVisible(true);
                action_nextListener.setVisible(false);
                action_prevListener.setVisible(false);
                // Returning true lets the search action view expand.
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        switch (kind) {
            case 0:
                final MenuItem action_selectListener = menu.findItem(R.id.action_selectListener);
                final MenuItem action_shareListener = menu.findItem(R.id.action_shareListener);
                final MenuItem action_nextListener = menu.findItem(R.id.action_nextListener);
                final MenuItem action_prevListener = menu.findItem(R.id.action_prevListener);
                action_selectListener.setVisible(false);
                action_shareListener.setVisible(false);
                action_nextListener.setVisible(true);
                action_prevListener.setVisible(true);
                // Set to empty, not null; ToolbarUpdater's step 0 skips highlighting for either
                // value.
                activity.searchKey = "";
                activity.webView.clearMatches();
                return true;
            default:
                return true;
        }
    }
}
