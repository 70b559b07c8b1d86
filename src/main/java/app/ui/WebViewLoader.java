/*
 * Opens a lesson page off the main thread and then shows it, in two steps driven by an
 * EmojiMatcher state. runAsync queues step 0 on the state's executor. Step 0 calls
 * ContentActivity.openPage with the stored id, page and mode, then posts step 1 to the state's
 * main-looper handler. Step 1 renders or reloads the page in the activity, depending on mode.
 */
package app.ui;

import android.os.Build;

import raltanix.courses.malazim.ContentActivity;

/**
 * Runnable that loads and renders WebView content for {@link ContentActivity}.
 */
@SuppressWarnings("WeakerAccess")
public final class WebViewLoader implements Runnable {

    public final EmojiMatcher state;
    public final int step;

    public WebViewLoader(EmojiMatcher state, int step) {
        this.step = step;
        this.state = state;
    }

    @Override
    public void run() {
        switch (this.step) {
            case 0:
                final EmojiMatcher request = this.state;
                try {
                    ContentActivity.openPage(request.mlzId, request.pageIndex, request.mode, request.activity);
                } catch (Exception ignored) {
                }
                // Posted even if openPage threw, so the activity still renders or reloads.
                request.handler.post(new WebViewLoader(request, 1));
                break;
            default:
                final EmojiMatcher loaded = this.state;
                final int mode = loaded.mode;
                final ContentActivity activity = loaded.activity;
                try {
                    // A mode of 0 renders the page; any other mode reloads it.
                    if (mode == 0) {
                        // Below API 19, the WebView is first blanked by loading about:blank.
                        if (Build.VERSION.SDK_INT < 19) {
                            activity.webView.loadUrl("about:blank");
                        }
                        activity.renderPage();
                    } else {
                        activity.reloadPage();
                    }
                } catch (NullPointerException e) {
                    // After a NullPointerException the same call is made once more, without the
                    // blank load. A second exception thrown here is not caught by this try.
                    if (mode == 0) {
                        activity.renderPage();
                    } else {
                        activity.reloadPage();
                    }
                } catch (Exception other) {
                }
                break;
        }
    }
}
