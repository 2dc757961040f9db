/*
 * Lets Java and Kotlin callers load a picture into an ImageView through ImageLoader, taking the
 * context from the view itself and passing the listener on as ImageLoader's callback.
 */
package unnamed

import android.widget.ImageView
import com.zenratra.battleme.v2.model.ImageSection

/** The newer screens' name of the picture loader: hands on to [ImageLoader]. */
object ImageUtil {
    @JvmStatic
    fun loadImage(imageView: ImageView, url: String?, section: ImageSection?, listener: ((Boolean) -> Unit)?) =
        ImageLoader.loadImage(imageView.context, imageView, url, imageSection = section, callback = listener)
}
