package com.zenratra.battleme.util

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.RawRes
import com.zenratra.battleme.BattleMeApplication
import java.io.File
import java.io.OutputStream

/** File chores of the app: copying, moving, extensions, media paths. */
object FileHelper {

    /** The extension of a file name, path or url (without the dot, query or fragment), or null when it has none. */
    @JvmStatic
    fun getExtension(path: String?): String? {
        val name = path?.substringBefore('?')?.substringBefore('#')?.substringAfterLast('/') ?: return null
        val dot = name.lastIndexOf('.')
        return if (dot <= 0 || dot == name.length - 1) null else name.substring(dot + 1)
    }

    @JvmStatic
    fun copyFile(from: File, to: File): Boolean = try {
        to.parentFile?.mkdirs()
        from.copyTo(to, overwrite = true)
        true
    } catch (e: Exception) {
        false
    }

    /** Moves [from] to [to] (renames it, or copies and deletes it across file systems). */
    @JvmStatic
    fun moveFile(from: File, to: File): Boolean = from.renameTo(to) || (copyFile(from, to) && from.delete())

    /** Writes the file into [out] (which stays open); false when [out] is null or the copy fails. */
    @JvmStatic
    fun copyTo(file: File, out: OutputStream?): Boolean {
        if (out == null) return false
        return try {
            file.inputStream().use { it.copyTo(out) }
            out.flush()
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun copyRawResource(@RawRes resId: Int, to: File): Boolean = try {
        to.parentFile?.mkdirs()
        BattleMeApplication.getInstance().resources.openRawResource(resId).use { input ->
            to.outputStream().use { input.copyTo(it) }
        }
        true
    } catch (e: Exception) {
        false
    }

    /** The file path of a media store or file uri, or null when it has none. */
    @JvmStatic
    fun getPathFromUri(uri: Uri, resolver: ContentResolver): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        @Suppress("DEPRECATION")
        val column = MediaStore.MediaColumns.DATA
        return try {
            resolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(column)) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /** A new path for a draft's recorded media, in the app's media folder. */
    @JvmStatic
    fun newMediaPath(): String {
        val app = BattleMeApplication.getInstance()
        val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "media")
        dir.mkdirs()
        return File(dir, "media_${System.currentTimeMillis()}.mp4").path
    }
}
