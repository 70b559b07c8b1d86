package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holder shared by a screen and the runnables it starts: the owner they act on, a single-thread
 * executor for the background step and a main-looper handler for the step that updates views.
 */
public final class BackgroundTask {

    public final Object owner;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BackgroundTask(Object owner) {
        this.owner = owner;
    }
}
