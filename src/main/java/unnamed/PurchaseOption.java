/*
 * Ordinals run basic, advanced, then A&R.
 */
package unnamed;

/** The send-to-Hot offers: basic (judges), advanced (more judges) and the A&R team's feedback. */
public enum PurchaseOption {
    BASIC,
    ADVANCED,
    AR
}
