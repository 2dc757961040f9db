package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * The app's string and plural resources, read through the application context. The application
 * sets [context] when it starts (tests set it to their application); Prefs and AppSettings read
 * their preferences through the same context.
 */
@SuppressLint("StaticFieldLeak")
object ResourceHelper {

    @JvmStatic
    lateinit var context: Context

    /** The string, formatted with [formatArgs] when any are given; empty for 0, which callers pass for "none". */
    @JvmStatic
    fun getString(resId: Int, vararg formatArgs: Any?): String =
        if (resId == 0) "" else if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)

    @JvmStatic
    fun getFormattedString(resId: Int, vararg formatArgs: Any?): String = context.getString(resId, *formatArgs)

    /** The plural for [quantity], formatted with [formatArgs], or with the quantity when none are given. */
    @JvmStatic
    fun getQuantityString(resId: Int, quantity: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.resources.getQuantityString(resId, quantity, quantity)
        else context.resources.getQuantityString(resId, quantity, *formatArgs)

    // Members the screens use (added for them: text, HTML, counts, times, links)

    @JvmStatic
    fun getText(resId: Int): CharSequence = context.getText(resId)

    @JvmStatic
    fun getStringFormatted(resId: Int, vararg formatArgs: Any?): String = getFormattedString(resId, *formatArgs)

    @JvmStatic
    fun formatString(resId: Int, vararg formatArgs: Any?): String = getFormattedString(resId, *formatArgs)

    /** String.format in the default locale. */
    @JvmStatic
    fun format(pattern: String, vararg args: Any?): String = String.format(Locale.getDefault(), pattern, *args)

    @JvmStatic
    fun formatString(pattern: String, vararg args: Any?): String = format(pattern, *args)

    @JvmStatic
    fun formatNumber(pattern: String, number: Number): String = format(pattern, number)

    @JvmStatic
    fun getStringArray(resId: Int): Array<String> = context.resources.getStringArray(resId)

    @JvmStatic
    fun getDimensionPixelSize(resId: Int): Int = context.resources.getDimensionPixelSize(resId)

    @JvmStatic
    fun getColor(resId: Int): Int = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun hideKeyboard(view: View?) = AndroidUtils.hideKeyboard(view)

    /** HTML markup applied (b, i, u, br, a...). */
    @JvmStatic
    fun fromHtml(source: String?): Spanned =
        if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(source.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
        else @Suppress("DEPRECATION") Html.fromHtml(source.orEmpty())

    /** The string, formatted with [formatArgs], its HTML markup applied. */
    @JvmStatic
    fun getHtmlString(resId: Int, vararg formatArgs: Any?): Spanned = fromHtml(getString(resId, *formatArgs))

    @JvmStatic
    fun getStyledString(resId: Int, vararg formatArgs: Any?): Spanned = getHtmlString(resId, *formatArgs)

    /** A count in short form, e.g. 950, 1.5k, 2.3m. */
    @JvmStatic
    fun formatShortCount(count: Long): String = when {
        count < 1_000L -> count.toString()
        count < 1_000_000L -> format("%.1fk", count / 1_000.0).replace(".0k", "k")
        else -> format("%.1fm", count / 1_000_000.0).replace(".0m", "m")
    }

    /** The template filled with the count in short form. */
    @JvmStatic
    fun formatCount(templateResId: Int, count: Int): String = getString(templateResId, formatShortCount(count.toLong()))

    /** How long ago the time (ms) was, e.g. "5 min. ago"; nothing for 0. */
    @JvmStatic
    fun formatTimestamp(timeMs: Long): CharSequence =
        if (timeMs <= 0L) "" else DateUtils.getRelativeTimeSpanString(
            timeMs, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
        )

    private val HASHTAG = Regex("#[\\p{L}\\p{N}\\p{M}_]+")
    private val MENTION = Regex("(?<![\\w@])@[A-Za-z0-9._]{2,}")

    /** The text with its hashtags and mentions made links (the tag is the link's address). */
    @JvmStatic
    @JvmOverloads
    fun toSpannable(text: String?, withLinks: Boolean = true): Spannable {
        val spannable = SpannableString(text.orEmpty())
        if (withLinks) {
            for (regex in listOf(HASHTAG, MENTION)) {
                regex.findAll(spannable).forEach {
                    spannable.setSpan(URLSpan(it.value), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spannable
    }

    /** Default-argument form: bit 2 of mask means withLinks takes its default, true. */
    @JvmStatic
    @JvmName("toSpannable\$default")
    fun toSpannableDefault(self: ResourceHelper?, text: String?, withLinks: Boolean, mask: Int, marker: Any?): Spannable =
        toSpannable(text, mask and 2 != 0 || withLinks)

    /** A comment as shown under a feed item: its hashtags and mentions are links. */
    @JvmStatic
    fun formatComment(comment: String?): Spannable = toSpannable(comment, true)

    /** Text shown as a link to tap (bold). */
    @JvmStatic
    fun formatLinkText(text: String): Spannable = SpannableString(text).apply {
        setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** What pasted text is checked for: sentence punctuation and line breaks. */
    @JvmStatic
    val matchSource: String = "[.,!?;:\\n]"

    /**
     * The matches of the pattern in the text from startIndex on (default 0; bit 3 of mask means
     * the default).
     */
    @JvmStatic
    fun findMatches(self: ResourceHelper?, text: CharSequence, pattern: String, startIndex: Int, mask: Int, marker: Any?): List<String> =
        Regex(pattern).findAll(text, if (mask and 4 != 0) 0 else startIndex).map { it.value }.toList()
}
