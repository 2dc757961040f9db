/*
 * Every public check funnels into one check function. It filters out what is already granted and
 * requests only the rest, through the fragment or else the activity. Many public names map onto
 * it, including bridges that take a self, mask and marker. Nothing is tracked between the request
 * and the answer; the caller forwards onRequestPermissionsResult to onResult.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permissions of the studio and the pickers. Each check returns true when the
 * permissions are granted; otherwise it asks for them through the fragment (or else the activity)
 * and returns false, and the answer comes back through onRequestPermissionsResult, which hands it
 * to [onResult], one call per permission. Storage needs no permission from Android 10 on (scoped
 * storage), so it counts as granted there.
 * The functions taking (object, activity, fragment, mask, marker) are the default-argument forms
 * that Java callers use.
 */
object PermissionChecker {

    /**
     * Every request from this object uses this one code, so the code alone does not tell which
     * permission set was asked for.
     */
    const val REQUEST_CODE = 7001

    /**
     * Exposes the object itself as a static field for Java callers that expect an instance.
     */
    @JvmField
    val instance: PermissionChecker = this

    private val STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val CAMERA = arrayOf(Manifest.permission.CAMERA)
    private val RECORD = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * The studio set can ask for both at once, but only the ones not yet granted are requested.
     */
    private val STUDIO = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * From Android 10 (Q), storage counts as granted without a system check, so storage-only
     * checks there return true and show no dialog.
     */
    private fun isGranted(context: Context, permission: String): Boolean =
        (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ||
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun check(activity: Activity?, fragment: Fragment?, permissions: Array<String>): Boolean {
        // The fragment's context wins. With neither a fragment context (for example, a detached
        // fragment) nor an activity, the call returns false and asks nothing.
        val context: Context = fragment?.context ?: activity ?: return false
        // For example, a studio check on Android 11 with the microphone denied leaves only
        // RECORD_AUDIO in missing, so the dialog asks just for that.
        val missing = permissions.filterNot { isGranted(context, it) }
        if (missing.isEmpty()) return true
        // Requesting through the fragment routes the answer to the fragment's
        // onRequestPermissionsResult; the activity path routes it to the activity's.
        if (fragment != null) {
            @Suppress("DEPRECATION")
            fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        } else if (activity != null) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
        // False means either that the user was asked and the answer is pending, or that there was
        // no context, so callers go on from the result callback.
        return false
    }

    /**
     * Bit 1 drops the activity and bit 2 the fragment; mask 3 passes neither, so check returns
     * false without asking.
     */
    private fun checkDefault(activity: Activity?, fragment: Fragment?, mask: Int, permissions: Array<String>) =
        check(if (mask and 1 != 0) null else activity, if (mask and 2 != 0) null else fragment, permissions)

    /**
     * JvmOverloads also gives Java the no-argument and activity-only forms.
     */
    @JvmStatic
    @JvmOverloads
    fun checkStoragePermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, STORAGE)

    /**
     * Applies the mask to activity and fragment, then runs the storage check.
     */
    @JvmStatic
    fun checkStoragePermission(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, STORAGE)

    /**
     * The JVM name matches the synthetic default-argument method name, so compiled calls made
     * under that name land here.
     */
    @JvmStatic
    @JvmName("checkStoragePermission\$default")
    fun checkStoragePermissionDefault(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, STORAGE)

    @JvmStatic
    fun checkStorage(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, STORAGE)

    /**
     * There is no JvmOverloads here, so Java must pass both arguments, null allowed.
     */
    @JvmStatic
    fun requestStoragePermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, STORAGE)

    /**
     * Checks storage only, despite the general name.
     */
    @JvmStatic
    fun requestPermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, STORAGE)

    /**
     * Checks storage only, like requestPermission.
     */
    @JvmStatic
    fun checkPermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, STORAGE)

    @JvmStatic
    @JvmName("checkPermission\$default")
    fun checkPermissionDefault(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, STORAGE)

    /** Both permissions the studio needs: the microphone and storage. */
    @JvmStatic
    fun checkPermissions(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, STUDIO)

    /**
     * Same mask bridge as for storage, but checks the microphone and storage together.
     */
    @JvmStatic
    @JvmName("checkPermissions\$default")
    fun checkPermissionsDefault(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, STUDIO)

    @JvmStatic
    fun checkPermissionsWithDefaults(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, STUDIO)

    /**
     * Camera only; the bridges below apply the same mask rules to the camera.
     */
    @JvmStatic
    @JvmOverloads
    fun checkCameraPermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, CAMERA)

    @JvmStatic
    fun checkCameraPermission(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, CAMERA)

    @JvmStatic
    fun checkCamera(self: PermissionChecker?, activity: Activity?, fragment: Fragment?, mask: Int, marker: Any?) =
        checkDefault(activity, fragment, mask, CAMERA)

    @JvmStatic
    fun requestCameraPermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, CAMERA)

    /**
     * Microphone only; checkRecordAudioPermission and hasRecordPermission run the same check.
     */
    @JvmStatic
    @JvmOverloads
    fun checkRecordPermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, RECORD)

    @JvmStatic
    fun checkRecordAudioPermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, RECORD)

    /**
     * Despite the name, this also requests the permission when it is missing, and then returns
     * false.
     */
    @JvmStatic
    fun hasRecordPermission(activity: Activity? = null, fragment: Fragment? = null) = check(activity, fragment, RECORD)

    /** Hands each permission of a request's answer to onResult with whether it was granted. */
    @JvmStatic
    fun onResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity? = null,
        fragment: Fragment? = null,
        onResult: (String, Boolean) -> Unit
    ) {
        // Pairs permissions with results by index. A missing result counts as denied, as with the
        // empty arrays Android gives for a cancelled request. Entries are reported whatever the
        // requestCode, so a caller sharing its result method filters by REQUEST_CODE first.
        permissions.forEachIndexed { index, permission ->
            onResult(permission, grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED)
        }
    }

    /**
     * Another name for onResult, taking the same arguments.
     */
    @JvmStatic
    fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity? = null,
        fragment: Fragment? = null,
        onResult: (String, Boolean) -> Unit
    ) = onResult(requestCode, permissions, grantResults, activity, fragment, onResult)

    /**
     * Each permission reaches callback.invoke as a String and a boxed Boolean, and the callback's
     * return value is discarded.
     */
    @JvmStatic
    fun request(
        self: PermissionChecker?,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity?,
        fragment: Fragment?,
        callback: PermissionCallback,
        mask: Int,
        marker: Any?
    ) = onResult(requestCode, permissions, grantResults, activity, fragment) { permission, granted ->
        callback.invoke(permission, granted)
    }
}
