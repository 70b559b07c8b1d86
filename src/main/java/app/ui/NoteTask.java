/*
 * Carries state between the two NoteLoadRunnable steps for one note. It holds the id to look up,
 * the target activity, a single-thread executor for the read, a main-looper handler for the UI
 * step, and the loaded text, which starts empty.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import raltanix.courses.malazim.NotesActivity;

public class NoteTask {

    public final int mlzId;
    public final NotesActivity activity;
    public final ExecutorService executor;
    public final Handler handler;
    public String noteText = "";

    public NoteTask(int mlzId, NotesActivity activity) {
        this.mlzId = mlzId;
        this.activity = activity;
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
    }


}
