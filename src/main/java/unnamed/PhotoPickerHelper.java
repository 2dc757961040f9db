/*
 * Adapts ImagePickerHelper to a fragment-facing API. The picker is built with a listener that
 * forwards each picked file to the caller's callback. Permission grants, activity results and
 * release are passed straight through. The fragment forwards its onActivityResult calls and
 * permission grants here so the picker can carry on.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Written for the recovered code, whose copy was lost: lets the user pick a photo for a fragment,
 * from the gallery or the camera (ImagePickerHelper), and hands the picked file to the callback.
 * The fragment passes on its activity results and granted permissions.
 */
public final class PhotoPickerHelper {

    public interface Callback {
        void onImagePicked(File imageFile);
    }

    /**
     * Built once in the constructor, and every public method hands on to it.
     */
    private final ImagePickerHelper picker;

    /** The sizes (width, height, quality) are not used: the picked image is handed on as it is. */
    public PhotoPickerHelper(Fragment fragment, int width, int height, int quality, final Callback callback) {
        // The listener captures callback, so a null callback fails only when a file arrives; the
        // file is passed on as the picker reports it.
        this.picker = new ImagePickerHelper(fragment, new ImagePickerHelper.OnImagePickedListener() {
            @Override
            public void onImagePicked(File imageFile) {
                callback.onImagePicked(imageFile);
            }
        });
    }

    /** Java's default-argument form of the constructor: bits 2, 4 and 8 leave the sizes 0. */
    public PhotoPickerHelper(Fragment fragment, int width, int height, int quality, Callback callback, int mask, Object marker) {
        // Bits follow parameter positions: 2 is width, 4 height and 8 quality, so mask 6 zeroes
        // width and height but keeps quality.
        this(fragment, (mask & 2) != 0 ? 0 : width, (mask & 4) != 0 ? 0 : height, (mask & 8) != 0 ? 0 : quality, callback);
    }

    /** Asks gallery or camera. */
    public void showPicker() {
        picker.pickImage();
    }

    /**
     * Forward here once the storage permission is granted.
     */
    public void onStoragePermissionGranted() {
        picker.onStoragePermissionGranted();
    }

    /**
     * Forward here once the camera permission is granted.
     */
    public void onCameraPermissionGranted() {
        picker.onCameraPermissionGranted();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, boolean ignored) {
        picker.onActivityResult(requestCode, resultCode, data);
    }

    /** Java's default-argument form: bit 8 leaves the flag false. */
    public static void handleActivityResultDefault(PhotoPickerHelper helper, int requestCode, int resultCode, Intent data, boolean flag, int mask, Object marker) {
        // Bit 8 forces the flag false whatever is passed, while mask 0 with flag true passes true.
        helper.handleActivityResult(requestCode, resultCode, data, (mask & 8) == 0 && flag);
    }

    /**
     * Hands on to the picker's release; call it when the fragment is torn down.
     */
    public void release() {
        picker.release();
    }
}
