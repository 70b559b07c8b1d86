/*
 * Robolectric tests of the help and about fragments in Activity1's drawer, the two settings
 * screens, ThemeActivity and NewSplashActivity. Settings are checked in the "prefs" preference
 * store and in the HTML that ContentActivity, the reading screen, loads into its WebView, reached
 * through reading(), drain() and html(). Screens started for a result are built by hand from the
 * recorded intent, and their result is fed back to the reading screen by hand, since Robolectric
 * only records the start.
 */
package raltanix.courses.malazim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.ListPreference;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.ui.AboutFragment;
import app.ui.MalazmDatabase;
import app.ui.SettingsFragment;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** About/help, the settings screens, the colours screen and the splash. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void prepare() {
        app = RuntimeEnvironment.getApplication();
        new MalazmDatabase(app).prepareDatabase();
        prefs = app.getSharedPreferences("prefs", 0);
        // Every test starts with both keys set; the splash test removes FirstRun and checks the
        // splash stores 1 again. commit() writes synchronously, so activities built afterwards see
        // the values.
        prefs.edit().putInt("FirstRun", 1).putString("FirstTimeContent", "1").commit();
    }

    private static void idle() {
        // Runs the main looper's pending tasks, such as fragment transactions and work posted back
        // from background loaders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reading screen on lesson 1, page 1, once its page is built. */
    private ContentActivity reading() throws Exception {
        Intent intent = new Intent(app, ContentActivity.class).putExtra("mlz_id", 1).putExtra("page", 0).putExtra("type", 1);
        ContentActivity a = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        drain(a);
        return a;
    }

    private static void drain(ContentActivity a) throws Exception {
        ExecutorService loader = a.pageLoader.executor;
        // An empty task is submitted and awaited for up to 10 seconds to wait out the page build
        // queued ahead of it; a shut-down executor would reject the submit, so that case only
        // idles.
        if (!loader.isShutdown()) loader.submit(() -> { }).get(10, TimeUnit.SECONDS);
        idle();
    }

    private static String html(ContentActivity a) {
        // The last HTML handed to loadDataWithBaseURL, as Robolectric's WebView shadow records it;
        // the tests search it for CSS fragments.
        return shadowOf(a.webView).getLastLoadDataWithBaseURL().data;
    }

    private static String hex(int color) {
        // Drops the alpha byte and prints six lowercase hex digits, so an opaque 0xFF222222
        // becomes "#222222", the form the page CSS uses.
        return String.format("#%06x", color & 0xffffff);
    }

    private AboutFragment about(Activity1 a, int drawerItem) {
        // Selects the drawer item as a tap would, then idles so the fragment transaction commits
        // before fragment_holder is read.
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(drawerItem));
        idle();
        return (AboutFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    @Test
    public void helpAndAboutPagesWithShare() {
        prefs.edit().putString("FontSize1", "3").commit();
        // WorkManager gets executors that run each task on the calling thread and is installed as
        // the delegate before Activity1 starts, so any work scheduled during the test runs inline.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        Activity1 a = Robolectric.buildActivity(Activity1.class).setup().get();
        idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        TextView title = a.findViewById(R.id.toolbar_title);

        AboutFragment help = about(a, R.id.nav_about);
        assertEquals(a.getString(R.string.title_about_help), title.getText().toString());
        TextView body = help.bodyText;
        // FontSize1 "3" gives 40 sp here: the size in pixels divided by scaledDensity converts
        // back to sp.
        assertEquals(40f, body.getTextSize() / a.getResources().getDisplayMetrics().scaledDensity, 0.01);
        // The help text's literal colours are swapped for the theme's
        Spanned text = (Spanned) body.getText();
        boolean heading = false, plain = false;
        for (ForegroundColorSpan s : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Alpha is forced to full before comparing with the opaque theme colours; a span
            // colour of 0 therefore becomes 0xFF000000 and fails the check below, as literal black
            // does.
            int c = s.getForegroundColor() | 0xFF000000;
            heading |= c == a.getResources().getColor(R.color.colorPrimaryDark);
            plain |= c == a.getResources().getColor(R.color.text);
            assertTrue(c != 0xFF000000);
        }
        assertTrue(heading && plain);
        // Share is hidden on the help page but shown on the about page below, where the settings
        // action is hidden instead.
        assertFalse(toolbar.getMenu().findItem(R.id.action_share).isVisible());

        // The drawer item nav_settings opens the about-us page.
        AboutFragment about = about(a, R.id.nav_settings);
        assertEquals(a.getString(R.string.title_about_us), title.getText().toString());
        String aboutText = about.bodyText.getText().toString();
        // The about text must hold real line breaks and no literal backslash-n pair left
        // unconverted.
        assertTrue(aboutText.contains(System.lineSeparator()) && !aboutText.contains("\\n"));
        // The version label is the vn_s string followed directly by "1.0".
        assertEquals(a.getString(R.string.vn_s) + "1.0", ((TextView) a.findViewById(R.id.vn_tv)).getText().toString());
        assertTrue(toolbar.getMenu().findItem(R.id.action_share).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_settings).isVisible());

        // Sharing starts a chooser wrapping an intent whose text is the share_app_link string.
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.share_app_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsFromTheReadingScreenChangeItsPage() throws Exception {
        ContentActivity reading = reading();
        // With FontSize1 unset, the page starts at 20px.
        assertTrue(html(reading).contains("font-size:20px"));
        reading.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The settings action starts PrefsNewActivity for a result; it is then built by hand from
        // the same intent.
        ShadowActivity.IntentForResult opened = shadowOf(reading).getNextStartedActivityForResult();
        assertEquals(PrefsNewActivity.class.getName(), opened.intent.getComponent().getClassName());

        PrefsNewActivity settings = Robolectric.buildActivity(PrefsNewActivity.class, opened.intent).setup().get();
        idle();
        // The fragment sits in android.R.id.content; Hidden_M1 must be left off the screen while
        // every listed key is present.
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNull(fragment.findPreference("Hidden_M1"));
        for (String key : new String[] {"FontType1", "LineSpace", "AyatTxt1", "MlzInfo", "keepScreenOn", "LastPage1", "NotifyMe"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        assertEquals(17, ((ListPreference) fragment.findPreference("FontType1")).getEntryValues().length);
        ((ListPreference) fragment.findPreference("FontSize1")).setValue("3");
        // The value set on the list preference must land in the "prefs" store that the reading
        // screen reads.
        assertEquals("3", prefs.getString("FontSize1", ""));

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // The result is delivered by hand and the rebuilt page is waited for: FontSize1 "3" takes
        // the page from 20px to 40px.
        shadowOf(reading).receiveResult(opened.intent, Activity.RESULT_OK, null);
        drain(reading);
        assertTrue(html(reading).contains("font-size:40px"));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void olderSettingsScreen() {
        // The older PreferenceActivity screen must also leave out Hidden_M1 and still list rows.
        ActivityController<PrefActivity> c = Robolectric.buildActivity(PrefActivity.class).setup();
        PrefActivity a = c.get();
        assertNull(a.findPreference("Hidden_M1"));
        assertNotNull(a.findPreference("InfoCat1"));
        assertTrue(a.getListView().getAdapter().getCount() > 0);
        // It writes the store the reading screen reads
        ((CheckBoxPreference) a.findPreference("MlzInfo")).setChecked(true);
        assertTrue(prefs.getBoolean("MlzInfo", false));
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void colourAndNightModeReachTheReadingScreen() throws Exception {
        // No app screen starts ThemeActivity: its host opens it by an explicit intent
        ThemeActivity t = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertEquals(t.getString(R.string.menu_color), ((TextView) t.findViewById(R.id.toolTxt)).getText().toString());
        // Choosing colour row 3 stores 3 under SelectedBackColor1 and underlines that row in
        // primary_text.
        t.findViewById(R.id.Color_Layout_3).performClick();
        assertEquals(3, prefs.getInt("SelectedBackColor1", -1));
        int under = t.getResources().getColor(R.color.primary_text);
        assertEquals(under, ((ColorDrawable) t.findViewById(R.id.Color_Layout_3_under).getBackground()).getColor());
        // Choosing row 1 moves the underline: row 3's underline turns to colour 0 and row 1's
        // takes primary_text.
        t.findViewById(R.id.Color_Layout_1).performClick();
        assertEquals(0, ((ColorDrawable) t.findViewById(R.id.Color_Layout_3_under).getBackground()).getColor());
        assertEquals(under, ((ColorDrawable) t.findViewById(R.id.Color_Layout_1_under).getBackground()).getColor());
        // Home finishes with RESULT_OK, and a freshly built reading page then uses page_back_1 as
        // its background.
        shadowOf(t).clickMenuItem(android.R.id.home);
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertTrue(html(reading()).contains("background-color:" + hex(t.getResources().getColor(R.color.page_back_1))));

        // The saved choice is underlined again; the night switch hides the colour rows
        t = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertEquals(under, ((ColorDrawable) t.findViewById(R.id.Color_Layout_1_under).getBackground()).getColor());
        ((SwitchCompat) t.findViewById(R.id.swt_night)).setChecked(true);
        // The night switch stores NightMode and hides the back_all colour rows; the page then gets
        // a fixed #222222 background and #ffffff text.
        assertTrue(prefs.getBoolean("NightMode", false));
        assertEquals(View.GONE, t.findViewById(R.id.back_all).getVisibility());
        assertTrue(html(reading()).contains("background-color:#222222;color:#ffffff"));
    }

    @Test
    public void splashOpensActivity1OnBothPaths() {
        // Without FirstRun the splash starts Activity1 during setup, finishes and stores FirstRun
        // 1.
        prefs.edit().remove("FirstRun").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<NewSplashActivity> c = Robolectric.buildActivity(NewSplashActivity.class, launch).setup();
        assertEquals(Activity1.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        assertEquals(1, prefs.getInt("FirstRun", 0));
        // Full screen on focus
        c.windowFocusChanged(true);
        // On this API level, focus sets the system bars to reappear transiently on a swipe.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                c.get().getWindow().getInsetsController().getSystemBarsBehavior());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 21 by reflection so the splash takes its older-platform path; the
        // finally block restores it so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            NewSplashActivity old = Robolectric.buildActivity(NewSplashActivity.class, launch).setup().get();
            // This second start has FirstRun 1 and SDK_INT 21: nothing is started at setup, and
            // the first child of the splash layout shows app_name.
            assertNull(shadowOf(old).getNextStartedActivity());
            ViewGroup splash = (ViewGroup) ((ViewGroup) old.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(app.getString(R.string.app_name), ((TextView) splash.getChildAt(0)).getText().toString());
            // Focus below API 30: the immersive flags
            old.onWindowFocusChanged(true);
            assertEquals(5894, old.getWindow().getDecorView().getSystemUiVisibility());
            // Advancing the looper by 999 ms runs the delayed start of Activity1, so its delay
            // falls within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
            assertEquals(Activity1.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
            assertTrue(old.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
