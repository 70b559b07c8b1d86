/*
 * Shows a weekly schedule stored in the "prefs" SharedPreferences, using one of several layouts
 * chosen by the stored WeekType: two cards for type 1, one card for type 2, and text, link, HTML
 * or grid-list views for types 3 to 8, with a fallback layout for any other value. onCreateView
 * assigns prefs, binds the views of the chosen layout and fills them, mainly through
 * updateMlzViews, updateWeekLayout and refreshOthersView. Those methods call computeWeekState,
 * which compares the stored start date with today to pick the highlighted card or to show the
 * empty view. The refresh button, or an opening "type" argument of 1, starts an UpdateChecker that
 * is given this fragment. loadRemoteText fetches server text, and saveUpdate writes new values
 * under the same keys onCreateView reads, then replaces the fragment so the new values are shown.
 */
package app.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigationrail.NavigationRailView;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.DayRecord;
import app.net.RemoteTextLoader;
import raltanix.courses.malazim.ContentActivity;
import raltanix.courses.malazim.R;
import update.UpdateChecker;

/**
 * Passed as the click listener for the cards and the refresh button, so the onClick override below
 * handles all of them.
 */
public class WeekFragment extends BaseFragment
{

    /**
     * Set to true only when WeekType falls outside 1 to 8. No summaryView is bound in that case,
     * so onCreateView then skips the summary text.
     */
    public boolean hasNoLayout;

    /**
     * Which of these view fields get bound depends on the branch taken in onCreateView. Types 3 to
     * 8 never bind the card fields, type 2 binds no second-card fields, and only type 6 binds
     * contentWebView.
     */
    public TextView dateView;
    public TextView firstStatusView;
    public TextView secondStatusView;
    public TextView emptyView;
    public ConstraintLayout rootLayout;
    public ConstraintLayout firstCard;
    public ImageView firstImageView;
    public ConstraintLayout secondCard;
    public TextView firstMlzView;
    public ImageView secondImageView;
    public TextView secondMlzView;
    public View firstContainer;
    public View secondContainer;

    public TextView othersTitleView;
    public WebView contentWebView;
    public TextView othersBodyView;
    public TextView summaryView;
    public RecyclerView recyclerView;
    /**
     * Bound only for type 7, where it shows weekList in the grid.
     */
    public RecordAdapter listAdapter;
    /**
     * Holds DayRecord items from parseMlzDays, or stays null when the stored JSON is malformed.
     */
    public ArrayList weekList;
    /**
     * The stored WeekType. It selects the layout in onCreateView and the branches in the update
     * methods, and saveUpdate writes it back.
     */
    public int weekType;
    /**
     * Read from CurrentMlz1 and CurrentMlz2. A value of 0 means no item, so onCreateView skips
     * updateMlzViews and onClick ignores the card.
     */
    public int firstMlzId;
    public int secondMlzId;
    public UpdateChecker updateChecker;

    public RemoteTextLoader remoteLoader;

    public View rootView;
    /**
     * Set only by a successful parse in updateWeekLayout. computeWeekState reads it, so that parse
     * must run before any call to computeWeekState.
     */
    public Date currentDate;
    public String currentDateText;
    /**
     * Starts at 0 here. saveUpdate stores it as NumOfDaysForCurrMlz, which computeWeekState reads
     * for types above 2.
     */
    public int validDays;
    public String summaryText;
    public String memorizeText;
    public String reviewText;
    public String othersTitle;
    public String othersContent;
    public String othersNewText;
    /**
     * Compared with the stored FullMlzUpdateText in saveUpdate. A match after trimming means there
     * is nothing new to save.
     */
    public String fullUpdateText;
    /**
     * Becomes "no_conn" when offline or when a fetch throws, and saveUpdate then does nothing. The
     * initial "0___0" is neither "no_conn" nor "&&&ERROR&&&".
     */
    public String remoteText;
    public String gregorianDate;
    public String hijriDate;
    /**
     * Copied from the "type" argument. Only a value of 1 starts an update check as the view is
     * created.
     */
    public int openType;
    /**
     * When true, saveUpdate skips the text comparison, so its result stays 0 and the no-change
     * branch runs.
     */
    public boolean skipRemoteCheck;

    public WeekFragment()
    {
        weekList = null;
        listAdapter = null;
        hijriDate = "";
        weekType = 0; //i use this to know the type from sharedprefrences
        validDays = 0; //length in days of the current mlz week
        rootView = null;
        hasNoLayout = false;
        skipRemoteCheck = false;
        // Starts with a value that neither "no_conn" check in saveUpdate nor the retry check in
        // loadRemoteText matches.
        remoteText = "0___0";
    }

    //parses the mlz day list from JSON, returns null when the JSON is malformed
    public static ArrayList parseMlzDays(String jsonFileContent)
    {
        JSONArray dayArray;
        DayRecord record;
        ArrayList dayList = new ArrayList();
        try
        {
            dayArray = new JSONArray(jsonFileContent);
            for (int i = 0; i < dayArray.length(); i++)
            {
                JSONObject dayObject = dayArray.getJSONObject(i);
                int mlzId = Integer.parseInt(dayObject.getString("id"));
                int day = Integer.parseInt(dayObject.getString("day"));
                int page = Integer.parseInt(dayObject.getString("page"));
                String mlzPage = dayObject.getString("pg");
                String from = dayObject.getString("from");
                String to = dayObject.getString("to");
                record = new DayRecord(mlzId, day, page, mlzPage, from, to);
                dayList.add(record);
            }
        } catch (JSONException e)
        {
            // Any records parsed before the failure are discarded, so callers see null and never a
            // partial list.
            dayList = null;
        }
        return dayList;
    }

    @Override
    public final void onDestroy()
    {
        // Only requests a collection; the runtime is free to ignore it.
        System.gc();
        super.onDestroy();
    }

    @SuppressWarnings("AccessStaticViaInstance")
    public final void updateWeekLayout(boolean changeImages)
    {
        try
        {
            ConstraintSet set = new ConstraintSet();
            // Copy the layout's current constraints first, so applying the set back changes only
            // the values edited below. Only the types 1 and 2 layouts have one; the others go on to
            // their validity check.
            if (rootLayout != null) set.clone(rootLayout);

            // The "_" default cannot match yyyy-MM-dd, so a missing date goes to the catch below.
            currentDateText = prefs.getString("CurrentDate", "_");
            // A fixed locale makes the pattern parse the same way whatever the device locale is.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try
            {
                currentDate = formatter.parse(currentDateText);
            } catch (ParseException e)
            {
                // Returns before the final summaryView.setText(summaryText), so this message stays
                // in the summary view.
                summaryView.setText(getResources().getString(R.string.string_21));
                emptyView.setVisibility(View.VISIBLE);
                firstStatusView.setVisibility(View.GONE);
                secondStatusView.setVisibility(View.GONE);
                return;
            }

            // First week of a two-card schedule. The in-progress card gets the larger width share:
            // 0.49 against 0.41.
            if (weekType == 1 && computeWeekState() == 1 && !changeImages)
            {//first mlz week
                firstStatusView.setText(getResources().getString(R.string.mlz_inprogress));
                firstContainer.setVisibility(View.VISIBLE);
                secondContainer.setVisibility(View.GONE);
                firstStatusView.setVisibility(View.VISIBLE);
                secondStatusView.setVisibility(View.GONE);

                set.constrainPercentWidth(R.id.firstCell, 0.49f);
                set.constrainPercentWidth(R.id.secondCell, 0.41f);


                // applyTo writes the edited widths into rootLayout, and requestLayout asks for a
                // new measure pass so they take effect.
                set.applyTo(rootLayout);
                rootLayout.setConstraintSet(null);
                rootLayout.requestLayout();
                emptyView.setVisibility(View.GONE);

                // View.setForeground exists only from API 23, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // The card that is not in progress gets the mlz_card_week_blue foreground.
                    secondImageView.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.mlz_card_week_blue, requireActivity().getTheme()));
                }
            } else if (weekType == 1 && computeWeekState() == 2 && !changeImages)//second mlz week
            {
                secondStatusView.setText(getResources().getString(R.string.mlz_inprogress));
                firstContainer.setVisibility(View.GONE);
                secondContainer.setVisibility(View.VISIBLE);
                firstStatusView.setVisibility(View.GONE);
                secondStatusView.setVisibility(View.VISIBLE);

                set.constrainPercentWidth(R.id.firstCell, 0.41f);
                set.constrainPercentWidth(R.id.secondCell, 0.49f);

                set.applyTo(rootLayout);
                rootLayout.setConstraintSet(null);
                rootLayout.requestLayout();
                emptyView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    firstImageView.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.mlz_card_week_blue, requireActivity().getTheme()));
                }
            } else if (weekType == 2 && computeWeekState() == 1 && !changeImages)
            {//only one mlz
                firstStatusView.setText(getResources().getString(R.string.mlz_inprogress));
                firstContainer.setVisibility(View.VISIBLE);
                firstStatusView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    secondImageView.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.mlz_card_week_blue, requireActivity().getTheme()));
                }
            } else if (weekType == 2 && computeWeekState() == -555 && !changeImages)
            {//past one mlz
                firstStatusView.setText(getResources().getString(R.string.mlz_inprogress));
                firstContainer.setVisibility(View.GONE);
                firstStatusView.setVisibility(View.GONE);

                set.constrainPercentWidth(R.id.firstCell, 0.5f);

                set.applyTo(rootLayout);
                rootLayout.setConstraintSet(null);
                rootLayout.requestLayout();
                emptyView.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    firstImageView.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.mlz_card_week_blue, requireActivity().getTheme()));
                }
            } else if (weekType > 2 && computeWeekState() == 3)
            {//others type
                emptyView.setVisibility(View.GONE);
            } else
            {
                //too old or too early
                emptyView.setVisibility(View.VISIBLE);
                // Reached by every remaining combination. This includes a changeImages value of
                // true for types 1 and 2, and any other-type schedule whose valid days have run
                // out.
                firstContainer.setVisibility(View.GONE);
                secondContainer.setVisibility(View.GONE);
                firstStatusView.setVisibility(View.GONE);
                secondStatusView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    firstImageView.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.mlz_card_week_blue, requireActivity().getTheme()));
                    secondImageView.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.mlz_card_week_blue, requireActivity().getTheme()));
                }
            }
            // Runs after every branch, but not after the parse-failure return above.
            summaryView.setText(summaryText);

        } catch (Exception e)
        {
        }

    }

    public final void showNoticeDialog()
    {
        final Dialog dialog = new Dialog(requireActivity());
        // requestFeature must come before setContentView, because Android rejects feature requests
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_junk_notice);
        // The transparent window background lets only the dialog layout's own drawing show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button dialogBtnLimit3Days = dialog.findViewById(R.id.dialog_btn_limit_3_days);
        // This button only closes the dialog.
        dialogBtnLimit3Days.setOnClickListener(v ->
        {

            dialog.dismiss();
        });

        Button dialogBtn = dialog.findViewById(R.id.dialog_btn);
        dialogBtn.setOnClickListener(new DialogActionListener(this, dialog, 1));

        dialog.show();
    }

    // 1 = first week, 2 = second week, 3 = others content still valid, -555 = outside the valid range
    public final int computeWeekState()
    {
        // With the default of 0, a schedule of type 3 or above stays valid only while diff is 0 or
        // less.
        int numOfDaysForCurrMlz = prefs.getInt("NumOfDaysForCurrMlz", 0);

        Date dateToday = Calendar.getInstance().getTime();
        // Whole days from currentDate to now, truncated toward zero by integer division. Example:
        // 9 days and 5 hours later gives 9. Half a day before currentDate gives 0, which still
        // counts as the first week for types 1 and 2.
        long diff = (dateToday.getTime() - currentDate.getTime()) / 1000 / 60 / 60 / 24;

        if (weekType == 1 || weekType == 2)
        {
            // Example for type 1: a diff of 0 to 6 returns 1, 7 to 13 returns 2, and a negative
            // diff or one of 14 or more returns -555.
            if (diff >= 0 && diff < 7)
                return 1;

            // Type 2 has only one week, so its second week already counts as outside the range.
            if (diff >= 7 && diff < 14)
                return weekType == 2 ? -555 : 2;

            return -555;
        } else if (numOfDaysForCurrMlz >= diff)
        {
            return 3;
        } else
        {
            return -555;
        }
    }

    public final void loadRemoteText(int tryNumber)
    {
        try
        {
            // Connectivity is checked through EmojiInitializer before any request is made. When it
            // is false, the request is skipped and "no_conn" is set.
            EmojiInitializer connectivity = new EmojiInitializer(getContext(), 0);
            if (connectivity.checkConnectivity(0))
            {
                remoteLoader = new RemoteTextLoader(11);
                // A tryNumber of 0 uses url_server_0, and any other value uses url_server_1.
                String urlServer = tryNumber == 0 ? requireActivity().getResources().getString(R.string.url_server_0) : requireActivity().getResources().getString(R.string.url_server_1);
                // The path is joined straight onto the base string, with no separator added.
                remoteText = remoteLoader.fetch(new URL(urlServer + "mlz/mlz_week.php"));

                // On the "&&&ERROR&&&" reply the method retries once with tryNumber 1. That call
                // cannot recurse again, so an error from the second server stays in remoteText.
                if(remoteText.equals("&&&ERROR&&&") && tryNumber == 0)
                    loadRemoteText(1);
            } else
            {
                remoteText = "no_conn";
            }
        } catch (Exception e)
        {
            // Any failure, including a malformed URL or a fetch exception, is reported the same
            // way as having no connection.
            remoteText = "no_conn";
        }

    }

    @SuppressWarnings("ConstantConditions")
    public final void openMlzContent(int id)
    {
        // Passes the id with a fixed page of 0 and a type of 5 to ContentActivity.
        Intent intent = new Intent(getContext(), ContentActivity.class);
        intent.putExtra("mlz_id", id);
        intent.putExtra("page", 0);
        intent.putExtra("type", 5);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context given to the Intent
        // is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        requireActivity().startActivity(intent);
    }

    public final void showBackFragment()
    {
        // The new fragment gets a "type" of 2, not 1, so its onCreateView does not start another
        // UpdateChecker right after a save. Its not_form_back value of 1 makes a type 7 layout
        // show the notice dialog.
        WeekFragment fragment = new WeekFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", 2);
        arguments.putInt("not_form_back", 1);
        fragment.setArguments(arguments);
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces whatever fragment_holder contains. The transaction is not added to the back
        // stack.
        transaction.replace(R.id.fragment_holder, fragment);
        transaction.commit();
    }

    public final void refreshOthersView()
    {
        try
        {
            gregorianDate = prefs.getString("CurrentDate", "_");
            hijriDate = prefs.getString("CurrentDateHijri", "_");
            // Type 3 shows the "updated on" text with the Gregorian date. Every other type shows
            // the "until" text with both dates on two lines.
            if (weekType == 3)
                dateView.setText(getResources().getString(R.string.updated_on) + gregorianDate);
            else
                dateView.setText(getResources().getString(R.string.until_mlz) + gregorianDate + "\n" + hijriDate);

            // For types 7 and 8, othersTitle is a fixed non-empty text, so && stops before
            // othersContent, which those branches never load.
            if (othersTitle.isEmpty() && othersContent.isEmpty())
            {
                othersTitleView.setText(getResources().getString(R.string.others));
                othersBodyView.setText("");
            } else
            {
                othersTitleView.setText(othersTitle);

                if (weekType == 4)
                {
                    // othersContent becomes the href of an anchor with a fixed label.
                    // LinkMovementMethod makes that link respond to taps.
                    othersBodyView.setText(Html.fromHtml("<a href=" + othersContent + ">رابط التحميل</a>"));
                    othersBodyView.setMovementMethod(LinkMovementMethod.getInstance());
                    othersBodyView.setBackgroundColor(getResources().getColor(R.color.field));
                } else if (weekType == 6)
                {
                    // The dir=rtl attribute lays the page out right to left. The CSS sets the font
                    // size and text colour for p, div and td elements.
                    String htmlHeader = "<!doctype html><html dir=rtl><head><meta charset='UTF-8'>";
                    String css = "<style type='text/css'> p, div, td ";

                    // Masking drops the alpha byte so %06X always yields six hex digits. Example:
                    // 0x80123456 becomes "#123456", and "#ff" at its start is the red byte.
                    String background = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.background_first_red)));
                    background = background.toLowerCase();

                    String foreground = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.green_text_top)));
                    foreground = foreground.toLowerCase();

                    css += "{font-size: 25px;color:" + foreground + ";}</style>";

                    // The body background comes from background_first_red, and the text colour
                    // from green_text_top.
                    htmlHeader += css + "</head><body style='background-color:" + background + "'>";
                    String html = htmlHeader + othersContent + "</body></html>";

                    // Below API 18 the page goes through loadData and a reload. From API 18 it
                    // goes through loadDataWithBaseURL with an empty base URL and no history URL.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                    {
                        contentWebView.loadData(html, "text/html; charset=utf-8", "utf-8");
                        contentWebView.reload();
                    } else
                        contentWebView.loadDataWithBaseURL("", html, "text/html; charset=utf-8", "utf-8", null);
                } else if (weekType != 7 && weekType != 8)
                {
                    othersBodyView.setText(othersContent);
                }
            }

            // Passing true here leaves only the types-above-2 branch or the final branch open in
            // updateWeekLayout.
            updateWeekLayout(true);

        } catch (Resources.NotFoundException e)
        {
            dateView.setText("لا يوجد الرجاء التحديث");
            return;
        } catch (Exception e)
        {
            dateView.setText("لا يوجد الرجاء التحديث");
            return;
        }

    }

    public final void saveUpdate()
    {
        try
        {
            // Writes to the same "prefs" file that the prefs field reads, through a fresh handle.
            SharedPreferences sharedPrefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPrefs.edit();

            int result = 0;
            if (!skipRemoteCheck)
            {
                // The "" default makes the first save, with nothing stored yet, differ from any
                // non-empty update text.
                String fullPrevious = prefs.getString("FullMlzUpdateText", "");
                try
                {
                    // compareTo returns 0 only for equal strings, and trim means that leading or
                    // trailing whitespace is not counted as a change. If fullUpdateText is null,
                    // the exception is swallowed and result stays 0, so the update is treated as
                    // unchanged.
                    result = fullPrevious.trim().compareTo(fullUpdateText.trim());
                } catch (Exception ignored)
                {
                }
            }
            // With no connection, the method returns without saving anything and without showing a
            // message.
            if (!remoteText.equals("no_conn"))
            {
                if (result == 0)
                {
                    Toast.makeText(getContext(), getResources().getString(R.string.string_18), Toast.LENGTH_LONG).show();
                } else
                {
                    // These keys must match the ones read back in onCreateView and computeWeekState;
                    // renaming one side makes the next screen show defaults.
                    edit.putInt("CurrentMlz1", firstMlzId);
                    edit.putInt("CurrentMlz2", secondMlzId);
                    edit.putInt("WeekType", weekType);
                    edit.putString("CurrentDate", gregorianDate);
                    edit.putString("CurrentQ1", memorizeText);
                    edit.putString("CurrentQ2", reviewText);
                    edit.putString("OthersTxt1", othersTitle);
                    edit.putString("OthersTxt2", othersContent);
                    edit.putString("OthersTxtNew", othersNewText);
                    edit.putInt("NumOfDaysForCurrMlz", validDays);
                    edit.putString("FullMlzUpdateText", fullUpdateText);
                    edit.putString("CurrentDateHijri", hijriDate);

                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so the fragment rebuilt next already reads the new values.
                    edit.apply();
                    Toast.makeText(getContext(), "تم التحديث", Toast.LENGTH_LONG).show();
                    // Type 0 has only the fallback layout, so the fragment is not rebuilt for it.
                    if (weekType != 0)
                        showBackFragment();
                }
            }
        } catch (Exception e)
        {
        }

    }

    public final void updateMlzViews()
    {
        try
        {
            // Only the card layouts bind the number and image views. Type 2 has just the first
            // card.
            if (weekType == 1 || weekType == 2)
            {
                firstMlzView.setText(firstMlzId + "");
                setMlzImage(firstImageView, firstMlzId + "");

                if (weekType == 1)
                {
                    secondMlzView.setText(secondMlzId + "");
                    setMlzImage(secondImageView, secondMlzId + "");
                }
                dateView.setText(getResources().getString(R.string.until_mlz) + gregorianDate + "\n" + hijriDate);
            }
            // The summary combines the CurrentQ1 and CurrentQ2 texts. It is blanked only when both
            // are "-" after trimming; "-" and "3", for example, still give the full sentence.
            summaryText = "الحفظ " + memorizeText + " والمراجعة " + reviewText;
            if (memorizeText.trim().equals("-") && reviewText.trim().equals("-"))
                summaryText = "";

            summaryView.setText(summaryText);

        } catch (NumberFormatException ignored)
        {
        } catch (Exception e)
        {
            firstMlzView.setText("0");
            updateWeekLayout(true);

            if (weekType == 1)
                secondMlzView.setText("0");
        }

    }

    public final void setMlzImage(ImageView imageView, String mlzId)
    {
        try
        {
            // Looks up a drawable named "mlz_" followed by the id; for example, an id of 12 looks
            // up mlz_12. A missing name makes getIdentifier return 0, and
            // ResourcesCompat.getDrawable then throws Resources.NotFoundException.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), getResources().getIdentifier("mlz_" + mlzId, "drawable", requireActivity().getPackageName()), requireActivity().getTheme());
            imageView.setImageDrawable(drawable);
        } catch (Resources.NotFoundException e)
        {
            // Falls back to the drawable named "mlz".
            imageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), getResources().getIdentifier("mlz", "drawable", requireActivity().getPackageName()), requireActivity().getTheme()));
        }
    }

    @Override
    public final void onClick(View view)
    {
        // Each refresh click creates and starts a new UpdateChecker.
        if (view.getId() == R.id.btn_refreshWeek)
        {
            updateChecker = new UpdateChecker(this);
            updateChecker.start();

        } else if (view.getId() == R.id.firstCell && firstMlzId != 0 && firstMlzView.getText() != "0")
        {
            try
            {
                openMlzContent(firstMlzId);
            } catch (NumberFormatException e)
            {
                openMlzContent(1);
            }


        } else if (view.getId() == R.id.secondCell && secondMlzId != 0 && secondMlzView.getText() != "0")
        {
            try
            {
                openMlzContent(secondMlzId);
            } catch (NumberFormatException e)
            {
                openMlzContent(1);
            }

        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu)
    {
        // Runs only because onCreateView calls setHasOptionsMenu(true).
        menu.findItem(R.id.action_change_version).setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Must be assigned first, because every stored value read below and in the helper methods
        // comes through prefs.
        prefs = requireActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        Toolbar toolbar = requireActivity().findViewById(R.id.toolbar);
        // Blanks the toolbar's own title so that only the custom toolbar_title view shows text.
        toolbar.setTitle("");

        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getResources().getString(R.string.string_23));

        TextView toolbarSubtitle = toolbar.findViewById(R.id.toolbar_subtitle);
        if (toolbarSubtitle != null) toolbarSubtitle.setVisibility(View.GONE);

        BottomNavigationView navView = requireActivity().findViewById(R.id.bottom_navigation);
        // Marks the current tab on whichever navigation the activity layout has: the bottom
        // navigation bar, or otherwise the navigation rail, where this screen is item 3.
        if (navView != null)
        {
            navView.getMenu().findItem(R.id.bn_more).setChecked(true);
        } else
        {
            NavigationRailView navRail = requireActivity().findViewById(R.id.navigationRail);
            navRail.getMenu().getItem(3).setChecked(true);
        }

        weekType = prefs.getInt("WeekType", 0);
        gregorianDate = prefs.getString("CurrentDate", "_");
        hijriDate = prefs.getString("CurrentDateHijri", "_");
        memorizeText = prefs.getString("CurrentQ1", "");
        reviewText = prefs.getString("CurrentQ2", "");

        setHasOptionsMenu(true);
        rootView = null;

        // The fragment must be created with arguments. A missing "type" key reads as 0, which does
        // not start the update check.
        openType = getArguments().getInt("type");//1 runs the update check right away
        if (weekType == 1)
        {
            rootView = inflater.inflate(R.layout.layout_week_fragment, container, false);
            rootLayout = rootView.findViewById(R.id.weekContainer);

            firstCard = rootView.findViewById(R.id.firstCell);
            firstMlzView = rootView.findViewById(R.id.first_mlz_text_view);
            firstImageView = rootView.findViewById(R.id.first_mlz_image);
            firstContainer = rootView.findViewById(R.id.firstContainer);

            secondCard = rootView.findViewById(R.id.secondCell);
            secondMlzView = rootView.findViewById(R.id.second_mlz_text_view);
            secondImageView = rootView.findViewById(R.id.second_mlz_image);
            secondContainer = rootView.findViewById(R.id.secondContainer);

            summaryView = rootView.findViewById(R.id.weekSummary);

            firstCard.setOnClickListener(this);
            secondCard.setOnClickListener(this);

            dateView = rootView.findViewById(R.id.dateView);

            dateView.setText(getResources().getString(R.string.until_mlz) + gregorianDate + "\n" + hijriDate);

            firstStatusView = rootView.findViewById(R.id.first_mlz_status);
            secondStatusView = rootView.findViewById(R.id.second_mlz_status);

            firstMlzId = prefs.getInt("CurrentMlz1", 0);
            secondMlzId = prefs.getInt("CurrentMlz2", 0);

            emptyView = rootView.findViewById(R.id.emptyView);


            // When either id is 0, updateMlzViews is skipped, so the cards keep their layout
            // defaults and only the highlighting is updated.
            if (firstMlzId == 0 || secondMlzId == 0)
            {
                updateWeekLayout(false);
            } else
            {
                updateMlzViews();
                updateWeekLayout(false);
            }

        } else if (weekType == 2)
        {
            rootView = inflater.inflate(R.layout.layout_week_fragment_2, container, false);
            rootLayout = rootView.findViewById(R.id.weekContainer);

            firstCard = rootView.findViewById(R.id.firstCell);
            firstMlzView = rootView.findViewById(R.id.first_mlz_text_view);
            firstImageView = rootView.findViewById(R.id.first_mlz_image);
            firstContainer = rootView.findViewById(R.id.firstContainer);


            summaryView = rootView.findViewById(R.id.weekSummary);

            firstCard.setOnClickListener(WeekFragment.this);


            dateView = rootView.findViewById(R.id.dateView); //textView
            dateView.setText(getResources().getString(R.string.until_mlz) + gregorianDate + "\n" + hijriDate);

            firstStatusView = rootView.findViewById(R.id.first_mlz_status);

            firstMlzId = prefs.getInt("CurrentMlz1", 0);

            emptyView = rootView.findViewById(R.id.emptyView);


            if (firstMlzId == 0)
            {
                updateWeekLayout(false);
            } else
            {
                updateMlzViews();
                updateWeekLayout(false);
            }
        } else if (weekType == 3)
        {

            rootView = inflater.inflate(R.layout.layout_others_fragment, container, false);
            dateView = rootView.findViewById(R.id.dateView); //textView
            othersTitleView = rootView.findViewById(R.id.othersTitle);
            othersBodyView = rootView.findViewById(R.id.othersBody);
            othersTitle = prefs.getString("OthersTxt1", "");
            othersContent = prefs.getString("OthersTxt2", "");
            firstStatusView = rootView.findViewById(R.id.first_mlz_status);
            summaryView = rootView.findViewById(R.id.weekSummary);
            emptyView = rootView.findViewById(R.id.emptyView);
            refreshOthersView();
        } else if (weekType == 4)
        {//link with color
            rootView = inflater.inflate(R.layout.layout_others_fragment, container, false);
            dateView = rootView.findViewById(R.id.dateView);
            summaryView = rootView.findViewById(R.id.weekSummary);

            othersTitleView = rootView.findViewById(R.id.othersTitle);
            othersBodyView = rootView.findViewById(R.id.othersBody);
            othersBodyView.setTextColor(Color.BLUE);
            othersTitle = prefs.getString("OthersTxt1", "");
            othersContent = prefs.getString("OthersTxt2", "");
            firstStatusView = rootView.findViewById(R.id.first_mlz_status);
            emptyView = rootView.findViewById(R.id.emptyView);
            refreshOthersView();
        } else if (weekType == 5)
        {//others text
            rootView = inflater.inflate(R.layout.layout_others_fragment, container, false);
            dateView = rootView.findViewById(R.id.dateView); //textView
            othersTitleView = rootView.findViewById(R.id.othersTitle);
            othersBodyView = rootView.findViewById(R.id.othersBody);
            othersTitle = prefs.getString("OthersTxt1", "");
            othersContent = prefs.getString("OthersTxt2", "");
            summaryView = rootView.findViewById(R.id.weekSummary);
            firstStatusView = rootView.findViewById(R.id.first_mlz_status);
            emptyView = rootView.findViewById(R.id.emptyView);
            refreshOthersView();
        } else if (weekType == 6)
        {//html content
            rootView = inflater.inflate(R.layout.layout_others_fragment_web, container, false);
            dateView = rootView.findViewById(R.id.dateView); //textView
            othersTitleView = rootView.findViewById(R.id.othersTitle);
            contentWebView = rootView.findViewById(R.id.webViewOthers);

            othersTitle = prefs.getString("OthersTxt1", "");
            othersContent = prefs.getString("OthersTxt2", "");
            summaryView = rootView.findViewById(R.id.weekSummary);
            firstStatusView = rootView.findViewById(R.id.first_mlz_status);
            emptyView = rootView.findViewById(R.id.emptyView);
            refreshOthersView();

        } else if (weekType == 7)
        {//list mlz
            rootView = inflater.inflate(R.layout.layout_others_fragment_recycler, container, false);
            dateView = rootView.findViewById(R.id.dateView); //textView
            othersTitleView = rootView.findViewById(R.id.othersTitle);
            recyclerView = rootView.findViewById(R.id.recyclerView);

            // Fits as many columns as the screen width allows, with at least one. Example: 1080 px
            // / 300 px gives 3 by integer division, and 250 px / 300 px gives 0, which is raised
            // to 1.
            int spanCount = Math.max(1, getResources().getDisplayMetrics().widthPixels / getResources().getDimensionPixelSize(R.dimen.grid_width));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);

            recyclerView.setLayoutManager(gridLayoutManager);

            // A fixed title replaces the stored OthersTxt1 for this type.
            othersTitle = "شهر رمضان المبارك";
            othersNewText = prefs.getString("OthersTxtNew", "");
            // Number errors escape parseMlzDays, so they are caught here and give an empty list.
            // Malformed JSON gives null instead.
            try
            {
                weekList = parseMlzDays(othersNewText);
            } catch (Exception e)
            {
                weekList = new ArrayList();
            }

            // days is null only when the stored JSON was malformed. That case shows the string_13
            // message in place of the list.
            ArrayList days = weekList;
            try
            {
                if (days != null)
                {
                    listAdapter = new RecordAdapter(requireActivity(), days, gregorianDate);
                    recyclerView.setAdapter(listAdapter);

                    Bundle args = getArguments();
                    // The navigation, the update notification and the rebuild after a saved update
                    // all pass not_form_back 1, so each of them shows the notice.
                    int notFromBack = args != null ? args.getInt("not_form_back", 0) : 0;
                    if (notFromBack == 1 && weekList != null)
                    {
                        showNoticeDialog();
                    }
                } else
                {
                    Toast.makeText(getContext(), requireActivity().getString(R.string.string_13), Toast.LENGTH_LONG).show();
                }

            } catch (Exception e)
            {
            }
            // These views are bound after the list is set up because refreshOthersView and the
            // summary code below write to them.
            summaryView = rootView.findViewById(R.id.weekSummary);
            firstStatusView = rootView.findViewById(R.id.first_mlz_status);
            emptyView = rootView.findViewById(R.id.emptyView);
            refreshOthersView();

        } else if (weekType == 8)
        {//list current
            rootView = inflater.inflate(R.layout.layout_others_fragment_recycler, container, false);
            dateView = rootView.findViewById(R.id.dateView); //textView
            othersTitleView = rootView.findViewById(R.id.othersTitle);
            recyclerView = rootView.findViewById(R.id.recyclerView);

            // Same column rule as type 7, but with the grid_width_2 cell size.
            int spanCount = Math.max(1, getResources().getDisplayMetrics().widthPixels / getResources().getDimensionPixelSize(R.dimen.grid_width_2));

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);

            recyclerView.setLayoutManager(gridLayoutManager);

            othersTitle = "المقرر الحالي";
            othersNewText = prefs.getString("OthersTxtNew", "");

            ArrayList numbersList;
            try
            {
                numbersList = new ArrayList();
                // Expects comma-separated integers; for example, "3, 7,12" gives [3, 7, 12]. Any
                // non-number, including an empty stored value that splits into one empty part,
                // replaces the whole list with an empty one.
                String[] parts = othersNewText.split(",");
                for (String part : parts)
                {
                    numbersList.add(Integer.parseInt(part.trim()));
                }
            } catch (Exception e)
            {
                numbersList = new ArrayList();
            }
            try
            {
                ItemAdapter idListAdapter = new ItemAdapter(requireActivity(), numbersList, 1);
                recyclerView.setAdapter(idListAdapter);
            } catch (Exception ignored)
            {

            }
            summaryView = rootView.findViewById(R.id.weekSummary);
            firstStatusView = rootView.findViewById(R.id.first_mlz_status);
            emptyView = rootView.findViewById(R.id.emptyView);
            refreshOthersView();
        } else
        {
            //no update selected/no mlz found
            rootView = inflater.inflate(R.layout.layout_no_update_fragment, container, false);

            // Marks the fallback layout, so the summary step below is skipped; this layout binds
            // no summaryView.
            hasNoLayout = true;
        }

        if (!hasNoLayout)
        {
            // Same summary rule as updateMlzViews. It runs for every bound layout, so types 3 to 8
            // show it too.
            summaryText = "الحفظ " + memorizeText + " والمراجعة " + reviewText;
            if (memorizeText.trim().equals("-") && reviewText.trim().equals("-"))
                summaryText = "";

            summaryView.setText(summaryText);

        }
        // Looked up in every layout, including the fallback one, so each inflated layout must
        // contain btn_refreshWeek.
        MaterialButton refreshButton = rootView.findViewById(R.id.btn_refreshWeek);
        refreshButton.setOnClickListener(this);

        NotificationManager manager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening this screen removes any notification shown under this id.
        manager.cancel(111110);
        // Only a "type" argument of 1 starts the check here. showBackFragment passes 2, so a
        // rebuild after a save does not start another check.
        if (openType == 1)
        {//manual
            updateChecker = new UpdateChecker(this);
            updateChecker.start();
        }
        return rootView;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Requests a collection after the view hierarchy has been released by super.onDestroyView.
        System.gc();
    }

}
