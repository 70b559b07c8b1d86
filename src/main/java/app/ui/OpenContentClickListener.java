/*
 * Opens ContentActivity for one lesson id when a row is tapped, using the context of the adapter
 * that created the listener. kind chooses both the adapter class that source is cast to and the
 * extras that are sent. Kind 0 must therefore come with a ContentAdapter and any other kind with
 * an ItemAdapter, or the cast throws.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import raltanix.courses.malazim.ContentActivity;

/**
 * OnClickListener that opens ContentActivity for a specific item.
 *
 * <p>Used in both ContentAdapter and ItemAdapter contexts (kind field differentiates).
 */
@SuppressWarnings("WeakerAccess")
public final class OpenContentClickListener implements View.OnClickListener {

    public final RecyclerView.Adapter source;
    public final int id;
    public final int kind;

    public OpenContentClickListener(RecyclerView.Adapter source, int id, int kind) {
        this.kind = kind;
        this.source = source;
        this.id = id;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            // Starts the lesson at page 0 with type 1, in a new task.
            case 0:
                final ContentAdapter contentAdapter = (ContentAdapter) this.source;
                final Intent lessonIntent = new Intent(contentAdapter.context, ContentActivity.class);
                lessonIntent.putExtra("mlz_id", this.id);
                lessonIntent.putExtra("page", 0);
                lessonIntent.putExtra("type", 1);
                lessonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                contentAdapter.context.startActivity(lessonIntent);
                break;
            default:
                final ItemAdapter itemAdapter = (ItemAdapter) this.source;
                final Context context = itemAdapter.context;
                final Intent intent = new Intent(context, ContentActivity.class);
                intent.putExtra("mlz_id", this.id);
                // This launch sends type 8 and no page extra, unlike kind 0.
                intent.putExtra("type", 8);
                // This flag brings a running ContentActivity forward instead of starting another.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                break;
        }
    }
}
