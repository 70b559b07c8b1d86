/*
 * Opens ContentActivity for the lesson id and page captured from a list row, passing them as the
 * mlz_id and page extras along with a type extra. Both branches cast owner to the adapter class
 * their kind expects, so owner and kind must agree. The search branch also carries the adapter's
 * keyword and exact-match flag, so ContentActivity receives the query that produced the row.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Kind 0 serves RecordAdapter rows and launches through that adapter's launcher (its launcherOrStartDate). Any other kind
 * serves a search-mode MultiModeAdapter and starts ContentActivity directly.
 */
public final class LessonPageClickListener implements View.OnClickListener {
    public final RecyclerView.Adapter owner;
    public final int lessonId, pageNumber;
    public final int kind;

    public LessonPageClickListener(RecyclerView.Adapter owner, int lessonId, int pageNumber, int kind) {
        this.kind = kind; this.owner = owner;
        this.lessonId = lessonId; this.pageNumber = pageNumber;
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (kind) {
            case 0:
                RecordAdapter adapter = ((RecordAdapter) owner);
                intent = new Intent(adapter.context, raltanix.courses.malazim.ContentActivity.class);
                intent.putExtra("mlz_id", lessonId);
                intent.putExtra("page", pageNumber);
                // The type extra is whatever mode the RecordAdapter holds.
                intent.putExtra("type", adapter.mode);
                // REORDER_TO_FRONT brings an existing ContentActivity in the task to the front
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((ActivityResultLauncher<Intent>) adapter.launcherOrStartDate).launch(intent);
                break;
            default:
                MultiModeAdapter searchAdapter = ((MultiModeAdapter) owner);
                String keyword = searchAdapter.keyword;
                boolean exactMatch = searchAdapter.exactMatch;
                Context context = searchAdapter.context;
                intent = new Intent(context, raltanix.courses.malazim.ContentActivity.class);
                intent.putExtra("mlz_id", lessonId);
                // Search rows carry a page one higher than the extra expects, so a row showing
                // page 5 sends 4.
                intent.putExtra("page", pageNumber - 1);
                // Search launches always use type 2, whatever the adapter's own mode is.
                intent.putExtra("type", 2);
                // The keyword is trimmed here, because the adapter stores the raw query text.
                intent.putExtra("key1", keyword.trim());
                intent.putExtra("chk", exactMatch);
                // NEW_TASK lets startActivity work from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }

    }
}
