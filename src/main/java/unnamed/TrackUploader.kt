/*
 * Builds multipart parts from a local media path and an optional picture, then enqueues the upload
 * call. The whole answer goes to the given ApiCallback, and the method returns at once without
 * waiting.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.zenratra.battleme.v2.model.ContentType
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.rest.WebApiManager
import java.io.File

/**
 * Uploads a recorded track (its media file, picture and description) as a new track of the user
 * (POST tracks); the answer goes to [callback]. A tournament entry ([ContentType.TOURNAMENT]) is
 * uploaded the same way and entered afterwards by its controller.
 */
object TrackUploader {

    @JvmStatic
    fun upload(
        fragment: Fragment?, type: ContentType?, path: String, name: String?, picturePath: String?, description: String?,
        withHeadset: Boolean, beatId: Int, video: Boolean, effectMask: Int?, callback: ApiCallback<Track>,
        endActionListener: EndActionListener?, limitMessageRes: Int, recordingMetaJson: String?, extra: Any?,
        masterclassUid: String?, videoBeat: Boolean
    ) {
        val file = File(path)
        // A null, empty or non-file picture path sends no image part, and the has-image flag
        // passed further down is then false.
        val picture = picturePath?.takeIf { it.isNotEmpty() }?.let { File(it) }?.takeIf { it.isFile }
        Logger.log("upload $type: ${file.name} (beat $beatId, video $video, effects $effectMask)")
        // A blank name falls back to the file name without its extension, e.g. "mix.wav" becomes
        // "mix". A masterclass uid that is not a number is sent as null. The seventh argument,
        // which UploadSongViewModel fills with its promo flag, is always false here.
        WebApiManager.getApi().uploadTrack(
            name?.takeIf { it.isNotBlank() } ?: file.nameWithoutExtension,
            MultipartUtils.createPart("file", file),
            picture?.let { MultipartUtils.createPart("image", it) },
            description,
            withHeadset,
            beatId,
            false,
            false,
            video,
            recordingMetaJson,
            null,
            masterclassUid?.toIntOrNull(),
            null,
            videoBeat,
            picture != null,
            null,
            null
        ).enqueue(callback)
    }
}
