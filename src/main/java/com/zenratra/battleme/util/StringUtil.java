/*
 * Static text helpers that read app resources through the BattleMeApplication instance, format
 * counts, prices and relative times, build SQL placeholder lists, and turn user text into linked
 * Spanned content. toLinkedSpanned runs a fixed chain: escapeMarkup, then linkifyHashtags, then
 * linkifyMentions, then Html.fromHtml, then replaceUrlSpansNoUnderline. A resource id of 0 yields
 * "" in getStringOrEmpty and getFormattedString, and the getString overloads and formatString
 * delegate to those two. The only shared state is the relative time formatter, built on first use.
 */
package com.zenratra.battleme.util;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;

import androidx.annotation.ArrayRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.User;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.RelativeTimeFormatter;

public class StringUtil {

    /**
     * Created on the first call to formatRelativeTime with a positive time, then reused by every
     * later call.
     */
    private static RelativeTimeFormatter relativeTimeFormatter;

    /**
     * A null user shows as "Unknown", and actName wins over queryType unless it is null or empty,
     * e.g. "Ann - top" when actName is empty and queryType is "top".
     */
    public static String formatUserTitle(User user, String actName, String queryType) {
        String userName = user != null ? user.getDisplayName() : "Unknown";

        return userName + " - " + firstNonEmpty(actName, queryType);
    }

    /**
     * TextUtils.isEmpty treats only null and zero length as empty, so a whitespace-only first
     * value is still returned.
     */
    public static String firstNonEmpty(String object1, String object2) {
        return TextUtils.isEmpty(object1) ? object2 : object1;
    }

    /**
     * Values under 1000 are returned as plain digits, negatives included. Otherwise the value is
     * scaled, e.g. 1500 with precision 1 becomes "%.1fk" of 1.5, giving "1.5k" (the decimal mark
     * follows the default locale), and 2500000 with precision 2 gives "2.50m".
     */
    public static String formatCompactCount(long value, int precision) {
        if (value < 1000L) {
            return String.valueOf(value);
        }

        // A precision of 0 or less keeps the bare "%f" pattern.
        String precisionPattern = "%f";
        if (precision > 0) {
            precisionPattern = "%." + precision + "f";
        }
        if (value < 1000000L) {
            return format(precisionPattern + "k", value / 1000.0);
        }
        return format(precisionPattern + "m", value / 1000000.0);
    }

    /**
     * For 3 the loop gives "(?,?,?)"; a comma is added only between marks. A negative length skips
     * the loop and yields "()".
     */
    public static String buildSqlPlaceholders(int length) {
        // Zero returns null rather than "()".
        if (length == 0) {
            return null;
        }
        StringBuilder placeholders = new StringBuilder();
        placeholders.append("(");
        for (int i = 0; i < length; i++) {
            placeholders.append("?");
            if (i < length - 1) {
                placeholders.append(",");
            }
        }
        placeholders.append(")");
        return placeholders.toString();
    }

    public static String joinWithComma(Collection<?> collection) {
        return TextUtils.join(",", collection);
    }

    /**
     * A time of zero or less returns "" before the formatter is created.
     */
    public static String formatRelativeTime(long timeMillis) {
        if (timeMillis <= 0) {
            return "";
        }
        if (relativeTimeFormatter == null) {
            relativeTimeFormatter = new RelativeTimeFormatter();
        }
        String time = relativeTimeFormatter.format(new Date(timeMillis)).trim();
        // Text from the time_format_ago resource is removed from the end, and the rest is trimmed
        // again.
        String timeFormatAgo = getStringOrEmpty(R.string.time_format_ago);
        if (time.endsWith(timeFormatAgo)) {
            time = time.substring(0, time.lastIndexOf(timeFormatAgo)).trim();
        }
        // Russian: switch "week" from accusative to nominative once "ago" is stripped
        if (time.endsWith("неделю")) {
            return time.substring(0, time.lastIndexOf("неделю")) + "неделя";
        }
        return time;
    }

    /**
     * Keeps the text before the second colon, e.g. "a:b:c" gives "a:b". Because split drops
     * trailing empty parts, "a:" yields one part and is returned whole.
     */
    public static String keepFirstTwoParts(String string) {
        String[] askSplit = string.split(":");
        return askSplit.length >= 2 ? askSplit[0] + ":" + askSplit[1] : string;
    }

    /**
     * pluralId is the quantity that picks the plural form; it is not a format argument unless
     * passed in formatArgs too.
     */
    public static String getPluralString(@PluralsRes int stringId, int pluralId, Object... formatArgs) {
        return BattleMeApplication.getInstance().getResources().getQuantityString(stringId, pluralId, formatArgs);
    }

    public static String getStringOrEmpty(@StringRes int stringId) {
        return stringId == 0 ? "" : BattleMeApplication.getInstance().getString(stringId);
    }

    public static String getFormattedString(@StringRes int stringId, Object... formatArgs) {
        return stringId == 0 ? "" : BattleMeApplication.getInstance().getString(stringId, formatArgs);
    }

    public static String getString(@StringRes int stringId) {
        return getStringOrEmpty(stringId);
    }

    public static String getString(@StringRes int stringId, Object... formatArgs) {
        return getFormattedString(stringId, formatArgs);
    }

    public static String formatString(@StringRes int stringId, Object... formatArgs) {
        return getFormattedString(stringId, formatArgs);
    }

    /**
     * Unlike getStringOrEmpty, this has no guard for id 0.
     */
    public static CharSequence getText(@StringRes int stringId) {
        return BattleMeApplication.getInstance().getText(stringId);
    }

    /**
     * The quantity also fills the template's number, e.g. "3 months".
     */
    public static String getQuantityString(@PluralsRes int pluralsId, int quantity) {
        return getPluralString(pluralsId, quantity, quantity);
    }

    /**
     * Text for a view: null shows as empty.
     */
    public static CharSequence toDisplayText(CharSequence text) {
        return text == null ? "" : text;
    }

    public static String concat(String... parts) {
        return TextUtils.join("", parts);
    }

    public static String format(String pattern, Object... args) {
        return String.format(Locale.getDefault(), pattern, args);
    }

    public static String[] getStringArray2(@ArrayRes int stringArrayId) {
        return BattleMeApplication.getInstance().getResources().getStringArray(stringArrayId);
    }

    /**
     * API 24 and up pass FROM_HTML_MODE_LEGACY; older versions use the one-argument Html.fromHtml.
     */
    public static Spanned getHtmlFormatted(@StringRes int stringId, Object... formatArgs) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(getFormattedString(stringId, formatArgs), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(getFormattedString(stringId, formatArgs));
        }
    }

    public static Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * The number is formatted through the price_dollar_template resource.
     */
    public static String formatPrice(float price) {
        String priceText = getFormattedString(R.string.price_dollar_template, price);
        // A result ending in ".00" loses that suffix, so whole prices show without cents; any
        // other ending is kept.
        return priceText.endsWith(".00") ? priceText.substring(0, priceText.lastIndexOf(".00")) : priceText;
    }

    /**
     * Null in gives null out.
     */
    public static Spanned toLinkedSpanned(String text) {
        if (text == null) return null;

        // Escaping must come first: user-typed angle brackets, ampersands and quotes become
        // entities and show as text, so only the anchors added afterwards are parsed as markup.
        String tmpText = linkifyHashtags(escapeMarkup(text));
        tmpText = linkifyMentions(tmpText);

        // Newlines become br tags because Html.fromHtml would otherwise fold them into spaces.
        Spanned spanned = Html.fromHtml(tmpText.replace("\n", "<br>"));
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(spanned);
        // Html.fromHtml returns a Spanned, so it is copied into a Spannable whose spans can be
        // swapped.
        return replaceUrlSpansNoUnderline(spannable);
    }

    private static String escapeMarkup(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String linkifyMentions(String text) {
        // An @ counts only at the start or after a non-word character, and needs at least two
        // letters, digits, dots or underscores after it, so "@a" and "me@host" stay plain.
        String mentionRegex = "(?:^|(?<=\\W))(@([a-zA-Z0-9._]{2,}))";
        Pattern mentionPattern = Pattern.compile(mentionRegex);
        Matcher matcher = mentionPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // The href is the name without the @, e.g. "@bob_1" becomes "<a
            // href=bob_1>@bob_1</a>".
            matcher.appendReplacement(sb, "<a href=$2>$1</a>");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static String linkifyHashtags(String text) {
        // Letters, digits and marks in any script count, so "#fun" becomes "<a
        // href=#fun>#fun</a>", href keeping the #.
        String hashtagRegex = "(#([\\p{N}\\p{L}\\p{M}_]+))";
        Pattern hashtagPattern = Pattern.compile(hashtagRegex);
        Matcher matcher = hashtagPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "<a href=$1>$1</a>");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Mutates and returns the Spannable it is given: each URLSpan is replaced at the same start
     * and end by one with the same URL but no underline.
     */
    public static Spannable replaceUrlSpansNoUnderline(Spannable span) {
        URLSpan[] spans = span.getSpans(0, span.length(),
                URLSpan.class);
        for (URLSpan urlspan : spans) {
            int start = span.getSpanStart(urlspan);
            int end = span.getSpanEnd(urlspan);
            // The old span is removed first so both do not cover the same range.
            span.removeSpan(urlspan);
            span.setSpan(new URLSpanNoUnderline(urlspan.getURL()),
                    start, end, 0);
        }
        return span;
    }

    /**
     * Keeps URLSpan click handling and link colour from super.updateDrawState and only turns off
     * the underline.
     */
    static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
