package unnamed

/** Written for the recovered code, whose copy was lost: what a screen's paywall is to do. */
sealed class PaywallEvent

/** Open the paywall; [textButton] is the text of the button that opened it. */
class OpenPaywallEvent(val textButton: String) : PaywallEvent()
