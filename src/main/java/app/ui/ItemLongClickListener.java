/*
 * Answers a long press on a list row by asking whether to delete the record, with yes and no
 * buttons whose text comes from string resources.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import raltanix.courses.malazim.R;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final RecordAdapter adapter;
    public final int recordId;
    public final int position;

    public ItemLongClickListener(RecordAdapter adapter, int recordId, int position) {
        this.adapter = adapter;
        this.recordId = recordId;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        RecordAdapter adapter = this.adapter;
        Context context = adapter.context;
        String msg = context.getString(R.string.delete_message);
        String yes = context.getString(R.string.yes);
        String no = context.getString(R.string.no);
        // One listener serves both buttons. It reads which button was pressed and deletes only on
        // the positive one.
        DeleteConfirmListener listener = new DeleteConfirmListener(adapter, this.recordId, this.position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setPositiveButton(yes, listener)
                .setNegativeButton(no, listener)
                .show();
        // Returning true consumes the long press, so the view does not also fire its ordinary
        // click.
        return true;
    }
}
