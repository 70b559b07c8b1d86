/*
 * Receives results for a SearchFragment's speech input, with kind saying which launcher delivered
 * them. Kind 0 reads the recognizer's ActivityResult and writes the first phrase into inputText,
 * or shows a failure toast. Any other kind walks the permission map, calling startSpeech for each
 * granted entry and showing a denial toast for each refused one. The result object is cast
 * according to kind, so each launcher must be registered with the matching kind.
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

public final class VoiceResultHandler implements ActivityResultCallback {
    public final int kind;
    public final SearchFragment owner;

    public VoiceResultHandler(SearchFragment owner, int kind) {
        this.kind = kind; this.owner = owner;
    }

    @Override
    public final void onActivityResult(Object result) {

        SearchFragment fragment;
        Intent data;

        switch (kind) {
            case 0:
                data = ((ActivityResult) result).getData();
                fragment = owner;

                final int code = ((ActivityResult) result).getResultCode();
                // The null checks come before isEmpty(), so a cancelled result, missing data or an
                // empty list all reach the toast rather than throwing.
                if (code == Activity.RESULT_OK && data != null && data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) != null
                        && !data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).isEmpty()) {
                    // The first entry of EXTRA_RESULTS, the recognizer's most likely one, goes into
                    // the input field.
                    String spoken = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
                    fragment.inputText.setText(spoken);
                }
                else {
                    Toast.makeText(fragment.getContext(), "Failed to recognize speech!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // The map's keys are permission names and its values are the grant outcomes.
                Map<String, Boolean> results = (Map<String, Boolean>) result;
                fragment = owner;
                // Each entry acts on its own, so every granted entry calls startSpeech once.
                for (Map.Entry<String, Boolean> entry : results.entrySet()) {
                    Boolean value = entry.getValue();

                    if (value) {
                        fragment.startSpeech();
                    } else {
                        String msg = fragment.getResources().getString(R.string.permission_denied);
                        Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }

    }
}
