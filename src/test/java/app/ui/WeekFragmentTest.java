/*
 * Robolectric tests for the week screen, run against stub HTTP servers that serve a week.txt
 * written into a temporary folder. Each test writes a week text whose fields are split by "___",
 * starts one server, and either launches Activity1 with the "UPT" action or opens the week entry
 * from the drawer. Refresh taps then rebuild the fragment, or leave it in place when nothing
 * changes. The setUp order matters: the database and network state are prepared, and an in-memory
 * WorkManager is installed, all before any activity is built. Helpers poll the main looper with
 * short real sleeps because the update check runs on its own executor.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import raltanix.courses.malazim.Activity1;
import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;
import server.MlzServer;

/** The week screen against the stub server (url_server_0 on 8089, url_server_1 on 8090). */
@RunWith(RobolectricTestRunner.class)
public class WeekFragmentTest {
    /**
     * Milliseconds in one day, used as the offset for date(); for example date(-DAY) formats the
     * current time minus 24 hours.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Computed once when the class loads, so a run that crosses midnight could see TODAY differ
     * from the device's date.
     */
    private static final String TODAY = date(0), YESTERDAY = date(-DAY);
    /**
     * A JSON array of three Ramadan days, all with id "12": day 1 on page 1, day 2 on page 3 and
     * day 3 on page 5.
     */
    private static final String RAMADAN = "[" + day(1, 1) + "," + day(2, 3) + "," + day(3, 5) + "]";

    /**
     * Root of the files the stub servers serve; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Every server started by serve(), so stopServers can shut each one down after the test.
     */
    private final List<HttpServer> servers = new ArrayList<>();
    private Application app;
    private SharedPreferences prefs;
    /**
     * The activity under test, set by openFromDrawer or directly by the first test; shown() reads
     * fragments from it.
     */
    private Activity1 activity;

    /**
     * Formats now plus the offset as yyyy-MM-dd, with the US locale so the digits stay ASCII
     * whatever the default locale is.
     */
    private static String date(long offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset));
    }

    /**
     * Builds one day object; its "pg" label and "from" text embed the page and day numbers, so
     * day(3, 5) yields pg "ص 5".
     */
    private static String day(int day, int page) {
        return "{\"id\":\"12\",\"day\":\"" + day + "\",\"page\":\"" + page + "\",\"pg\":\"ص " + page
                + "\",\"from\":\"من أول الدرس الثاني عشر " + day + "\",\"to\":\"إلى آخره\"}";
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Prepares the bundled database before any screen queries it.
        new MalazmDatabase(app).prepareDatabase();
        prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Starts each test online, with a validated network; the failure test turns this off
        // later.
        online(true);
        // Activity1 enqueues its periodic check: WorkManager in memory, as in its test helper
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        // Passing the synchronous executors makes enqueued work run on the calling thread, so
        // Activity1's periodic enqueue does not need a real WorkManager.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void stopServers() {
        // stop(0) closes each server without a grace delay, so the ports 8089 and 8090 are free
        // for the next test.
        servers.forEach(server -> server.stop(0));
    }

    /** Online: the active network has validated internet; offline: it has not. */
    private void online(boolean validated) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // INTERNET is always added; only the VALIDATED capability separates online from offline.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (validated)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the capabilities to the current active network, which is what the app's
        // connectivity check reads.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private void serve(int port) throws Exception {
        // Serves files from the temporary folder root, the same folder weekText writes into.
        servers.add(MlzServer.start(port, data.getRoot().toPath()));
    }

    private void weekText(String text) throws Exception {
        // Overwrites week.txt in UTF-8 so the Arabic fields reach the app unchanged.
        Files.write(data.getRoot().toPath().resolve("week.txt"), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms virtual looper time plus 20 ms real sleep, roughly ten
        // seconds in all, before the final assertion fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private WeekFragment shown() {
        // The week screen is whatever fragment occupies fragment_holder; the cast fails if another
        // fragment, such as a Ramadan day, is showing.
        return (WeekFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    private WeekFragment openFromDrawer(Activity1 started) {
        // With null, a fresh Activity1 is built through setup(); otherwise the existing one is
        // reused, so its back stack and prefs persist.
        activity = started != null ? started : Robolectric.buildActivity(Activity1.class).setup().get();
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.nav_hifdh));
        idle();
        return shown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Serves the text, taps refresh and waits for the rebuilt screen. */
    private WeekFragment update(String text) throws Exception {
        weekText(text);
        WeekFragment before = shown();
        before.rootView.findViewById(R.id.btn_refreshWeek).performClick();
        // A successful update replaces the fragment, so this waits for a new instance that has
        // also reached resumed.
        await(() -> shown() != before && shown().isResumed());
        return shown();
    }

    /** Taps refresh and waits until the check has run to its end. */
    private void refreshInPlace() throws Exception {
        WeekFragment fragment = shown();
        fragment.rootView.findViewById(R.id.btn_refreshWeek).performClick();
        // The check's executor terminating marks the end of the check; idle() then runs whatever
        // result it posted to the main thread.
        await(() -> fragment.updateChecker.executor.isTerminated());
        idle();
    }

    private String text(int id) {
        return ((TextView) shown().rootView.findViewById(id)).getText().toString();
    }

    private Intent startedContent() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void updateNotificationChecksAtOnceAndCardsOpenTheirLesson() throws Exception {
        String week = "1___12___13___" + TODAY + "___1446-09-01___14___الملك___القلم";
        weekText(week);
        serve(8089);
        // The "UPT" action makes Activity1 check for an update at launch, with no tap needed.
        activity = Robolectric.buildActivity(Activity1.class, new Intent(app, Activity1.class).setAction("UPT")).setup().get();
        await(() -> shown() != null && shown().firstMlzView != null && shown().isResumed());
        assertEquals("تم التحديث", ShadowToast.getTextOfLatestToast());
        assertEquals(week, prefs.getString("FullMlzUpdateText", ""));
        // The sixth field of the week text, 14, is stored as the number of days.
        assertEquals(14, prefs.getInt("NumOfDaysForCurrMlz", 0));
        assertEquals("12", text(R.id.first_mlz_text_view));
        assertEquals("13", text(R.id.second_mlz_text_view));
        assertEquals("الحفظ الملك والمراجعة القلم", text(R.id.weekSummary));
        assertEquals(View.VISIBLE, shown().firstStatusView.getVisibility());
        assertEquals(View.GONE, shown().secondStatusView.getVisibility());
        // With both lessons present the first card takes 0.49 of the width; compare the later week
        // with a zero second id, where there is no second card at all.
        assertEquals(0.49f, ((ConstraintLayout.LayoutParams) shown().firstCard.getLayoutParams()).matchConstraintPercentWidth, 0);

        // the same text again: nothing saved, the "no new update" toast
        WeekFragment same = shown();
        refreshInPlace();
        // The same text does not replace the fragment, which is why refreshInPlace is used here
        // rather than update.
        assertSame(same, shown());
        assertEquals(app.getString(R.string.string_18), ShadowToast.getTextOfLatestToast());

        shown().secondCard.performClick();
        Intent lesson = startedContent();
        assertEquals(13, lesson.getIntExtra("mlz_id", 0));
        // The second card opens lesson 13, the third field of the week text, with type 5.
        assertEquals(5, lesson.getIntExtra("type", 0));
    }

    @Test
    public void drawerShowsTheStoredWeekAndClearsItsNotification() throws Exception {
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        // Posts a notification under the id the week screen clears when it opens.
        notes.notify(111110, new Notification());
        WeekFragment none = openFromDrawer(null);
        assertNull(shadowOf(notes).getNotification(111110));
        // With no stored week, the fragment uses its no-layout state and has no summary view.
        assertTrue(none.hasNoLayout);
        assertNull(none.rootView.findViewById(R.id.weekSummary));

        serve(8089);
        // A zero second id leaves no second card, and "-" in both summary fields gives an empty
        // summary.
        update("2___21___0___" + TODAY + "___1446-09-01___7___-___-");
        assertEquals("21", text(R.id.first_mlz_text_view));
        assertNull(shown().secondCard);
        assertEquals("", text(R.id.weekSummary));

        update("3___0___0___" + TODAY + "___ ___10___ ___ ___عنوان___نص الأسبوع");
        assertEquals("عنوان", text(R.id.othersTitle));
        assertEquals("نص الأسبوع", text(R.id.othersBody));
        assertEquals(app.getString(R.string.updated_on) + TODAY, text(R.id.dateView));
        assertEquals(View.GONE, shown().emptyView.getVisibility());

        update("4___0___0___" + TODAY + "___ ___10___ ___ ___تحميل___http://127.0.0.1:8089/f.pdf");
        Spanned body = (Spanned) shown().othersBodyView.getText();
        URLSpan[] link = body.getSpans(0, body.length(), URLSpan.class);
        assertEquals("http://127.0.0.1:8089/f.pdf", link[0].getURL());

        update("6___0___0___" + TODAY + "___ ___10___ ___ ___صفحة___<p>فقرة</p>");
        assertTrue(shadowOf(shown().contentWebView).getLastLoadDataWithBaseURL().data.contains("<p>فقرة</p></body>"));

        // a week whose days have run out shows the empty note
        update("5___0___0___" + date(-30 * DAY) + "___ ___10___ ___ ___قديم___نص");
        assertEquals("نص", text(R.id.othersBody));
        assertEquals(View.VISIBLE, shown().emptyView.getVisibility());

        // The id list "3, 7,12" has uneven spacing yet yields three items; tapping the second
        // opens lesson 7 with type 8.
        update("8___0___0___" + TODAY + "___ ___7___ ___ ___ ___ ___3, 7,12");
        RecyclerView ids = shown().recyclerView;
        assertEquals(3, ids.getAdapter().getItemCount());
        ids.getChildAt(1).performClick();
        Intent lesson = startedContent();
        assertEquals(7, lesson.getIntExtra("mlz_id", 0));
        assertEquals(8, lesson.getIntExtra("type", 0));
    }

    @Test
    public void ramadanDaysOpenTheirPageAndMalformedDaysShowToast() throws Exception {
        openFromDrawer(null);
        serve(8089);
        // CurrentDate is the first day, so yesterday's start makes today day 2
        update("7___0___0___" + YESTERDAY + "___ ___30___ ___ ___ ___ ___" + RAMADAN);
        RecyclerView days = shown().recyclerView;
        assertEquals(3, days.getAdapter().getItemCount());
        // Type 7 puts the list adapter in mode 1.
        assertEquals(1, shown().listAdapter.mode);

        // the notice after the update opens today's day
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.dialog_btn).performClick();
        idle();
        assertFalse(notice.isShowing());
        RamadanDayFragment today = (RamadanDayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertEquals("2 رمضان", today.day_tv.getText().toString());

        openFromDrawer(activity);
        shown().recyclerView.getChildAt(2).performClick();
        idle();
        RamadanDayFragment third = (RamadanDayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // The third row is the day built with page 5.
        assertEquals("ص 5", third.page_tv.getText().toString());
        third.nextButton.performClick();
        Intent page = startedContent();
        assertEquals(12, page.getIntExtra("mlz_id", 0));
        // The next button from the page-5 day starts ContentActivity with page 4 and type 7.
        assertEquals(4, page.getIntExtra("page", 0));
        assertEquals(7, page.getIntExtra("type", 0));
        // key1 is the first 15 characters of day 3's "from" text.
        assertEquals("من أول الدرس ال", page.getStringExtra("key1"));

        openFromDrawer(activity);
        // The array is cut off after its first id, so parsing fails: the string_13 toast appears
        // and no adapter is set.
        update("7___0___0___" + YESTERDAY + "___ ___30___ ___ ___ ___ ___[{\"id\":\"12\"");
        assertEquals(app.getString(R.string.string_13), ShadowToast.getTextOfLatestToast());
        assertNull(shown().recyclerView.getAdapter());
    }

    @Test
    public void fallsBackToTheSecondServerAndKeepsTheWeekOnFailure() throws Exception {
        openFromDrawer(null);
        // Only port 8090 is up, so the update can only succeed through the second server.
        serve(8090);
        update("5___0___0___" + TODAY + "___ ___10___ ___ ___من الخادم الثاني___نص");
        assertEquals("من الخادم الثاني", text(R.id.othersTitle));

        // the server answers but has no week text: not updated
        Files.delete(data.getRoot().toPath().resolve("week.txt"));
        refreshInPlace();
        assertEquals("لم يتم التحديث", ShadowToast.getTextOfLatestToast());

        // no connection: nothing shown, the stored week stays
        online(false);
        // Clears earlier toasts so the null check below shows that the offline refresh posted
        // none.
        ShadowToast.reset();
        refreshInPlace();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The stored type and title from the earlier update remain after the failed check.
        assertEquals(5, prefs.getInt("WeekType", 0));
        assertEquals("من الخادم الثاني", prefs.getString("OthersTxt1", ""));
    }
}
