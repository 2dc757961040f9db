/*
 * Builds a send intent from an address, subject, text and files, wraps it in a chooser, and starts
 * it for a result from the fragment when one is given, otherwise from the activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.zenratra.battleme.R
import java.io.File

/**
 * Written for the recovered code, whose copy was lost: writes an e-mail in the user's mail app,
 * with files attached through the app's FileProvider. The result comes to the fragment under
 * requestCode.
 */
object EmailSender {

    @JvmStatic
    fun emailTo(activity: Activity, address: String, subject: String, text: String, attachments: List<File>, fragment: Fragment?, requestCode: Int) {
        // Files that don't exist are dropped before the content URIs are made; the FileProvider
        // authority is the package name plus ".fileprovider".
        val uris = ArrayList<Uri>(attachments.filter { it.exists() }.map {
            FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", it)
        })
        // Two or more files need ACTION_SEND_MULTIPLE with a list extra; one file goes as a single
        // stream and no file adds no stream.
        val intent = Intent(if (uris.size > 1) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND).apply {
            type = "message/rfc822"
            putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
            if (uris.size > 1) putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris) else uris.firstOrNull()?.let { putExtra(Intent.EXTRA_STREAM, it) }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(intent, activity.getString(R.string.send_email))
        try {
            if (fragment != null) fragment.startActivityForResult(chooser, requestCode) else activity.startActivityForResult(chooser, requestCode)
        } catch (e: Exception) {
            ToastHelper.showToast(R.string.error_general)
        }
    }
}
