/*
 * Receives the results of SpeechSearchFragment's two launchers, with kind saying which one. Kind 0
 * gets the speech recognizer's ActivityResult and copies the first recognized phrase into
 * queryInput. Any other kind gets the permission map and calls startSpeechRecognition for each
 * granted entry, or shows a denial toast for each refused one. The result object is cast according
 * to kind, so each launcher must be paired with the matching kind.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import raltanix.courses.malazim.R;

public final class SpeechResultHandler implements ActivityResultCallback {
    public final int kind;
    public final SpeechSearchFragment owner;

    public SpeechResultHandler(SpeechSearchFragment owner, int kind) {
        this.kind = kind; this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                Intent data = ((ActivityResult) result).getData();
                SpeechSearchFragment fragment = owner;

                final int code = ((ActivityResult) result).getResultCode();
                // The checks run in order, so isEmpty() is reached only after data and the list
                // are known to be non-null. A cancelled or empty recognition falls through to the
                // toast.
                if (code == Activity.RESULT_OK && data != null && data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) != null
                        && !data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).isEmpty()) {
                    // Puts the first entry of EXTRA_RESULTS, the recognizer's most likely one, into
                    // the query field.
                    String spoken = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                    fragment.queryInput.setText(spoken);
                }
                else {
                    Toast.makeText(fragment.getContext(), "Failed to recognize speech!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Keys are permission names and values say whether each was granted.
                Map<String, Boolean> results = (Map<String, Boolean>) result;
                fragment = owner;
                // Each entry is handled on its own. The fragment requests only RECORD_AUDIO, so
                // there is one entry and at most one recognition start.
                for (Map.Entry<String, Boolean> entry : results.entrySet()) {
                    Boolean value = entry.getValue();

                    if (value) {
                        fragment.startSpeechRecognition();
                    } else {
                        String msg = fragment.getResources().getString(R.string.permission_denied);
                        Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
}
