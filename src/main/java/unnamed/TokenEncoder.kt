/*
 * Turns a string into text-safe Base64: its bytes in the given charset are encoded with the given
 * android.util.Base64 flags. The companion's static variant takes a bitmask whose set bits choose
 * each default, and a null argument also falls back to the default.
 */
package unnamed

import android.util.Base64
import java.nio.charset.Charset

/**
 * Encodes the data of an action token (AnyCustomTokenRequest) for sending: its bytes in the
 * charset, in URL-safe Base64 without padding or line breaks, which the server decodes.
 */
class TokenEncoder {
    /**
     * With the defaults, "hi" becomes bytes 68 69 and encodes to aGk; standard Base64 would add a
     * trailing = that NO_PADDING drops, and URL_SAFE writes - and _ in place of + and /.
     */
    fun encode(data: String, charset: Charset = Charsets.UTF_8, flags: Int = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING): String =
        Base64.encodeToString(data.toByteArray(charset), flags)

    companion object {
        /** Java's default-argument form: bit 2 leaves out [charset], bit 4 [flags]. */
        @JvmStatic
        fun `encode$default`(encoder: TokenEncoder, data: String, charset: Charset?, flags: Int?, mask: Int, marker: Any?): String =
            encoder.encode(data, if (mask and 2 != 0 || charset == null) Charsets.UTF_8 else charset,
                if (mask and 4 != 0 || flags == null) Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING else flags)
    }
}
