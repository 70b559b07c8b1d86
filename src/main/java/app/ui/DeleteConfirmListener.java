package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import raltanix.courses.malazim.R;

/**
 * Deletes a record once the positive button is pressed, then removes its row from the adapter.
 */
public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final RecordAdapter adapter;
    public final int recordId;
    public final int position;

    public DeleteConfirmListener(RecordAdapter adapter, int recordId, int position) {
        this.adapter = adapter;
        this.recordId = recordId;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int recordId = this.recordId;
        int position = this.position;
        // The negative button leaves everything unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            RecordAdapter adapter = this.adapter;
            Context context = adapter.context;
            try {
                MalazmDatabase db = new MalazmDatabase(context);
                try {
                    if (MalazmDatabase.deleteBook(recordId) > 0) {
                        // The list entry and row notice change only when the database reports at
                        // least one deleted row. This keeps the list and the table in step.
                        // position was captured at bind time, so the rows after it are bound
                        // again to give their listeners their new positions.
                        adapter.items.remove(position);
                        adapter.notifyItemRangeRemoved(position, 1);
                        adapter.notifyItemRangeChanged(position, adapter.items.size() - position);
                        Toast.makeText(context, context.getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable e) {
                    try {
                        db.close();
                    } catch (Throwable t) {
                        // Attach the close failure to the original error
                        try {
                            e.addSuppressed(t);
                        } catch (Exception e2) {
                        }
                    }
                    throw e;
                }
                // This close runs only on success; the failure path closes above before
                // rethrowing.
                db.close();
            } catch (Exception e3) {
            }
        }
    }
}
