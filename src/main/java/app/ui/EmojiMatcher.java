package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import raltanix.courses.malazim.ContentActivity;

/**
 * Page-loading state for {@link ContentActivity}: the lesson (mlzId), page (pageIndex) and mode
 * that WebViewLoader opens. The emoji-sequence matching that shared this class is library
 * code, kept out of the build in src/main/java-excluded/app/ui/EmojiMatcher.java.
 */
@SuppressWarnings("WeakerAccess")
public final class EmojiMatcher {

    public int mlzId;
    public ExecutorService executor;
    public int pageIndex;
    public final ContentActivity activity;
    public int mode;
    public Handler handler;

    public void runAsync() {
        this.executor.execute(new WebViewLoader(this, 0));
    }

    /** Page-loading state: {@code executor} opens the page and {@code handler} runs main-thread rendering. */
    public EmojiMatcher(int mlzId, int pageIndex, int mode, ContentActivity activity) {
        this.mlzId = mlzId;
        this.pageIndex = pageIndex;
        this.mode = mode;
        this.activity = activity;
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
    }

}
