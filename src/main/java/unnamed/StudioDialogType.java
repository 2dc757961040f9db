/*
 * Names the two studio warnings, one for an effect that was not applied and one about removing an
 * effect.
 */
package unnamed;

/** Another name of the studio warnings: see {@link WarningDialogType}. */
public enum StudioDialogType {
    STUDIO_EFFECT_NOT_APPLIED,
    STUDIO_EFFECT_REMOVE_WARN
}
