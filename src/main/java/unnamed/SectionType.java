/*
 * Three fixed values, with ordinals 0, 1 and 2 in declared order.
 */
package unnamed;

/** The part of the app a purchase is made from, handed to the next screen (for the analytics log). */
public enum SectionType {
    BENJIS, SHOP, PREMIUM
}
