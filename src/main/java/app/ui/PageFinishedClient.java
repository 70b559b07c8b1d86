/*
 * Schedules follow-up work 500 ms after ContentActivity's WebView finishes loading a page, and
 * mode decides what that work is. Mode 0 posts DelayedAction code 4, mode 1 code 5 and any mode
 * other than 0 to 2 code 6. Mode 2 posts two ToolbarUpdater steps instead.
 */
package app.ui;

import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import callbacks.DelayedAction;
import raltanix.courses.malazim.ContentActivity;

/**
 * WebViewClient that handles onPageFinished events for {@link ContentActivity}.
 */
@SuppressWarnings("WeakerAccess")
public final class PageFinishedClient extends WebViewClient {

    public final int mode;
    public final ContentActivity activity;

    public PageFinishedClient(ContentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            case 0:
                super.onPageFinished(view, url);
                // A Handler created without arguments uses the calling thread's looper.
                // WebViewClient callbacks arrive on the UI thread, so the delayed action runs
                // there.
                new Handler().postDelayed(new DelayedAction(4, this), 500);
                break;
            case 1:
                super.onPageFinished(view, url);
                new Handler().postDelayed(new DelayedAction(5, this), 500);
                break;
            case 2:
                super.onPageFinished(view, url);
                // Step 0 highlights the search key at 500 ms and step 1 clears it at 2500 ms, so
                // matches stay visible for about two seconds.
                new android.os.Handler().postDelayed(new ToolbarUpdater(this, 0), 500);
                new android.os.Handler().postDelayed(new ToolbarUpdater(this, 1), 2500);
                break;
            default:
                super.onPageFinished(view, url);
                new Handler().postDelayed(new DelayedAction(6, this), 500);
                break;
        }
    }
}
