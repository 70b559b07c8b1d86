package app.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.messages.AppMessageLoader;
import app.messages.MessageLoader;
import app.messages.WeekCheckNotifier;
import app.ui.NotificationHelper;
import raltanix.courses.malazim.R;

/**
 * The main menu's sync, in two steps: CHECK runs the background check on the task's executor and
 * posts SHOW to its handler, which tells the user how many new messages arrived.
 */
public final class SyncRunnable implements Runnable {
    public static final int CHECK = 0;
    private static final int SHOW = 1;
    private final SyncTask task;
    private final int step;

    public SyncRunnable(SyncTask task, int step) {
        this.task = task;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == CHECK) {
            task.newMessages = runCheck(task.owner);
            task.handler.post(new SyncRunnable(task, SHOW));
        } else {
            Context context = task.owner;
            String text = task.newMessages > 0
                    ? context.getString(R.string.sync_new_messages, task.newMessages)
                    : context.getString(R.string.sync_no_new_messages);
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            task.executor.shutdown();
        }
    }

    /**
     * The background check that the periodic worker, both services and the menu's sync run: new
     * messages are stored and announced with the newest title, a new app message is kept for the
     * home screen, and the week is checked once a day. Runs off the main thread; returns how many
     * new messages were stored.
     */
    public static int runCheck(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        MessageLoader messageLoader = new MessageLoader(context);
        messageLoader.settings = prefs;
        int newMessages = messageLoader.fetchMessages(0);
        if (newMessages > 0)
            new NotificationHelper(context).showMessageNotification(messageLoader.lastTitle);

        AppMessageLoader appMessageLoader = new AppMessageLoader(context);
        appMessageLoader.store = prefs;
        appMessageLoader.loadAppMessage(0);

        new WeekCheckNotifier(context).checkAndNotify();
        return newMessages;
    }
}
