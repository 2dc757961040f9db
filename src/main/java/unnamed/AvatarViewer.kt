/*
 * Opens a fullscreen dialog holding one ImageView and shows the tapped view's current picture
 * right away. It then loads the full URL into the same view. Tapping the image dismisses the
 * dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

/** Shows a picture (an avatar) large, in a dialog that a tap closes. */
object AvatarViewer {

    /**
     * [url]: the picture; [sourceView]: the view it was tapped in (its picture shows until the
     * large one is loaded); [cropped]: fill the dialog rather than fit in it.
     */
    @JvmStatic
    fun show(context: Context?, sourceView: ImageView?, url: String?, cropped: Boolean) {
        context ?: return
        // Without a context, or with an empty URL, no dialog is shown at all.
        if (url.isNullOrEmpty()) return
        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val image = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = if (cropped) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
            setImageDrawable(sourceView?.drawable)
            setOnClickListener { dialog.dismiss() }
        }
        dialog.setContentView(image)
        dialog.show()
        // The load starts after show, so the placeholder drawable is visible first; the loaded
        // picture then replaces it.
        ImageRequests.with(context).load(url).into(image)
    }
}
