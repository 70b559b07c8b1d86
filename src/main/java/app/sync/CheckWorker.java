package app.sync;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The periodic work that Activity1 enqueues under "_Demo_WORK_": the background check.
 */
public final class CheckWorker extends Worker {

    public CheckWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        SyncRunnable.runCheck(getApplicationContext());
        return Result.success();
    }
}
