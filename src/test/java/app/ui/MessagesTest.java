/*
 * Robolectric tests for the background message check and the messages screen, run against
 * MlzServer serving the files under stubs/data. setUp prepares the database, sets FirstRun,
 * installs a synchronous in-memory WorkManager and reports a validated network. This lets each
 * entry point be checked against the single result in assertChecked: the WorkManager worker, the
 * job service, the connectivity receiver with its service, the menu sync, and
 * SyncRunnable.runCheck called directly. await repeatedly idles the main looper until a condition
 * holds. The last test opens the messages screen from the notification and exercises listing,
 * copying and deleting.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sync.CheckWorker;
import app.sync.SyncRunnable;
import model.MessageItem;
import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.R;
import raltanix.courses.malazim.Services.HadiRaltanixSchedulerService;
import raltanix.courses.malazim.Services.HadiRaltanixService;
import raltanix.courses.malazim.Services.HadiReceiver;
import server.MlzServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** Messages screen and the background check (stubs/data: messages 1 and 2, app message 1). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Notification ids that posted looks up: the message notice and the week notice.
     */
    private static final int MESSAGE_NOTE = 111120, WEEK_NOTE = 111110;
    private Application app;
    private SharedPreferences prefs;
    private NotificationManager notes;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new MalazmDatabase(app).prepareDatabase();
        prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The job service does nothing until FirstRun is set. The job-service test removes it to
        // show that onStartJob then returns false.
        prefs.edit().putInt("FirstRun", 1).commit();
        notes = app.getSystemService(NotificationManager.class);
        // WorkManager as its test helper sets it up: synchronous, in-memory, one per test
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // setDelegate replaces the WorkManager singleton, so WorkManager.getInstance in the code
        // under test returns this synchronous instance.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // online: the active network has validated internet
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The active network needs both INTERNET and VALIDATED for the code to treat the device as
        // online. The receiver test later clears the network info to go offline.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The server listens on port 8089. stopServer releases the port after each test, so the
        // next setUp can bind it again.
        server = MlzServer.start(8089, Paths.get("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 750 rounds of a looper idle plus 20 ms of sleep, about 15 seconds. The final
        // assertTrue then turns a timeout into a test failure instead of a hang.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private Notification posted(int id) {
        // Returns null when nothing is posted under that id. Tests use this to check that a
        // notification was cancelled or never posted.
        return shadowOf(notes).getNotification(id);
    }

    /** What one run of the check leaves: both messages once, their notification, the app message, the week notice. */
    private void assertChecked() {
        List<MessageItem> stored = MalazmDatabase.getAllMessages();
        // The two messages from the server are stored once each, newest first.
        assertEquals(2, stored.size());
        assertEquals("ملزمة جديدة", stored.get(0).title);
        // LastMsgNumber records the highest message number received, 2.
        assertEquals(2, prefs.getInt("LastMsgNumber", 0));
        assertEquals("ملزمة جديدة", posted(MESSAGE_NOTE).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The message notification opens the app with action "MSG". The last test follows that
        // intent into the messages screen.
        assertEquals("MSG", shadowOf(posted(MESSAGE_NOTE).contentIntent).getSavedIntent().getAction());
        assertEquals(1, prefs.getInt("LastAppMsgNumber", 0));
        assertEquals("تنبيه", prefs.getString("LastAppMsgTitle", ""));
        // Status 0 is recorded for the newly fetched app message. The menu-sync test sets it to 1
        // to check that a repeat check leaves it alone.
        assertEquals(0, prefs.getInt("LastAppMsgStatus", -1));
        // The week notice opens Activity1 with action "UPT".
        Intent week = shadowOf(posted(WEEK_NOTE).contentIntent).getSavedIntent();
        assertEquals("UPT", week.getAction());
        assertEquals(Activity1.class.getName(), week.getComponent().getClassName());
    }

    @Test
    public void workerRunsTheCheck() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(CheckWorker.class);
        // With both executors running inline, get only waits for the enqueue result. The idle then
        // runs anything posted to the main looper before the state is read.
        WorkManager.getInstance(app).enqueue(request).getResult().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(request.getId()).get().getState());
        assertChecked();
    }

    @Test
    public void jobServiceRunsTheCheckAfterTheFirstRun() throws Exception {
        prefs.edit().remove("FirstRun").commit();
        HadiRaltanixSchedulerService before = Robolectric.buildService(HadiRaltanixSchedulerService.class).create().get();
        // Without FirstRun, onStartJob returns false, meaning no work is kept running.
        assertFalse(before.onStartJob(null));

        prefs.edit().putInt("FirstRun", 1).commit();
        HadiRaltanixSchedulerService service = Robolectric.buildService(HadiRaltanixSchedulerService.class).create().get();
        // True means the job goes on in the background. It is finished only after the check, which
        // await waits for through the shadow's isJobFinished flag.
        assertTrue(service.onStartJob(null));
        // finished only once the check is done, and not rescheduled
        await(() -> shadowOf(service).getIsJobFinished());
        assertChecked();
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void receiverStartsTheServiceThatRunsTheCheck() throws Exception {
        // Online, a connectivity broadcast makes the receiver start HadiRaltanixService.
        new HadiReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HadiRaltanixService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the test builds the service and hands it the
        // intent itself.
        Robolectric.buildService(HadiRaltanixService.class, started).create().get().onHandleIntent(started);
        // The week notice is the signal that the check has run far enough for assertChecked.
        await(() -> posted(WEEK_NOTE) != null);
        assertChecked();

        // offline, the receiver stops the service instead
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network info, the same broadcast starts nothing and stops the service.
        new HadiReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(HadiRaltanixService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void menuSyncShowsItsResultAndStoresOnlyNewMessages() throws Exception {
        Activity1 activity = Robolectric.buildActivity(Activity1.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.sync);
        // The toast is the sync_new_messages string formatted with the count of new messages, 2.
        await(() -> app.getString(R.string.sync_new_messages, 2).equals(ShadowToast.getTextOfLatestToast()));
        assertChecked();

        // Again the same day, the app message shown: nothing new, the "xxxxx" answer, no week check.
        prefs.edit().putInt("LastAppMsgStatus", 1).commit();
        // Clearing the notifications first means the null checks below only see what this second
        // sync posts.
        notes.cancelAll();
        shadowOf(activity).clickMenuItem(R.id.sync);
        // No new messages, so nothing is stored again and neither notice is posted.
        await(() -> "لا توجد رسائل جديدة".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, MalazmDatabase.getAllMessages().size());
        assertEquals(1, prefs.getInt("LastAppMsgStatus", 0));
        assertNull(posted(MESSAGE_NOTE));
        assertNull(posted(WEEK_NOTE));
    }

    @Test
    public void checkFallsBackToTheSecondServer() throws Exception {
        // url_server_1 names the stub on 8090; the first server is down
        server.stop(0);
        // Only port 8090 answers now, so runCheck must reach the second server. It still returns 2
        // new messages.
        server = MlzServer.start(8090, Paths.get("stubs/data"));
        assertEquals(2, SyncRunnable.runCheck(app));
        assertChecked();
    }

    @Test
    public void messagesScreenListsDeletesAndCopies() throws Exception {
        // Filling the table before the screen opens also posts the message notification that the
        // screen is then opened from.
        SyncRunnable.runCheck(app);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, 0);
        // Marking message 1 as read is what makes its header bold below.
        db.execSQL("update messages set msg_read = 1 where msg_num = 1");
        db.close();
        // The message notification opens the messages screen, which clears it.
        Intent open = shadowOf(posted(MESSAGE_NOTE).contentIntent).getSavedIntent();
        // Building Activity1 with the notification's intent opens the messages screen directly.
        Activity1 activity = Robolectric.buildActivity(Activity1.class, open).setup().get();
        ExpandableListView list = activity.findViewById(R.id.notes_list);
        await(() -> list.getExpandableListAdapter() != null);
        assertNull(posted(MESSAGE_NOTE));

        // newest first, one header and one child each, bold when read
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        View newest = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        View older = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("ملزمة جديدة", ((TextView) newest.findViewById(R.id.subject)).getText().toString());
        assertEquals(Typeface.BOLD, ((TextView) older.findViewById(R.id.subject)).getTypeface().getStyle());
        // the bold header's view, reused for the unread one, is no longer bold
        Typeface reused = ((TextView) list.getExpandableListAdapter().getGroupView(0, false, older, list).findViewById(R.id.subject)).getTypeface();
        // The reused view must have its bold style reset, or an unread header would show as bold.
        assertTrue(reused == null || reused.getStyle() != Typeface.BOLD);

        // long-press on a child copies its text with the fixed header
        View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        // The copied text is a fixed header line, a blank line, then the message text, and a
        // copied toast confirms it.
        list.getOnItemLongClickListener().onItemLongClick(list, child, 1, 0);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("من هدي القرآن\n\nأهلا بكم في تطبيق الملازم.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        // long-press on a header asks, then deletes that message and reloads
        list.getOnItemLongClickListener().onItemLongClick(list, newest, 0, 0);
        // The positive button confirms the delete. The list then reloads, which await waits for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // Message 1 is left, so the long-press on the newest header removed message 2.
        assertEquals(1, MalazmDatabase.getAllMessages().get(0).messageNumber);

        // delete_all asks, empties the table and reloads to the empty-list toast
        shadowOf(activity).clickMenuItem(R.id.delete_all);
        // Confirming delete_all empties the table. The reload then finds no rows and shows the
        // empty-list toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> list.getExpandableListAdapter().getGroupCount() == 0);
        assertEquals(0, MalazmDatabase.getAllMessages().size());
        assertEquals("لا يوجد مقتطفات", ShadowToast.getTextOfLatestToast());
    }
}
