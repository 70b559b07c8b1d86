/*
 * Shows one lesson's pages as generated HTML in a web view, with page navigation, bookmarks, night
 * mode, search, sharing, copying and user font and colour settings. A static openPage fills the
 * page record, title and page count from the lesson database. renderPage, and reloadPage when the
 * options menu exists, turn that record into an HTML document, then save the position and set up
 * the buttons. Both methods end by shutting down pageLoader's executor, so they expect pageLoader
 * to be set first. shareText and copyText likewise end by shutting down shareTask's executor. Most
 * preferences live in the "prefs" store and are re-read on each render, so a setting change
 * appears on the next load.
 */
package raltanix.courses.malazim;

import search.SearchQueryListener;

import util.PathUtil;

import callbacks.ResultCallbackHandler;

import content.PageContent;

import app.ui.ConfirmDialogListener;
import app.ui.DeletePageDialogListener;
import app.ui.EmojiMatcher;
import app.ui.ListenerHolder;
import app.ui.MalazmDatabase;
import app.ui.PageFinishedClient;
import app.ui.PageTextLoader;
import app.ui.PageTextTask;
import app.ui.SearchCollapseListener;
import app.ui.TouchHandler;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.Locale;

public class ContentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Loader for the current page. Each new load replaces it, and renderPage and reloadPage shut
     * down its executor when they finish.
     */
    public EmojiMatcher pageLoader;
    /**
     * Task behind the share and copy menu actions. shareText and copyText shut down its executor,
     * so it must be set before either runs.
     */
    public PageTextTask shareTask;
    public TextView titleView;
    public TextView pageCounter;
    public MyTextVeiw webView;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public MalazmDatabase database;
    public LinearLayout backgroundLayout;
    public LinearLayout bottomBar;
    public SharedPreferences prefs;
    /**
     * Lesson id taken from the launching intent. 0 means none, and then no page load is started.
     */
    public int malazimId;
    public String title;
    /**
     * Record of the page now shown. Its trimmed text is the body of the HTML, and its pageNumber
     * is the stored resume position.
     */
    public PageContent pageRecord;
    /**
     * Number of pages in the lesson, counted only when openPage runs with mode 0. It sets the
     * upper bound for next-page navigation.
     */
    public int pageCount;
    public Menu actionModeMenu;
    public Toolbar toolbar;
    public MenuItem searchItem;
    public SearchView searchView;
    public MenuItem bookmarkItem;
    /**
     * Reference to this activity, used as the context for the unbookmark confirmation dialog.
     */
    public ContentActivity activity;
    public ActivityResultLauncher<Intent> launcher;
    /**
     * Zero-based index of the page shown. The counter displays it plus one, and it is saved as the
     * last page read.
     */
    public int pageIndex = 0;
    /**
     * First action mode seen since the last one finished. It stays null when no action mode is
     * active.
     */
    public ActionMode actionMode = null;
    public boolean nightMode = false;
    /**
     * CSS colour strings without the leading opaque "ff" alpha, filled in by applyTheme for the
     * HTML body.
     */
    public String backColor = "";
    public int fontSize = 0;
    public String textColor = "";
    public int lineSpacing = 0;
    public String fontName = "";
    /**
     * Id of this page's row in the book table. 0 means the page has no bookmark, and it decides
     * both the menu icon and what the bookmark action does.
     */
    public int bookmarkId = 0;
    /**
     * Content type from the intent, 1 by default. Types 1, 5 and 8 may resume at the stored page.
     * Types 2 and 7 carry a search key. Types 2, 6 and 7 each get their own web view client mode.
     */
    public int contentType = 0;
    /**
     * Search text from the intent's "key1" extra, set only for content types 2 and 7.
     */
    public String searchKey = "";

    public ContentActivity() {
    }

    /**
     * Fills activity's page record, title and, for mode 0, the page count for lesson mlzId. Any
     * exception abandons the remaining steps and leaves earlier assignments in place. With mode 0,
     * content type 1, 5 or 8 and the "LastPage1" preference on (the default), the activity jumps
     * to the stored pageNumber. For example, a stored page 4 sets pageIndex to 4 and reloads the
     * record for page 4. Other types keep the page that was asked for. The bookmark lookup uses
     * activity.malazimId and activity.pageIndex, not the arguments. The method closes the
     * activity's database helper on the way out.
     */
    public static void openPage(int mlzId, int page, int mode, ContentActivity activity) {
        try {
            PageContent content = MalazmDatabase.getPageContent(mlzId, page);
            activity.pageRecord = content;
            activity.title = content.title;
            // pageNumber of the fetched record is the lesson's stored position, used below when
            // resuming.
            int lastPage = content.pageNumber;
            if (mode == 0) {
                // Count the pages of this lesson
                int count = 0;
                try {
                    // The query groups by the lesson id, so a lesson with no pages returns no row
                    // and the count stays 0. Any failure here also leaves 0.
                    String query = "SELECT count(mlz_id) from malazim_pages where mlz_id = " + mlzId + " group by mlz_id";
                    SQLiteDatabase db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    Cursor cursor = db.rawQuery(query, null);
                    if (cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                    cursor.close();
                    db.close();
                } catch (Exception e) {
                }
                activity.pageCount = count;
            }
            // Defaults to true, so resuming is on until the user turns it off.
            boolean resumeLastPage = activity.prefs.getBoolean("LastPage1", true);
            int type = activity.contentType;
            if ((type == 1 || type == 5 || type == 8) && mode == 0 && resumeLastPage) {
                activity.pageIndex = lastPage;
                activity.pageRecord = MalazmDatabase.getPageContent(mlzId, lastPage);
            }
            activity.bookmarkId = MalazmDatabase.findBookId(activity.malazimId, activity.pageIndex);
            // Ids 67 through 91 get a fixed prefix on the title. Landscape joins it with " - ".
            // Portrait puts it on its own line, which suits the narrower title area.
            if (mlzId >= 67 && mlzId <= 91) {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.title = "دروس رمضان - " + activity.title;
                } else {
                    activity.title = "دروس رمضان\n" + activity.title;
                }
            }
            MalazmDatabase db = activity.database;
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the full page HTML, loads it, then updates the title, the counter, the stored
     * position and the button states. It picks the web view client for the content type. Any
     * exception inside the try cuts the rest short, but the loader's executor is shut down
     * afterwards in every case.
     */
    public final void renderPage() {
        try {
            // The keep-screen-on flag is only ever added here, never cleared.
            if (prefs.getBoolean("keepScreenOn", false)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // applyTheme must run before the HTML is built, because it sets backColor and
            // textColor. loadFontSettings sets fontName, fontSize and lineSpacing.
            applyTheme();
            loadFontSettings();
            String body = highlightMarks(pageRecord.text.trim());
            // With a named font, the head declares an @font-face pointing at the app's asset "f"
            // folder. With "-", only the justify class is defined. Size and line height come out
            // as, for example, "font-size:30px;line-height:230%".
            String html = (!fontName.equals("-")
                    ? "<!doctype html><html dir=rtl><head><style type=\"text/css\">@font-face {    font-family: MyFont;    src: url(\"file:///android_asset/f/"
                    + fontName
                    + ".ttf\")}body {    font-family: MyFont;}.justify {    text-align: justify;    text-justify: inter-word;}</style><meta charset=\"UTF-8\"></head><body style=background-color:"
                    + backColor + ";color:" + textColor + ";text-style:bold;text-align:right;font-size:" + fontSize + "px;line-height:" + lineSpacing
                    + "%;word-wrap:break-word><div id=\"all_\" class=\"justify\">"
                    : "<!doctype html><html dir=rtl><head><meta charset=\"UTF-8\"><style type=\"text/css\">.justify {    text-align: justify;    text-justify: inter-word;}</style></head><body style=background-color:"
                    + backColor + ";color:" + textColor + ";text-style:bold;text-align:right;font-size:" + fontSize + "px;line-height:" + lineSpacing
                    + "%;word-wrap:break-word><div id=\"all_\" class=\"justify\">") + body;
            // replaceAll treats "\\n" as a regex for a newline character, so each real line break
            // in the text becomes a <br/>.
            String page = (html + "</div></body></html>").replaceAll("\\n", "<br/>");
            // Below API 18 the data is loaded without a base URL. Newer versions use the asset
            // font folder as the base.
            if (Build.VERSION.SDK_INT < 18) {
                webView.loadData(page, "text/html; charset=utf-8", "utf-8");
            } else {
                webView.loadDataWithBaseURL("file:///android_asset/f/", page, "text/html; charset=utf-8", "utf-8", null);
            }
            titleView.setText(title);
            // For pageIndex 0 of 12 pages this shows " 1 / 12 ".
            pageCounter.setText(" " + (pageIndex + 1) + " / " + pageCount + " ");
            // Saves the last lesson, title and page so they can be reopened later. The lesson
            // table's last page is also updated.
            SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            editor.putInt("LastMalz", malazimId);
            editor.putString("LastMlzTitle", title);
            editor.putInt("LastMlzPage", pageIndex);
            editor.apply();
            MalazmDatabase.updateLastPage(malazimId, pageIndex);
            // On the last page (index pageCount-1) next is disabled, and on index 0 previous is
            // disabled. With pageCount 0, index 0 disables previous only.
            nextButton.setEnabled(pageIndex != pageCount - 1);
            prevButton.setEnabled(pageIndex != 0);
            if (nightMode) {
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                prevButton.setColorFilter(ContextCompat.getColor(this, R.color.night_page_button_tint), mode);
                nextButton.setColorFilter(ContextCompat.getColor(this, R.color.night_page_button_tint), mode);
            }
            // Types 2, 6 and 7 map to client modes 0, 1 and 2. Every other type uses mode 3.
            int type = contentType;
            if (type == 2) {
                webView.setWebViewClient(new PageFinishedClient(this, 0));
            } else if (type == 6) {
                webView.setWebViewClient(new PageFinishedClient(this, 1));
            } else if (type == 7) {
                webView.setWebViewClient(new PageFinishedClient(this, 2));
            } else {
                webView.setWebViewClient(new PageFinishedClient(this, 3));
            }
        } catch (IndexOutOfBoundsException e) {
        } catch (Exception e) {
        }
        pageLoader.executor.shutdown();
    }

    /**
     * Rebuilds and reloads the current page after a theme or settings change, using the same HTML
     * head as renderPage joined with the body by PathUtil.concat. Unlike renderPage, it also
     * refreshes the bookmark icon and looks up bookmarkId again. It leaves the title and web view
     * client alone. It needs bookmarkItem, which is set in onCreateOptionsMenu, and pageLoader,
     * whose executor it shuts down.
     */
    public final void reloadPage() {
        applyTheme();
        loadFontSettings();
        String body = highlightMarks(pageRecord.text.trim());
        String page = (PathUtil.concat(!fontName.equals("-")
                ? "<!doctype html><html dir=rtl><head><style type=\"text/css\">@font-face {    font-family: MyFont;    src: url(\"file:///android_asset/f/"
                + fontName
                + ".ttf\")}body {    font-family: MyFont;}.justify {    text-align: justify;    text-justify: inter-word;}</style><meta charset=\"UTF-8\"></head><body style=background-color:"
                + backColor + ";color:" + textColor + ";text-style:bold;text-align:right;font-size:" + fontSize + "px;line-height:" + lineSpacing
                + "%;word-wrap:break-word><div id=\"all_\" class=\"justify\">"
                : "<!doctype html><html dir=rtl><head><meta charset=\"UTF-8\"><style type=\"text/css\">.justify {    text-align: justify;    text-justify: inter-word;}</style></head><body style=background-color:"
                + backColor + ";color:" + textColor + ";text-style:bold;text-align:right;font-size:" + fontSize + "px;line-height:" + lineSpacing
                + "%;word-wrap:break-word><div id=\"all_\" class=\"justify\">", body) + "</div></body></html>")
                .replaceAll("\\n", "<br/>");
        if (Build.VERSION.SDK_INT < 18) {
            webView.loadData(page, "text/html; charset=utf-8", "utf-8");
            // Below API 18 the web view is also told to reload after loadData.
            webView.reload();
        } else {
            webView.loadDataWithBaseURL("file:///android_asset/f/", page, "text/html; charset=utf-8", "utf-8", null);
        }
        // This editor is applied here, then given the page index and committed further down. The
        // same editor therefore writes all three position keys.
        SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putInt("LastMalz", malazimId);
        editor.putString("LastMlzTitle", title);
        editor.apply();
        pageCounter.setText(" " + (pageIndex + 1) + " / " + pageCount + " ");
        nextButton.setEnabled(pageIndex != pageCount - 1);
        prevButton.setEnabled(pageIndex != 0);
        if (nightMode) {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            prevButton.setColorFilter(ContextCompat.getColor(this, R.color.night_page_button_tint), mode);
            nextButton.setColorFilter(ContextCompat.getColor(this, R.color.night_page_button_tint), mode);
        }
        // Assigning and testing in one step keeps bookmarkId in line with the page now shown. 0
        // gives the tinted empty icon.
        if ((bookmarkId = MalazmDatabase.findBookId(malazimId, pageIndex)) == 0) {
            bookmarkItem.setIcon(R.mipmap.bookmark_empty);
            bookmarkItem.getIcon().setColorFilter(ContextCompat.getColor(this, R.color.reading_title_text), PorterDuff.Mode.SRC_IN);
        } else {
            bookmarkItem.setIcon(R.mipmap.bookmark_filled);
        }
        editor.putInt("LastMlzPage", pageIndex);
        editor.commit();
        MalazmDatabase.updateLastPage(malazimId, pageIndex);
        pageLoader.executor.shutdown();
    }

    /**
     * Sets nightMode from the "NightMode" preference and colours the layout, bars, title, counter
     * and page buttons to match. It also sets the CSS strings textColor and backColor. Night mode
     * uses fixed colours. Day mode takes the background from "SelectedBackColor1": 6 is a custom
     * colour, 1 to 5 are resource colours, and any other value uses page_back_0. Any exception
     * stops the colouring partway through.
     */
    public final void applyTheme() {
        boolean night = nightMode = prefs.getBoolean("NightMode", false);
        try {
            if (night) {
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.night_page_back));
                pageCounter.setTextColor(getResources().getColor(R.color.night_title_text));
                titleView.setTextColor(getResources().getColor(R.color.night_title_text));
                textColor = "#FFFFFFFF";
                backColor = "#FF222222";
                toolbar.setBackgroundColor(getResources().getColor(R.color.night_toolbar_back));
                bottomBar.setBackgroundResource(R.drawable.night_reading_bar_back);
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                prevButton.setColorFilter(ContextCompat.getColor(this, R.color.night_page_button_tint), mode);
                nextButton.setColorFilter(ContextCompat.getColor(this, R.color.night_page_button_tint), mode);
            } else {
                toolbar.setBackgroundColor(getResources().getColor(R.color.reading_toolbar_back));
                bottomBar.setBackgroundResource(R.drawable.reading_bar_back);
                pageCounter.setTextColor(getResources().getColor(R.color.reading_title_text));
                titleView.setTextColor(getResources().getColor(R.color.reading_title_text));
                // Reads the colour resource in its string form so it can go into CSS.
                textColor = getResources().getString(R.color.page_text);
                int selected = prefs.getInt("SelectedBackColor1", 0);
                if (selected == 6) {
                    // 999 is the marker for no custom colour saved. It falls back to #FFEEEEEE,
                    // which becomes "#eeeeee" for CSS.
                    int customColor = prefs.getInt("BackColor1", 999);
                    if (customColor == 999) {
                        backColor = "#FFEEEEEE";
                        backgroundLayout.setBackgroundColor(0xFFEEEEEE);
                    } else {
                        // Masking drops the alpha, so 0xFF336699 becomes "#336699".
                        backColor = String.format("#%06X", Integer.valueOf(customColor & 0xffffff));
                        backgroundLayout.setBackgroundColor(customColor);
                    }
                } else if (selected == 5) {
                    backColor = String.format("#%06X", Integer.valueOf(getResources().getColor(R.color.page_back_5) & 0xffffff));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.page_back_5));
                } else if (selected == 4) {
                    backColor = String.format("#%06X", Integer.valueOf(getResources().getColor(R.color.page_back_4) & 0xffffff));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.page_back_4));
                } else if (selected == 3) {
                    backColor = String.format("#%06X", Integer.valueOf(getResources().getColor(R.color.page_back_3) & 0xffffff));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.page_back_3));
                } else if (selected == 2) {
                    backColor = String.format("#%06X", Integer.valueOf(getResources().getColor(R.color.page_back_2) & 0xffffff));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.page_back_2));
                } else if (selected == 1) {
                    backColor = String.format("#%06X", Integer.valueOf(getResources().getColor(R.color.page_back_1) & 0xffffff));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.page_back_1));
                } else {
                    backColor = String.format("#%06X", Integer.valueOf(getResources().getColor(R.color.page_back_0) & 0xffffff));
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.page_back_0));
                }
                PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
                prevButton.setColorFilter(ContextCompat.getColor(this, R.color.page_button_tint), mode);
                nextButton.setColorFilter(ContextCompat.getColor(this, R.color.page_button_tint), mode);
            }
            // CSS colours without the opaque alpha prefix
            textColor = textColor.toLowerCase().replace("#ff", "#");
            // For example, "#FFFFFFFF" becomes "#ffffffff" and then "#ffffff", and "#FF222222"
            // becomes "#222222".
            backColor = backColor.toLowerCase().replace("#ff", "#");
        } catch (Exception e) {
        }
    }

    /**
     * Sends text through the system share chooser. When "MlzInfo" is on, a prefix and the lesson
     * title come first on their own line. It reloads prefs from the store, and it shuts down
     * shareTask's executor afterwards, so shareTask must already be set.
     */
    public final void shareText(String text) {
        if ((prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE)).getBoolean("MlzInfo", false)) {
            text = getString(R.string.share_lesson_prefix) + title + "\n" + text;
        }
        // replace is literal here, so only the two characters backslash and n are turned into the
        // platform line separator. Real newlines pass through unchanged.
        String shared = Build.VERSION.SDK_INT >= 19 ? text.replace("\\n", System.lineSeparator())
                : text.replace("\\n", System.getProperty("line.separator"));
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", shared);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.Talk_with)));
        shareTask.executor.shutdown();
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        actionModeMenu = null;
        actionMode = null;
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // If a mode is already recorded, that one is kept, and its menu is exposed through
        // actionModeMenu.
        if (actionMode == null) {
            actionMode = mode;
        }
        actionModeMenu = actionMode.getMenu();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View view) {
        try {
            // JavaScript is switched on again on every click before navigating.
            webView.getSettings().setJavaScriptEnabled(true);
            // Next moves from index 3 to 4 of 10 pages by setting pageIndex first and then
            // starting a loader with mode 1 for the new page. Nothing happens on the last page, or
            // when the lesson id is 0.
            if (view.getId() == R.id.btn_next_page) {
                int current = pageIndex;
                if (current != pageCount - 1) {
                    int next = pageIndex = current + 1;
                    int mlzId = malazimId;
                    if (mlzId != 0) {
                        (pageLoader = new EmojiMatcher(mlzId, next, 1, this)).runAsync();
                        return;
                    }
                }
            } else if (view.getId() == R.id.btn_prev_page) {
                // Previous mirrors next: index 0 is a no-op, otherwise pageIndex drops by one
                // before the loader starts.
                int current = pageIndex;
                if (current != 0) {
                    int previous = pageIndex = current - 1;
                    int mlzId = malazimId;
                    if (mlzId != 0) {
                        (pageLoader = new EmojiMatcher(mlzId, previous, 1, this)).runAsync();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Applies the Arabic locale again, so a configuration change such as rotation does not
        // bring back the system locale.
        applyArabicLocale();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Reads the intent and any saved state, binds the views, and starts loading the first page
        // when a lesson id is present. It shows a one-time hint dialog and registers the result
        // launcher and the back handler.
        super.onCreate(bundle);
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        setContentView(R.layout.activity_content);
        applyArabicLocale();
        activity = this;
        (toolbar = findViewById(R.id.toolbar)).setTitle("");
        toolbar.findViewById(R.id.toolbar_title).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView subtitle = toolbar.findViewById(R.id.toolbar_subtitle);
        if (subtitle != null) {
            subtitle.setVisibility(View.GONE);
        }
        try {
            Intent intent = getIntent();
            malazimId = intent.getIntExtra("mlz_id", 0);
            contentType = intent.getIntExtra("type", 1);
            // A saved "PAGE" string from onSaveInstanceState wins over the intent's page extra, so
            // recreation keeps the reader's place.
            if (bundle != null) {
                pageIndex = Integer.parseInt((String) bundle.getCharSequence("PAGE"));
            } else {
                pageIndex = intent.getIntExtra("page", 0);
            }
            int type = contentType;
            if (type == 2 || type == 7) {
                searchKey = intent.getStringExtra("key1");
            }
        } catch (Exception e) {
            // Any failure reading the extras resets both values. Lesson id 0 then means no loader
            // is started below.
            malazimId = 0;
            pageIndex = 0;
        }
        backgroundLayout = findViewById(R.id.reading_background);
        bottomBar = findViewById(R.id.reading_bottom_bar);
        database = new MalazmDatabase(this);
        (webView = findViewById(R.id.page_web_view)).getSettings().setJavaScriptEnabled(true);
        pageCounter = findViewById(R.id.page_counter);
        titleView = findViewById(R.id.lesson_title);
        prevButton = findViewById(R.id.btn_prev_page);
        nextButton = findViewById(R.id.btn_next_page);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Each button also gets a touch handler, with 0 for previous and 1 for next, next to its
        // click listener.
        prevButton.setOnTouchListener(new TouchHandler(0, this));
        nextButton.setOnTouchListener(new TouchHandler(1, this));
        int mlzId = malazimId;
        // The first load uses mode 0 and the page index resolved above.
        if (mlzId != 0) {
            (pageLoader = new EmojiMatcher(mlzId, pageIndex, 0, this)).runAsync();
        }
        // First-run hint dialog
        if (Build.VERSION.SDK_INT >= 19
                && (prefs.getString("FirstTimeContent", "").isEmpty() || prefs.getString("FirstTimeContent", "").equals("0"))) {
            Dialog dialog = new Dialog(this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_first_hint);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView hintTitle = dialog.findViewById(R.id.hint_title);
            TextView hintText = dialog.findViewById(R.id.hint_text);
            hintTitle.setText(getResources().getString(R.string.first_hint_title));
            hintText.setText(getResources().getString(R.string.first_hint_text));
            dialog.show();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("FirstTimeContent", "1");
            editor.apply();
        }
        ResultCallbackHandler callback = new ResultCallbackHandler(5, this);
        // registerForActivityResult has to be called while the activity is being created, before
        // it is started, which is why the launcher is made here.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
        getOnBackPressedDispatcher().addCallback(this, new ListenerHolder(this, 1));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_content, menu);
        boolean night = (prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE)).getBoolean("NightMode", false);
        MenuItem nightItem = menu.findItem(R.id.action_night_mode);
        if (nightItem != null) {
            nightItem.setChecked(night);
        } else {
            SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean("NightMode", false);
            editor.apply();
        }
        MenuItem bookmark = menu.findItem(R.id.action_bookmark);
        bookmarkItem = bookmark;
        if (bookmarkId == 0) {
            bookmark.setIcon(R.mipmap.bookmark_empty);
            bookmarkItem.getIcon().setColorFilter(ContextCompat.getColor(this, R.color.reading_title_text), PorterDuff.Mode.SRC_IN);
        } else {
            bookmark.setIcon(R.mipmap.bookmark_filled);
        }
        SearchView actionView = (SearchView) (searchItem = menu.findItem(R.id.action_search)).getActionView();
        searchView = actionView;
        // The query listener is attached only when the search item has an action view. The expand
        // listener is set either way.
        if (actionView != null) {
            actionView.setBackgroundColor(getResources().getColor(R.color.search_view_back));
            searchView.setOnQueryTextListener(new SearchQueryListener(15, this));
        }
        searchItem.setOnActionExpandListener(new SearchCollapseListener(this, 0, menu));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MalazmDatabase db = database;
        if (db != null) {
            db.close();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, including ids not handled here, so nothing is passed on to
        // the superclass.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        int savedId = 0;
        if (itemId == R.id.action_night_mode) {
            // Toggles the checked state, saves it as "NightMode", and starts a mode-0 load of the
            // current page so the theme is applied again.
            prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
            editor.putBoolean("NightMode", item.isChecked());
            editor.apply();
            (pageLoader = new EmojiMatcher(malazimId, pageIndex, 0, this)).runAsync();
            return true;
        }
        if (itemId == R.id.action_bookmark) {
            // With no bookmark, one row is added to book. Its id is one more than the current
            // maximum, and it holds the lesson's id and name from malazm, the page index and the
            // local time. If malazm has no row for the lesson, nothing is inserted, the select
            // finds nothing, and bookmarkId stays 0.
            if (bookmarkId == 0) {
                int mlzId = malazimId;
                int page = pageIndex;
                String insert = "insert into book SELECT (select max(book.id) from book)+1 as iid,malazm.mlz_id, malazm.mlz_name ,"
                        + page + ",datetime('now', 'localtime')  FROM malazm WHERE        (malazm.mlz_id =" + mlzId + ")";
                Cursor cursor = null;
                SQLiteDatabase db = null;
                try {
                    db = SQLiteDatabase.openDatabase(MalazmDatabase.databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    db.execSQL(insert);
                    String select = "select id from book where mlz_id = " + mlzId + " and pageNo =" + page;
                    cursor = db.rawQuery(select, null);
                    int id = 0;
                    // If several rows match the lesson and page, the last one read wins.
                    while (cursor.moveToNext()) {
                        id = cursor.getInt(0);
                    }
                    savedId = id;
                } catch (Exception e) {
                } finally {
                    if (db != null) {
                        db.close();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                bookmarkId = savedId;
                // The icon turns filled only when an id was read back. A failure leaves savedId 0
                // and the icon unchanged.
                if (savedId > 0) {
                    bookmarkItem.setIcon(R.mipmap.bookmark_filled);
                }
            } else {
                // An existing bookmark instead asks for confirmation. One ConfirmDialogListener
                // handles both buttons.
                String yes = getString(R.string.yes);
                String no = getString(R.string.no);
                ConfirmDialogListener listener = new ConfirmDialogListener(0, this);
                new AlertDialog.Builder(activity)
                        .setMessage("هل تريد الغاء العلامة ؟")
                        .setPositiveButton(yes, listener).setNegativeButton(no, listener).show();
            }
        } else {
            if (itemId == R.id.action_settings) {
                // The settings screen's result goes to the callback registered in onCreate.
                // Reorder-to-front brings an existing settings screen forward rather than starting
                // another.
                launcher.launch(new Intent(this, PrefsNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                return true;
            }
            if (itemId == R.id.action_share_page) {
                // Share uses task mode 2 and copy uses mode 1. Both keep the task in shareTask and
                // run a PageTextLoader on its executor, and shareText or copyText later shut that
                // executor down.
                PageTextTask task = new PageTextTask(malazimId, 2, this);
                shareTask = task;
                PageTextLoader loader = new PageTextLoader(task, 0);
                task.executor.execute(loader);
                return true;
            }
            if (itemId == R.id.action_copy_page) {
                PageTextTask task = new PageTextTask(malazimId, 1, this);
                shareTask = task;
                PageTextLoader loader = new PageTextLoader(task, 0);
                task.executor.execute(loader);
                return true;
            }
            if (itemId == R.id.action_nextListener) {
                // Steps through web view search matches, forward for next and backward for
                // previous.
                webView.findNext(true);
                return true;
            }
            if (itemId == R.id.action_prevListener) {
                webView.findNext(false);
                return true;
            }
            if (itemId == R.id.action_notes) {
                Intent intent = new Intent(this, NotesActivity.class);
                intent.putExtra("mlz_id", malazimId);
                intent.putExtra("mlz_name", title);
                // The notes screen gets the lesson id and title and is started with the new-task
                // flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
            if (itemId == R.id.action_delete_edits) {
                String message = getString(R.string.confirm_delete_page_edits);
                String yes = getString(R.string.yes);
                String no = getString(R.string.no);
                DeletePageDialogListener listener = new DeletePageDialogListener(this, this);
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(yes, listener)
                        .setNegativeButton(no, listener).show();
            }
        }
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // System.gc only requests a collection, and the runtime may ignore it.
        System.gc();
    }

    @Override
    public final void onResume() {
        System.gc();
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored as a string, and onCreate parses it back with Integer.parseInt.
        bundle.putCharSequence("PAGE", "" + pageIndex);
    }

    /**
     * Puts text on the clipboard with the same optional title prefix and literal "\\n" conversion
     * as shareText, then shows a toast. It ends by shutting down shareTask's executor.
     */
    public final void copyText(String text) {
        if ((prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE)).getBoolean("MlzInfo", false)) {
            text = getString(R.string.share_lesson_prefix) + title + "\n" + text;
        }
        String copied = Build.VERSION.SDK_INT >= 19 ? text.replace("\\n", System.lineSeparator())
                : text.replace("\\n", System.getProperty("line.separator"));
        ((ClipboardManager) getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Copy", copied));
        Toast.makeText(this, getResources().getString(R.string.copied), Toast.LENGTH_LONG).show();
        shareTask.executor.shutdown();
    }

    /**
     * Makes "ar" the default locale and applies it to the base context's resources, so strings and
     * layout direction come from the Arabic resources.
     */
    public final void applyArabicLocale() {
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Turns plain page text into styled HTML by replacing markers. "AyatTxt1" "0" wraps each {…}
     * in a background highlight, "1" colours it instead, and any other value leaves braces alone.
     * "***" becomes a large coloured star. X1X and X2X open and close a highlight, and each
     * marker's text stays inside a zero-width, transparent span. String.replace does not rescan
     * its own output, so the X1X placed in a replacement is not replaced again.
     */
    public final String highlightMarks(String text) {
        // Also refreshes nightMode, because this method may pick colours before applyTheme has
        // run.
        nightMode = prefs.getBoolean("NightMode", false);
        String ayatStyle = prefs.getString("AyatTxt1", "0");
        // Day-mode highlight opening tag, using the page text colour with its "ff" alpha removed.
        String markOpen = PathUtil.concatThree("<mark style='background-color:rgba(171,255,50, 0.40);color:",
                getResources().getString(R.color.page_text).toLowerCase().replace("#ff", "#"),
                ";' ><span style='font-size:0px;color:rgba(0,0,0,0);display: inline-block; vertical-align: middle; align-content: baseline; text-align: center;width:0px;'>X1X</span>");
        if (ayatStyle.equals("0")) {
            text = text.replace("{",
                    "<span style=\"background-color:"
                    + (nightMode ? "rgba(265,265,265,0.25)" : getResources().getString(R.string.ayat_back_css)) + ";\">{")
                    .replace("}", "}</span>");
        } else if (ayatStyle.equals("1")) {
            text = text.replace("{",
                    "<span style=\"color:"
                    + (nightMode ? "#A1D0F6" : getResources().getString(R.color.ayat_text).toLowerCase().replace("#ff", "#")) + ";\">{")
                    .replace("}", "}</span>");
        }
        // Night mode uses white text inside the highlight instead of the page text colour.
        if (nightMode) {
            return text.replace("***",
                    "<strong id=dxm_ style='color: rgba(229, 184, 11,1);font-size: 41px;font-weight: bolder;padding-left: 5px;padding-right: 5px;display: inline-block;vertical-align: middle;text-align: center;'>*</strong>")
                    .replace("X1X",
                    "<mark style='background-color:rgba(171,255,50, 0.40);color:#FFF;' ><span style='font-size:0px;color:rgba(0,0,0,0);display: inline-block; vertical-align: middle; align-content: baseline; text-align: center;width:0px;'>X1X</span>")
                    .replace("X2X",
                    "<span style='font-size:0px;color:rgba(0,0,0,0);display: inline-block; vertical-align: middle; align-content: baseline; text-align: center;width:0px;'>X2X</span></mark>");
        }
        return text.replace("***",
                "<strong id=dxm_ style='color: rgba(229, 184, 11,1);font-size: 41px;font-weight: bolder;padding-left: 5px;padding-right: 5px;display: inline-block;vertical-align: middle;text-align: center;'>*</strong>")
                .replace("X1X", markOpen)
                .replace("X2X",
                "<span style='font-size:0px;color:rgba(0,0,0,0);display: inline-block; vertical-align: middle; align-content: baseline; text-align: center;width:0px;'>X2X</span></mark>");
    }

    /**
     * Reads the text settings into fields. "LineSpace" on gives 230% line height, off gives 140%.
     * "FontSize1" maps "0" to "4" onto 10, 20, 30, 40 and 50 px. The default "1", like any unknown
     * value, gives 20. "FontType1" picks an asset font name from "2" to "17". The default "1",
     * like any unknown value, gives "-".
     */
    public final void loadFontSettings() {
        try {
            // Reloads prefs from the store first, so changes made on the settings screen are
            // picked up.
            if ((prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE)).getBoolean("LineSpace", false)) {
                lineSpacing = 230;
            } else {
                lineSpacing = 140;
            }
            String size = prefs.getString("FontSize1", "1");
            switch (size) {
                case "0":
                    fontSize = 10;
                    break;
                case "2":
                    fontSize = 30;
                    break;
                case "3":
                    fontSize = 40;
                    break;
                case "4":
                    fontSize = 50;
                    break;
                default:
                    fontSize = 20;
                    break;
            }
            String type = prefs.getString("FontType1", "1");
            switch (type) {
                case "2":
                    fontName = "haradh_";
                    break;
                case "3":
                    fontName = "thu";
                    break;
                case "4":
                    fontName = "mot";
                    break;
                case "5":
                    fontName = "Nefel";
                    break;
                case "6":
                    fontName = "Scheherazade";
                    break;
                case "7":
                    fontName = "Amiri";
                    break;
                case "8":
                    fontName = "andlso";
                    break;
                case "9":
                    fontName = "Lateef";
                    break;
                case "10":
                    fontName = "Markazi";
                    break;
                case "11":
                    fontName = "ALMohanad";
                    break;
                case "12":
                    fontName = "Arslan";
                    break;
                case "13":
                    fontName = "DroidKufi";
                    break;
                case "14":
                    fontName = "NotoNastaliqUrdu";
                    break;
                case "15":
                    fontName = "ElMessiri";
                    break;
                case "16":
                    fontName = "Vazirmatn";
                    break;
                case "17":
                    fontName = "ruqaa";
                    break;
                default:
                    // "-" means the default system font
                    fontName = "-";
                    break;
            }
        } catch (Exception e) {
        }
    }
}
