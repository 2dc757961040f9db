/*
 * A closed set of four kinds; a new product kind needs a constant here.
 */
package unnamed;

/** The kind of product a purchase is for (for the analytics log). */
public enum ProductCategory {
    BENJIS, PREMIUM, EXPERT_TICKET, PROMOTE_PLAYLIST
}
