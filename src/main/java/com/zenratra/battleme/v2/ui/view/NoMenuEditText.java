/*
 * An EditText that, when AppSettings2 does not allow pasting, refuses paste menu actions with a
 * toast, turns off suggestions and watches edits for large inserted chunks. PasteWatcher saves the
 * text before each change and works out the inserted part in onTextChanged. It marks that part
 * blocked when it is longer than 10 characters and matches one of several checks, and
 * afterTextChanged then restores the saved text. The restore goes through setTextAsPaste, which
 * raises the pasting flag so the watcher's own callbacks neither overwrite the saved text nor
 * re-run the checks. onTextChanged lowers the flag again.
 */
package com.zenratra.battleme.v2.ui.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import unnamed.ActiveTimeTracker;
import unnamed.AnalyticsEvents;
import unnamed.AppSettings2;
import unnamed.Logger;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResourceHelper;
import unnamed.ServerConfig;
import unnamed.SimpleTextWatcher;
import unnamed.StringUtils;
import kotlin.text.Regex;
import unnamed.ToastHelper;

public final class NoMenuEditText extends AppCompatEditText {

    /**
     * Restores the previous text when an inserted chunk looks like a paste
     */
    private class PasteWatcher extends SimpleTextWatcher {
        public CharSequence lastText = "";
        public boolean blocked;

        @Override
        public void afterTextChanged(Editable s) {
            // Reverts only when the change is blocked, the text differs from the saved copy and
            // the text grew; a blocked change that shortened the text is left alone.
            if (blocked) {
                CharSequence sequence = lastText;
                if (!Intrinsics.areEqual(s != null ? s.toString() : null, sequence != null ? sequence.toString() : null)) {
                    int length = s != null ? s.length() : 0;
                    CharSequence sequence2 = lastText;
                    if (!(length <= (sequence2 != null ? sequence2.length() : 0))) {
                        // This triggers a nested setText. Its beforeTextChanged skips saving and
                        // its onTextChanged clears blocked and pasting, so the inner
                        // afterTextChanged does nothing.
                        setTextAsPaste(lastText);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.debug("beforeTextChanged(" + s + ", " + start + ", " + count + ", " + after + ')');
            // Saving is skipped during a restore so lastText keeps the text from before the paste.
            if (!isPasting(NoMenuEditText.this)) {
                String str = "";
                lastText = s != null ? s.toString() : str;
            }
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.debug("onTextChanged(" + s + ", " + start + ", " + before + ", " + count + ')');
            boolean isPaste = false;
            if (!isPasting(NoMenuEditText.this)) {
                String pasted = "";
                try {
                    // The inserted characters [start, start + count), capped by the field's
                    // current length.
                    String substring = s != null
                            ? s.subSequence(start, Math.min(length() - start, count) + start).toString()
                            : "";
                    // Replacement case. If StringUtils.startsWith reports that the new segment
                    // begins with the replaced one, only the tail counts (replacing "hel" with
                    // "hello" leaves "lo"). If neither begins with the other, the whole new
                    // segment counts. Otherwise the change is a shortening, and nothing counts.
                    if (before > 0) {
                        CharSequence lastTextSq = this.lastText;
                        if (lastTextSq != null) {
                            String substring2 = lastTextSq.subSequence(start, Math.min(lastTextSq.length() - start, before) + start).toString();
                            if (StringUtils.startsWith(substring, substring2, false, 2, null)) {
                                pasted = substring.substring(substring2.length());
                                Intrinsics.checkNotNullExpressionValue(pasted, "this as java.lang.String).substring(startIndex)");
                            } else if (!StringUtils.startsWith(substring2, substring, false, 2, null)) {
                                pasted = substring;
                            }
                            substring = pasted;
                        }
                    }
                    Logger.debug("### pasted: " + substring);
                    // More than 10 characters is treated as a paste unless none of these hold: a
                    // run of 10 or more non-letter, non-digit characters; a run of 20 or more
                    // letters, digits or underscores; or ResourceHelper matches at least the
                    // server threshold. matches() spans the whole string, but the lazy .*? ends
                    // make each pattern act as a contains check.
                    if (substring.length() > 10) {
                        isPaste = true;
                        if (!new Regex("(?s).*?[^\\p{L}\\p{N}]{10,}.*?").matches(substring)
                                && !new Regex("(?s).*?[\\p{L}\\p{N}_]{20,}.*?").matches(substring)
                                && ResourceHelper.findMatches(ResourceHelper.INSTANCE, substring, ResourceHelper.INSTANCE.getMatchSource(), 0, 2, null).size()
                                < ServerConfig.INSTANCE.limits.getMatchThreshold()) {
                            isPaste = false;
                        }
                    }
                    // Chunks over 5 characters are reported with the accepted flag (!isPaste),
                    // including chunks over 10 characters that passed the checks.
                    if (substring.length() > 5) {
                        AnalyticsEvents.INSTANCE.trackPaste(!isPaste, substring);
                        ActiveTimeTracker.INSTANCE.trackPaste(!isPaste, substring);
                    }
                } catch (Exception e) {
                    isPaste = false;
                }
            }
            this.blocked = isPaste;
            // Cleared after every change, so only the one setText that follows setTextAsPaste is
            // treated as a restore.
            NoMenuEditText.setPasting(NoMenuEditText.this, false);
        }
    }

    public NoMenuEditText(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        if (!AppSettings2.INSTANCE.isPasteAllowed()) {
            addTextChangedListener(createTextWatcher());
        }
    }

    public NoMenuEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        if (!AppSettings2.INSTANCE.isPasteAllowed()) {
            addTextChangedListener(createTextWatcher());
        }
    }

    public NoMenuEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        if (!AppSettings2.INSTANCE.isPasteAllowed()) {
            addTextChangedListener(createTextWatcher());
        }
    }

    public static final boolean isPasting(NoMenuEditText it) {
        return it.pasting;
    }

    public static final void setPasting(NoMenuEditText it, boolean value) {
        it.pasting = value;
    }

    public boolean pasting;

    public final PasteWatcher createTextWatcher() {
        return new PasteWatcher();
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // Suggestions stay enabled only when pasting is allowed.
        return AppSettings2.INSTANCE.isPasteAllowed();
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (AppSettings2.INSTANCE.isPasteAllowed()) {
            return super.onTextContextMenuItem(id);
        }
        // Only the paste and paste-as-plain-text items are refused; cut, copy and the other items
        // still reach super.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            ToastHelper.show("Not supported!");
            return false;
        }
        return super.onTextContextMenuItem(id);
    }

    public final void setTextAsPaste(CharSequence sequence) {
        // The flag must be set before setText, because the watcher reads it synchronously in the
        // callbacks that setText triggers.
        pasting = true;
        setText(sequence);
    }
}
