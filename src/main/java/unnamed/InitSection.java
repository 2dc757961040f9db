/*
 * Enum of dialog origins with a Companion lookup, so callers written for a Kotlin companion can
 * turn a stored name back into a constant.
 */
package unnamed;

/** Where the email verification dialog was opened from; it travels in the dialog's arguments by name. */
public enum InitSection {
    COMMENT, CHAT_NEW, OTHER;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** The section of that name; OTHER for null or an unknown name. */
        public final InitSection fromName(String name) {
            if (name != null) {
                for (InitSection section : values()) {
                    // The match is exact and case-sensitive, so "comment" gives OTHER, not
                    // COMMENT.
                    if (section.name().equals(name)) {
                        return section;
                    }
                }
            }
            return OTHER;
        }
    }
}
