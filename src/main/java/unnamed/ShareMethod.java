package unnamed;

/** How something was shared (the app a link was sent with), for analytics; OTHER: the system share sheet. */
public enum ShareMethod {
    OTHER,
    COPY_LINK,
    INSTAGRAM,
    FACEBOOK,
    TWITTER,
    VK,
    WHATSAPP,
    TELEGRAM
}
