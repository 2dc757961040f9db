package unnamed;

/** How something was shared, for analytics; OTHER: through the system share sheet. */
public enum ShareMethod {
    OTHER
}
