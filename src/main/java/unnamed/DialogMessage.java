/*
 * The same two studio-effect warnings that DialogType names, in one order.
 */
package unnamed;

/** Another name of the studio warnings: see {@link WarningDialogType}. */
public enum DialogMessage {
    STUDIO_EFFECT_NOT_APPLIED,
    STUDIO_EFFECT_REMOVE_WARN
}
