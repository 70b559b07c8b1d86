/*
 * Carries one copy or share request between the two steps of PageTextLoader. It holds the lesson
 * id and type fixed at creation, a single-thread executor for the database read and a main-looper
 * handler for delivery. It also holds the text that step 0 writes and step 1 reads.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import raltanix.courses.malazim.ContentActivity;

/**
 * State holder for loading page text off-thread and delivering it to copy/share handlers.
 */
@SuppressWarnings("WeakerAccess")
public final class PageTextTask {

    public final ContentActivity activity;
    public final int type;
    public final Handler handler;
    public final ExecutorService executor;
    public final int mlzId;
    public String text;

    public PageTextTask(int mlzId, int type, ContentActivity activity) {
        // Starts empty rather than null, so step 1 never receives null text.
        this.text = "";
        this.mlzId = mlzId;
        this.type = type;
        this.activity = activity;
        this.executor = Executors.newSingleThreadExecutor();
        this.handler = new Handler(Looper.getMainLooper());
    }

}
