package callbacks;

import android.graphics.PorterDuff;

import androidx.core.content.ContextCompat;

import app.ui.PageFinishedClient;
import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;

/**
 * Runs shortly after the reading screen's page has loaded (PageFinishedClient). Kind 4 (a page
 * opened from a search result) finds the search key in the page; kinds 4, 5 and 6 then show the
 * page's bookmark state on the toolbar star, as ToolbarUpdater does.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final PageFinishedClient client;

    public DelayedAction(int kind, PageFinishedClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public void run() {
        ContentActivity activity = client.activity;
        if (kind == 4 && activity.searchKey != null && !activity.searchKey.isEmpty()) {
            activity.webView.findAllAsync(activity.searchKey);
        }
        // The menu may not exist yet when the page loads quickly.
        if (activity.bookmarkItem == null) {
            return;
        }
        if (activity.bookmarkId == 0) {
            activity.bookmarkItem.setIcon(R.drawable.ic_star_border_white);
            activity.bookmarkItem.getIcon().setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        } else {
            activity.bookmarkItem.setIcon(R.drawable.ic_star_white);
        }
    }
}
