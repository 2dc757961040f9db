package unnamed

import java.io.File

/** Written for the recovered code, whose copy was lost: names of files. */
object FileNames {

    /** The name of the file at path, without the folders and the extension. */
    @JvmStatic
    fun getNameWithoutExtension(path: String): String = File(path).nameWithoutExtension
}
