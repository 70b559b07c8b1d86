/*
 * Runs the two delayed steps that PageFinishedClient schedules after a page loads. Step 0
 * highlights the activity's search key in the WebView and refreshes the bookmark and arrow icons.
 * Any other step clears the highlight and the key. Because the key is set to null, a later step 0
 * for the same activity skips highlighting until a new key is set.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;

/**
 * Runnable that applies the search highlight and toolbar icon state after WebView content loads,
 * and later clears the highlight.
 */
@SuppressWarnings("WeakerAccess")
public final class ToolbarUpdater implements Runnable {

    public final PageFinishedClient owner;
    public final int step;

    public ToolbarUpdater(PageFinishedClient owner, int step) {
        this.step = step;
        this.owner = owner;
    }
    @Override
    public void run() {
        switch (step) {
            case 0:
                final ContentActivity activity = owner.activity;
                // A null or empty key skips this whole block, including the icon updates.
                if (null != activity.searchKey && !activity.searchKey.isEmpty()) {
                    // Highlights every match in the page without waiting for a match count.
                    activity.webView.findAllAsync(activity.searchKey);
                    // A bookmarkId of 0 shows the empty star tinted white; any other id shows the
                    // filled star.
                    if (activity.bookmarkId == 0) {
                        activity.bookmarkItem.setIcon(R.drawable.ic_star_border_white);
                        activity.bookmarkItem.getIcon().setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
                    } else {
                        activity.bookmarkItem.setIcon(R.drawable.ic_star_white);
                    }
                    // In night mode, the previous and next buttons are tinted gold.
                    if (activity.nightMode) {
                        activity.prevButton.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.gold), PorterDuff.Mode.SRC_IN);
                        activity.nextButton.setColorFilter(ContextCompat.getColor(activity.getApplicationContext(), R.color.gold), PorterDuff.Mode.SRC_IN);
                    }
                }
                break;
            default:
                final ContentActivity activity2 = owner.activity;
                activity2.webView.clearMatches();
                // Set to null, while SearchCollapseListener uses an empty string; step 0 treats
                // both as no search.
                activity2.searchKey = null;
                break;
        }
    }
}
