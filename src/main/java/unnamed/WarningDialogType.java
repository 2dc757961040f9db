/*
 * Each constant carries three string resources, the message and the positive and negative button
 * labels, read straight from its fields; of converts another enum by matching constant names.
 */
package unnamed;

import com.zenratra.battleme.R;

/**
 * The studio's warnings, each with its text and buttons. MessageType, StudioDialogType,
 * EffectMessage, DialogMessage and DialogType are other names of the same warnings; DialogHelper
 * maps them here by name.
 */
public enum WarningDialogType {
    STUDIO_EFFECT_NOT_APPLIED(R.string.warn_studio_effect_not_applied, android.R.string.yes, android.R.string.no),
    STUDIO_EFFECT_REMOVE_WARN(R.string.warn_studio_effect_remove, android.R.string.ok, android.R.string.cancel);

    public final int messageRes;
    public final int positiveRes;
    public final int negativeRes;

    WarningDialogType(int messageRes, int positiveRes, int negativeRes) {
        this.messageRes = messageRes;
        this.positiveRes = positiveRes;
        this.negativeRes = negativeRes;
    }

    /** The warning of the same name, or null. */
    public static WarningDialogType of(Enum<?> type) {
        // null in, null out; a name with no match here also gives null, so callers must handle it.
        if (type == null) {
            return null;
        }
        for (WarningDialogType value : values()) {
            // Only the constant name counts, not its enum class or ordinal.
            if (value.name().equals(type.name())) {
                return value;
            }
        }
        return null;
    }
}
