package callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ui.EmojiMatcher;
import raltanix.courses.malazim.ContentActivity;

/**
 * Result of a screen opened for a result. Kind 5: the settings screen opened by the reading screen
 * returned, so the page is shown again with the settings as they are now.
 */
public final class ResultCallbackHandler implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final ContentActivity activity;

    public ResultCallbackHandler(int kind, ContentActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (activity.malazimId != 0) {
            (activity.pageLoader = new EmojiMatcher(activity.malazimId, activity.pageIndex, 0, activity)).runAsync();
        }
    }
}
