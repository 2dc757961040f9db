/*
 * Debounces a search EditText on the main looper. afterTextChanged reports each change, then
 * cancels and reposts the single submit runnable, so only the last edit within delayMs submits.
 * The constructor registers the watcher on the box and release undoes that. Every submit, from the
 * timer or from the editor action, first cancels the pending one, so one pause never submits
 * twice.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Watches a search box: every change goes to SearchCallback.onSearchTextChanged, and the text is
 * submitted (onSearchTextSubmitted) once typing pauses for delayMs, or at once by the keyboard's
 * search action. With submitOnActionOnly only the keyboard action submits.
 */
public class SearchTextWatcher implements TextWatcher, TextView.OnEditorActionListener {
    public static final int DEFAULT_DELAY_MS = 600;

    private final EditText editText;
    private final int delayMs;
    private final boolean submitOnActionOnly;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SearchCallback searchCallback;
    /**
     * One shared runnable instance, so that removeCallbacks can cancel exactly the pending submit.
     */
    private final Runnable submit = new Runnable() {
        @Override
        public void run() {
            submitText();
        }
    };

    public SearchTextWatcher(EditText editText, int delayMs, boolean submitOnActionOnly) {
        this.editText = editText;
        this.delayMs = delayMs;
        this.submitOnActionOnly = submitOnActionOnly;
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
    }

    public SearchTextWatcher(EditText editText) {
        this(editText, DEFAULT_DELAY_MS, false);
    }

    /** Kotlin's default-argument form: bit 2 of mask takes the default delay, bit 4 the default flag. */
    public SearchTextWatcher(EditText editText, int delayMs, boolean submitOnActionOnly, int mask, Object marker) {
        // Mask 6 takes both defaults whatever was passed. Mask 0 keeps the given delay and flag.
        this(editText, (mask & 2) != 0 ? DEFAULT_DELAY_MS : delayMs, (mask & 4) != 0 ? false : submitOnActionOnly);
    }

    public void setSearchCallback(SearchCallback callback) {
        this.searchCallback = callback;
    }

    public SearchCallback getSearchCallback() {
        return searchCallback;
    }

    /** Stops watching the box. */
    public void release() {
        handler.removeCallbacks(submit);
        editText.removeTextChangedListener(this);
        editText.setOnEditorActionListener(null);
        searchCallback = null;
    }

    private void submitText() {
        // Cancelling here keeps a keyboard submit from being followed by the timer's submit of the
        // same text.
        handler.removeCallbacks(submit);
        if (searchCallback != null) {
            // The submitted text is trimmed, so " rap " is sent as "rap". The change callback gets
            // the untrimmed text.
            searchCallback.onSearchTextSubmitted(String.valueOf(editText.getText()).trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (searchCallback != null) {
            searchCallback.onSearchTextChanged(String.valueOf(s));
        }
        handler.removeCallbacks(submit);
        if (!submitOnActionOnly) {
            // Each edit restarts the wait. With the 600 ms default, typing "a" and then "ab" 300
            // ms later submits "ab" once, 600 ms after the second key.
            handler.postDelayed(submit, delayMs);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search and done actions submit. A hardware Enter submits only on key down, so one
        // key press submits once. Returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            submitText();
            return true;
        }
        return false;
    }
}
