package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import raltanix.courses.malazim.ContentActivity;

/**
 * Page-loading state for {@link ContentActivity}: the lesson (stage), page (codePoint) and mode
 * (count) that WebViewLoader opens. The emoji-sequence matching that shared this class is library
 * code, kept out of the build in src/main/java-excluded/app/ui/EmojiMatcher.java.
 */
@SuppressWarnings("WeakerAccess")
public final class EmojiMatcher {

    public int stage;
    public Object current;
    public int codePoint;
    public final Object source;
    public int count;
    public Object result;

    public void runAsync() {
        ((ExecutorService) this.current).execute(new WebViewLoader(this, 0));
    }

    /** Page-loading state: {@code current} holds the executor and {@code result} the main-thread handler. */
    public EmojiMatcher(int stage, int codePoint, int count, ContentActivity source) {
        this.stage = stage;
        this.codePoint = codePoint;
        this.count = count;
        this.source = source;
        this.current = Executors.newSingleThreadExecutor();
        this.result = new Handler(Looper.getMainLooper());
    }

}
