/*
 * Search screen where a query is typed or spoken. The search button accepts only letters and
 * spaces with a trimmed length of at least 3. It then shows a progress dialog and runs SearchTask
 * on a new BackgroundTask, whose second step fills results and resultsList. The voice button asks
 * for RECORD_AUDIO through voiceLauncher, or goes straight to recognition before API 23.
 * Recognized text returns through speechLauncher and SpeechResultHandler into queryInput. The
 * views bound in onCreateView must exist before onClick, SearchTask and the handlers touch them.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import raltanix.courses.malazim.R;
import tasks.BackgroundTask;
import tasks.DialogHelper;

public class SpeechSearchFragment extends BaseFragment {
    public MalazmDatabase searcher;
    public CheckBox exactMatchBox;
    public EditText queryInput;
    public TextView statusText;
    public RecyclerView resultsList;
    /**
     * A new task is made for each search, and SearchTask shuts its executor down once results are
     * shown.
     */
    public BackgroundTask searchTask;
    public ActivityResultLauncher<Intent> speechLauncher;
    /**
     * Shared with SearchTask: its background step writes the list and its display step reads it.
     */
    public ArrayList results = null;

    /**
     * Created when the fragment is constructed, while speechLauncher is created in onCreate(). The
     * permission callback starts recognition once access is granted.
     */
    public final ActivityResultLauncher<String[]> voiceLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new SpeechResultHandler(this, 1));

    @Override
    public final void onDestroy() {
        // Same steps as BaseFragment's version, but declared final here.
        System.gc();
        super.onDestroy();
    }

    /**
     * Launches the system recognizer in free-form mode for ar-EG. A device with no recognizer gets
     * its own message through ActivityNotFoundException. speechLauncher must already be set by
     * onCreate().
     */
    public final void startSpeechRecognition() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, requireContext().getPackageName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // This extra is passed by its literal key string rather than through a
            // RecognizerIntent constant.
            intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{"ar-EG"});
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-EG");
            speechLauncher.launch(intent);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getContext(), "لا يمكن استخدام خاصية الصوت في جهازك !", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            Toast.makeText(getContext(), "خطأ في الصوت", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onClick(View v) {

        // This is the trimmed length, so surrounding spaces don't count toward the minimum of 3. For
        // example, " ab" gets the warning.
        final int length = queryInput.getText().toString().trim().length();
        // Both buttons share this listener, and the view id picks the action.
        if (v.getId() == R.id.searchButton1) {
            // Only letters and spaces are searched
            boolean validText = true;
            try {
                String trimmedText = queryInput.getText().toString().trim();
                // Character.isLetter accepts letters of any script; a digit or punctuation mark
                // fails the check, so "abc1" is rejected.
                for (int i = 0; i < trimmedText.length(); i++) {
                    char c = trimmedText.charAt(i);
                    if (!Character.isLetter(c) && c != ' ') {
                        validText = false;
                        break;
                    }
                }
            } catch (Exception ignored) {
                // An exception while checking the text counts as invalid.
                validText = false;
            }
            // Invalid text is neither searched nor warned about; only the keyboard is hidden
            // below.
            if (validText) {
                try {
                    // Text that passes the check but has fewer than 3 characters gets the
                    // bad_search toast instead of a search.
                    if (length >= 3) {
                        searchTask = new BackgroundTask(this);
                        // The progress dialog is shown before the work is queued, and SearchTask's
                        // display step dismisses it.
                        DialogHelper.showProgress(getContext(), getResources().getString(R.string.search_plz_wait), getResources().getString(R.string.search_results));
                        searchTask.executor.execute(new SearchTask(searchTask, 0));
                    } else {
                        String msg = getResources().getString(R.string.bad_search);
                        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                    // Returning here skips hiding the keyboard.
                    return;
                }
            }

            // The keyboard is hidden whether or not a search started.
            try {
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
            } catch (Exception ignored) {}
        }
        else if (v.getId() == R.id.voiceInputButton) {
            // Runtime permission requests exist from API 23 (M) onward; older versions hold the
            // permission from install, so recognition starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {android.Manifest.permission.RECORD_AUDIO};
                // The grant result comes back through SpeechResultHandler kind 1.
                voiceLauncher.launch(permissions);
            } else {
                startSpeechRecognition();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens during creation, before the fragment is started, as the Activity
        // Result API requires.
        speechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SpeechResultHandler(this, 0));
    }

    @Override
    public final void onPrepareOptionsMenu(Menu m) {
        // Hides nav_gallery from the options menu while this fragment is shown.
        m.findItem(R.id.nav_gallery).setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        final View v = inflater.inflate(R.layout.fragment_search, container, false);
        statusText = v.findViewById(R.id.searchOptions);
        queryInput = v.findViewById(R.id.searchQuery);
        exactMatchBox = v.findViewById(R.id.exactMatch);

        queryInput.setHint(getString(R.string.search_hint));
        queryInput.setHintTextColor(getResources().getColor(R.color.gray));

        ImageButton searchButton = v.findViewById(R.id.searchButton1);
        // Both buttons route to this fragment's onClick, which branches on the view id.
        searchButton.setOnClickListener(this);
        ImageButton voiceInputButton = v.findViewById(R.id.voiceInputButton);
        voiceInputButton.setOnClickListener(this);

        resultsList = v.findViewById(R.id.resultsList);

        DividerItemDecoration divider = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ResourcesCompat.getDrawable(requireActivity().getResources(), R.drawable.divider, requireActivity().getTheme());
        // A missing divider drawable stops view creation with an exception.
        if (dividerDrawable == null) throw new IllegalArgumentException("Drawable cannot be null.");
        divider.setDrawable(dividerDrawable);
        resultsList.addItemDecoration(divider);

        searcher = new MalazmDatabase(getContext());

        // The checkbox label is set from a fixed literal here, replacing any text from the layout.
        exactMatchBox.setText("الكلمة بالتحديد");

        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView(); System.gc();
    }
}
