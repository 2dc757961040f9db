/*
 * Builds an OkHttp multipart form part that sends a file's bytes under its file name. The content
 * type is guessed from the name's extension, falling back to application/octet-stream when no type
 * is known.
 */
package unnamed

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.net.URLConnection

/** Multipart request parts. */
object MultipartUtils {

    /** The part [name] holding [file], under its file name and the content type its name implies. */
    @JvmStatic
    fun createPart(name: String, file: File): MultipartBody.Part {
        val type = (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaTypeOrNull()
        return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody(type))
    }
}
