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
        // Step 0 applies the highlight and icons; any other step clears the highlight.
        switch (step) {
            case 0:
                final ContentActivity activity1 = owner.activity;
                // Null and empty keys both skip the whole step, which is also what a run sees
                // after the clear step or a search collapse.
                if (null != activity1.extraKey && !activity1.extraKey.isEmpty()) {
                    activity1.webView.findAllAsync(activity1.extraKey);
                    // A bookmarkId of 0 shows the outline star tinted white; any other value shows
                    // the filled star with no tint set here.
                    if (activity1.bookmarkId == 0) {
                        activity1.bookmarkItem.setIcon(R.drawable.ic_star_border_white);
                        activity1.bookmarkItem.getIcon().setColorFilter(ContextCompat.getColor(activity1.getApplicationContext(), R.color.white), PorterDuff.Mode.SRC_IN);
                    } else {
                        activity1.bookmarkItem.setIcon(R.drawable.ic_star_white);
                    }
                    if (activity1.nightMode) {
                        activity1.prevButton.setColorFilter(ContextCompat.getColor(activity1.getApplicationContext(), R.color.gold), PorterDuff.Mode.SRC_IN);
                        activity1.nextButton.setColorFilter(ContextCompat.getColor(activity1.getApplicationContext(), R.color.gold), PorterDuff.Mode.SRC_IN);
                    }
                }
                break;
            default:
                final ContentActivity activity2 = owner.activity;
                activity2.webView.clearMatches();
                // Nulling the key turns any later step-0 run into a no-op.
                activity2.extraKey = null;
                break;
        }
    }
}
