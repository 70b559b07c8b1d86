/*
 * Splits an update across two threads through an UpdateChecker. Mode 0 calls loadRemoteText(0) on
 * the checker's owner, then posts a mode 1 task to the checker's handler. Mode 1 runs check() and
 * shows a long toast if it throws any Exception.
 */
package app.ui;

import update.UpdateChecker;

public final class UpdateTask implements Runnable {
    public final int mode;
    public final UpdateChecker updater;

    /**
     * @param mode 0: loads the text in the background, otherwise applies it on the main thread
     */
    public UpdateTask(UpdateChecker updater, int mode) {
        this.updater = updater;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                updater.owner.loadRemoteText(0);

                updater.handler.post(new UpdateTask(updater, 1));
                break;
            default:
                try {
                    updater.check();
                } catch (Exception e) {
                    // The toast is shown from the posted mode 1 step, which runs on the handler's
                    // thread rather than the background one.
                    android.widget.Toast.makeText(updater.owner.getContext() , "لم يتم التحديث" , android.widget.Toast.LENGTH_LONG).show();
                }
        }
    }
}
