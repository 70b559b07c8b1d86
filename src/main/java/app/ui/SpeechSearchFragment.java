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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.C_2;
import androidx.fragment.app.o_2;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import raltanix.courses.malazim.R;
import recycler.ItemDivider;
import res.ResourceUtil;
import util.BackgroundTask;
import util.DialogHelper;

/**
 * Search screen. It takes a typed or spoken query with an optional exact match, and SearchTask
 * fills the results list.
 */
public class SpeechSearchFragment extends BaseFragment {
    public RecordDatabase searcher;
    public CheckBox exactMatchBox;
    public EditText queryInput;
    public TextView statusText;
    public RecyclerView resultsList;
    public BackgroundTask searchTask;
    public o_2 speechLauncher;
    public ArrayList results = null;

    /**
     * Created when the fragment is constructed, while speechLauncher is created in r(). The
     * permission callback starts recognition once access is granted.
     */
    public final o_2 voiceLauncher = (o_2) H(new C_2(1), new SpeechResultHandler(this, 1));

    @Override
    public final void A() {
        System.gc();
        super.A();
    }

    /**
     * Launches the system recognizer in free-form mode for ar-EG. A device with no recognizer gets
     * its own message through ActivityNotFoundException. speechLauncher must already be set by
     * r().
     */
    public final void startSpeechRecognition() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_ADDITIONAL_LANGUAGES, new String[]{"ar-EG"});
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-EG");
            speechLauncher.a(intent);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(g(), "لا يمكن استخدام خاصية الصوت في جهازك !", Toast.LENGTH_LONG).show();
        }
        catch (Exception e) {
            Toast.makeText(g(), "خطأ في الصوت", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onClick(View v) {

        // This is the untrimmed length, so surrounding spaces count toward the minimum of 3. For
        // example, " ab" passes with only two letters.
        final int length = queryInput.getText().length();
        if (v.getId() == R.id.searchButton1) {
            // Only letters and spaces are searched
            boolean validText = true;
            try {
                // The check runs on the trimmed text. Letters of any script pass, while digits and
                // punctuation reject the query.
                String trimmedText = queryInput.getText().toString().trim();
                for (int i = 0; i < trimmedText.length(); i++) {
                    char c = trimmedText.charAt(i);
                    if (!Character.isLetter(c) && c != ' ') {
                        validText = false;
                        break;
                    }
                }
            } catch (Exception ignored) {
                validText = false;
            }
            // An invalid query shows no message. Only the keyboard is hidden.
            if (validText) {
                try {
                    // The progress dialog is shown before the job is queued. SearchTask step 1
                    // dismisses it.
                    if (length >= 3) {
                        searchTask = new BackgroundTask(this);
                        DialogHelper.showProgress(g(), l().getString(R.string.search_plz_wait), l().getString(R.string.search_results));
                        ((ExecutorService) searchTask.executor).execute(new SearchTask(searchTask, 0));
                    } else {
                        String msg = l().getString(R.string.bad_search);
                        Toast.makeText(g(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ignored) {
                    // Returning here skips hiding the keyboard.
                    return;
                }
            }

            try {
                InputMethodManager imm = (InputMethodManager) I().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
            } catch (Exception ignored) {}
        }
        else if (v.getId() == R.id.voiceInputButton) {
            // From Android M on, RECORD_AUDIO is a runtime permission, so recognition starts from
            // the permission callback. Older versions start it directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {android.Manifest.permission.RECORD_AUDIO};
                voiceLauncher.a(permissions);
            } else {
                startSpeechRecognition();
            }
        }
    }

    @Override
    public final void r(Bundle savedInstanceState) {
        super.r(savedInstanceState);
        speechLauncher = (o_2) H(new C_2(2), new SpeechResultHandler(this, 0));
    }

    @Override
    public final void s(Menu m) {
        m.findItem(R.id.nav_gallery).setVisible(false);
    }

    @Override
    public final View t(LayoutInflater inflater, ViewGroup container) {
        final View v = inflater.inflate(R.layout.fragment_search, container, false);
        final LinearLayout ll = v.findViewById(R.id.searchContainer);
        statusText = v.findViewById(R.id.searchOptions);
        queryInput = v.findViewById(R.id.searchQuery);
        exactMatchBox = v.findViewById(R.id.exactMatch);

        queryInput.setHint(m(R.string.search_hint));
        queryInput.setHintTextColor(l().getColor(R.color.gray));

        ImageButton searchButton = v.findViewById(R.id.searchButton1);
        searchButton.setOnClickListener(this);
        ImageButton voiceInputButton = v.findViewById(R.id.voiceInputButton);
        voiceInputButton.setOnClickListener(this);

        resultsList = v.findViewById(R.id.resultsList);

        ItemDivider divider = new ItemDivider(I());
        Drawable d = ResourceUtil.getDrawable(I().getResources(), R.drawable.divider, I().getTheme());
        // View creation fails at once if the divider drawable cannot be loaded.
        if (d == null) throw new IllegalArgumentException("Drawable cannot be null.");
        divider.drawable = d;
        resultsList.g(divider);

        searcher = new RecordDatabase(g());

        exactMatchBox.setText("الكلمة بالتحديد");

        return v;
    }

    @Override
    public final void z() {
        super.z(); System.gc();
    }
}
