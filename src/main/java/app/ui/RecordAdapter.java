/*
 * Binds rows for two lists. The layout, holder and bind logic are chosen by the viewType fixed in
 * the constructor, not by the type RecyclerView passes in. Bookmark rows show ids, page numbers
 * and a relative date, pass clicks to LessonPageClickListener and, in mode 3 only, offer delete on
 * long press. Day rows show the day number, work out that day's date from the start date and
 * highlight today. Listeners are built on each bind and keep the position they were bound at,
 * which is why DeleteConfirmListener rebinds the later rows after a removal.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.BookmarkRecord;
import model.DayRecord;
import raltanix.courses.malazim.R;
import util.DateUtils;

/**
 * One adapter for two kinds of row, fixed by the constructor. viewType 0 lists BookmarkRecord rows;
 * viewType 1 lists DayRecord rows, with launcherOrStartDate holding a start date string.
 */
public final class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * The element type must match viewType, BookmarkRecord for 0 and DayRecord for 1, or binding
     * fails on the cast. DeleteConfirmListener removes entries from this list directly.
     */
    public final List items;
    public final Object launcherOrStartDate;
    /**
     * For viewType 0, the value 3 selects the result layout and long-press delete. For viewType 1
     * the constructor leaves it at 0, and it is overwritten with today's row position when that
     * row is bound.
     */
    public int mode;
    public final int viewType;

    @Override
    public final int getItemCount() {
        // Both branches return the full list size, so no extra header row is counted.
        switch (this.viewType) {
            case 0: return this.items.size();
            default: return this.items.size();

        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.viewType) {
            case 0:
                ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
                ImageView icon = resultViewHolder.icon;
                View itemView = resultViewHolder.itemView;
                // The arrow icon is tinted with SRC_IN, so only the drawable's shape is kept,
                // filled in the brown color.
                icon.setColorFilter(ContextCompat.getColor(this.context, R.color.BROWN_700), PorterDuff.Mode.SRC_IN);
                List bookmarks = this.items;
                int id = ((BookmarkRecord) bookmarks.get(position)).id;
                int mlzId = ((BookmarkRecord) bookmarks.get(position)).mlzId;
                int pageNo = ((BookmarkRecord) bookmarks.get(position)).pageNo;
                resultViewHolder.index.setText(id + "");
                resultViewHolder.page.setText(mlzId + "");
                resultViewHolder.title.setText(((BookmarkRecord) bookmarks.get(position)).mlzName);
                // The line field shows pageNo plus one, while count shows the raw pageNo: a pageNo
                // of 4 shows 5 and 4.
                resultViewHolder.lineNumber.setText((((BookmarkRecord) bookmarks.get(position)).pageNo + 1) + "");
                resultViewHolder.count.setText(pageNo + "");
                String dateStr = ((BookmarkRecord) bookmarks.get(position)).date;
                String formattedDate = "";
                // Stored dates must match yyyy-MM-dd HH:mm:ss. A string in any other shape, or
                // null, lands in the catch and leaves the date text empty.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                try {
                    Date parsedDate = sdf.parse(dateStr);
                    final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                    final Date now = calendar.getTime();
                    calendar.add(Calendar.DATE, -1);
                    final Date yesterday = calendar.getTime();
                    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.US);
                    SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy/M/d h:mm a", Locale.US);
                    // Days are compared as yyyy-MM-dd strings. A future time shows the full
                    // yyyy/M/d h:mm a form. A time earlier the same day gets the first fixed
                    // prefix plus h:mm a. A time from the previous day gets the second prefix plus
                    // the time. Anything older falls back to the full form.
                    if (parsedDate.getTime() > now.getTime()) {
                        formattedDate = fullDateFormat.format(parsedDate);
                    } else if (dateOnlyFormat.format(now).equals(dateOnlyFormat.format(parsedDate))) {
                        formattedDate = "اليوم  " + timeFormat.format(parsedDate);
                    } else if (dateOnlyFormat.format(yesterday).equals(dateOnlyFormat.format(parsedDate))) {
                        formattedDate = "امس  " + timeFormat.format(parsedDate);
                    } else {
                        formattedDate = fullDateFormat.format(parsedDate);
                    }
                } catch (Exception e) {
                    formattedDate = "";
                }
                resultViewHolder.dateText.setText(formattedDate);
                itemView.setOnClickListener(new LessonPageClickListener(this, mlzId, pageNo, 0));
                if (this.mode == 3) {
                    // This listener keeps this bind's position, so the rows after a removed one
                    // must be rebound for their positions to stay right.
                    itemView.setOnLongClickListener(new ItemLongClickListener(this, id, position));
                }
                break;

            default:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                List days = this.items;
                int lessonId = ((DayRecord) days.get(position)).mlzId;
                int dayNumber = ((DayRecord) days.get(position)).day;
                int pageNumber = ((DayRecord) days.get(position)).page;
                String pageLabel = ((DayRecord) days.get(position)).mlzPage;
                String fromText = ((DayRecord) days.get(position)).from;
                String toText = ((DayRecord) days.get(position)).to;
                TextView dayText = titleViewHolder.title;
                View container = titleViewHolder.container;
                dayText.setText(dayNumber + "");
                // A row's date is the start date plus day minus one. Day 1 falls on the start
                // date, and day 3 falls two days later.
                Calendar cal = DateUtils.toCalendar((String) this.launcherOrStartDate);
                cal.add(Calendar.DATE, dayNumber - 1);
                Calendar today = Calendar.getInstance();
                // Day, month and year are compared, so only today's own row is highlighted.
                if (cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                        && cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    container.setBackgroundResource(R.drawable.page_title_today);
                    // In the day-page view, mode is overwritten here for today's row. It becomes
                    // -1 when the holder has no adapter position yet.
                    this.mode = titleViewHolder.getAbsoluteAdapterPosition();
                } else {
                    container.setBackgroundResource(R.drawable.page_title);
                }
                titleViewHolder.itemView.setOnClickListener(new OpenPageClickListener(this, lessonId, dayNumber, pageNumber, pageLabel, fromText, toText));

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.viewType) {
            case 0:
                View view;
                // RecyclerView's viewType argument is ignored here and the field decides. Mode 3
                // picks custom_row_result and any other mode picks custom_row, and both layouts
                // feed ResultViewHolder.
                if (this.mode == 3) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row_result, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_row, parent, false);
                }
                return new ResultViewHolder(view);

            default:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_page, parent, false));

        }
    }

    /**
     * The bookmark-list constructor fixes viewType at 0. It also switches the process default
     * locale and this context's resource configuration to Arabic, which changes later resource
     * lookups through that context.
     */
    public RecordAdapter(Context context, ArrayList items, ActivityResultLauncher<Intent> launcher, int mode) {
        super();
        viewType = 0;

        this.context = context;
        this.items = items;
        this.launcherOrStartDate = launcher;
        this.mode = mode;
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * The day-list constructor sets viewType to 1 and keeps the start date string in
     * launcherOrStartDate. mode stays 0 until today's row is bound, and the locale is left
     * unchanged.
     */
    public RecordAdapter(Context context, ArrayList items, String startDate) {
        super();
        viewType = 1;

        this.context = context;
        this.items = items;
        this.launcherOrStartDate = startDate;
    }
}
