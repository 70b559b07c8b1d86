package app.sync;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;

/**
 * Holder of one sync from the main menu: the screen it reports to, the executor that runs the
 * check and the main-looper handler that shows its result. The caller sets executor and handler.
 */
public final class SyncTask {
    public final Context owner;
    public ExecutorService executor;
    public Handler handler;
    // new messages the check stored, shown when it ends
    public int newMessages;

    public SyncTask(Context owner) {
        this.owner = owner;
    }
}
