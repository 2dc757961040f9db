/*
 * An immutable holder of string and icon resource ids plus the selected flag. toString starts with
 * the title and adds the subtitle and then the warning, each on a new line, skipping any whose id
 * is 0.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A kind of chat in the "new chat" list of the chats screen: icon, title, subtitle, an optional
 * warning line, and whether it is the one picked. The list dialog shows its title (toString).
 */
public final class ChatTypeItem {
    private final int iconRes;
    private final int titleRes;
    private final int subtitleRes;
    /**
     * 0 means the item has no warning line.
     */
    private final int warnRes;
    private final boolean selected;

    public ChatTypeItem(int iconRes, int titleRes, int subtitleRes, int warnRes, boolean selected) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.warnRes = warnRes;
        this.selected = selected;
    }

    /** Kotlin's default-argument form: bit 8 of mask leaves warnRes 0, bit 16 leaves selected false. */
    public ChatTypeItem(int iconRes, int titleRes, int subtitleRes, int warnRes, boolean selected, int mask, DefaultConstructorMarker marker) {
        // A worked case: mask 24 gives warnRes 0 and selected false. Mask 8 clears only warnRes
        // and keeps the given selected.
        this(iconRes, titleRes, subtitleRes, (mask & 8) != 0 ? 0 : warnRes, (mask & 16) != 0 ? false : selected);
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public int getWarnRes() {
        return warnRes;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        // The strings are resolved through ResourceHelper on every call, not stored.
        String text = ResourceHelper.getString(titleRes);
        // A worked case: with subtitleRes 0 and a warning set, the text is the title, a newline,
        // then the warning.
        if (subtitleRes != 0) {
            text += "\n" + ResourceHelper.getString(subtitleRes);
        }
        if (warnRes != 0) {
            text += "\n" + ResourceHelper.getString(warnRes);
        }
        return text;
    }
}
