/*
 * A TextWatcher debounces edits on a main-thread Handler, so check runs only after delayMs with no
 * change. check first looks for a mention match that holds the cursor, then for a web-address word
 * at the cursor, and otherwise ends a running search. The searching flag, shared by check and
 * reset, makes onSearchFinished fire once per search, while onMentionSearch and onUrlSearch repeat
 * on every check that still finds them. A check made while no listener is set does nothing, so set
 * the listener before typing matters.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches what is typed into an input and tells its InteractiveSearchListener, a short delay after
 * the typing stops, what stands at the cursor: a mention (a match of the pattern whose first group
 * starts with the trigger symbol; the listener gets its second group, the name), a web address, or
 * neither any more (onSearchFinished, once after a search).
 */
public class InteractiveSearchController {
    /** The default delay after the last change before the text is looked at, in ms. */
    public static final int DEFAULT_DELAY_MS = 300;

    private final EditText input;
    private final int delayMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can find and drop the pending check.
     */
    private final Runnable check = this::check;

    private String triggerSymbol = "@";
    private Pattern pattern = Pattern.compile("(?:^|(?<=\\W))(@([a-zA-Z0-9._]{2,}))");
    private InteractiveSearchListener searchListener;
    /** Whether the listener was told of a search that has not finished yet. */
    private boolean searching;

    public InteractiveSearchController(EditText input, int delayMs) {
        this.input = input;
        this.delayMs = delayMs;
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change cancels the pending check and restarts the delay. With 300 ms,
                // quickly typing "hey" runs check once, 300 ms after the y.
                handler.removeCallbacks(check);
                handler.postDelayed(check, InteractiveSearchController.this.delayMs);
            }
        });
    }

    /** Java's default-argument form: bit 2 of mask gives delayMs its default. */
    public InteractiveSearchController(EditText input, int delayMs, int mask, Object marker) {
        this(input, (mask & 2) != 0 ? DEFAULT_DELAY_MS : delayMs);
    }

    public void setTriggerSymbol(String triggerSymbol) {
        this.triggerSymbol = triggerSymbol;
    }

    /** The regular expression of a mention: group 1 the whole mention, group 2 the name. */
    public void setPattern(String regex) {
        // The trigger symbol is still checked against group 1, so a new pattern must begin group 1
        // with the symbol or nothing counts as a mention.
        this.pattern = Pattern.compile(regex);
    }

    public void setSearchListener(InteractiveSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /** Drops a pending look at the text and ends the current search (the listener hears onSearchFinished). */
    public void reset() {
        handler.removeCallbacks(check);
        // With no running search the listener hears nothing.
        if (searching) {
            searching = false;
            if (searchListener != null) {
                searchListener.onSearchFinished();
            }
        }
    }

    private void check() {
        InteractiveSearchListener listener = searchListener;
        // The check is skipped and searching keeps its value.
        if (listener == null) {
            return;
        }
        String text = String.valueOf(input.getText());
        int cursor = input.getSelectionEnd();
        // getSelectionEnd gives -1 when there is no selection; that and any out-of-range cursor
        // fall back to the end of the text.
        if (cursor < 0 || cursor > text.length()) {
            cursor = text.length();
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String mention = matcher.group(1);
            // The cursor must be inside the mention or right after it. For "hi @al" (mention from
            // 3 to 6), cursors 4 to 6 count, while cursor 3, before the @, does not.
            if (mention != null && mention.startsWith(triggerSymbol)
                    && matcher.start(1) < cursor && cursor <= matcher.end(1)) {
                searching = true;
                // When a custom pattern has fewer than two groups, the name is group 1 without the
                // trigger symbol.
                listener.onMentionSearch(matcher.groupCount() >= 2 ? matcher.group(2) : mention.substring(triggerSymbol.length()));
                return;
            }
        }
        // Reached only when no mention holds the cursor, so a mention wins over an address.
        String word = wordAt(text, cursor);
        if (!word.isEmpty() && Patterns.WEB_URL.matcher(word).matches()) {
            searching = true;
            listener.onUrlSearch(word);
            return;
        }
        // Neither was found: a running search is finished once, and later checks stay silent.
        if (searching) {
            searching = false;
            listener.onSearchFinished();
        }
    }

    /** The run of non-blank characters that the cursor stands in or right after. */
    private static String wordAt(String text, int cursor) {
        // For "go ab.cd x" with cursor 5 the scan goes back to 3 and forward to 8, giving "ab.cd";
        // a cursor with whitespace on both sides gives an empty word.
        int start = cursor;
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        int end = cursor;
        while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
            end++;
        }
        return text.substring(start, end);
    }
}
