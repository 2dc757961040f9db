/*
 * Hosts a dialog-only activity that picks media. In onCreate, the "TYPE" extra selects the flow:
 * "TYPE_IMAGE" shows a camera-or-gallery popup, and "TYPE_FILE" opens an audio chooser. Each
 * picker is started for a result, and onActivityResult routes it. Successful gallery and camera
 * results go to onMediaSelected. Every other result is relayed to the caller through an optional
 * ResultReceiver and setResult, and then the activity finishes.
 */
package com.zenratra.battleme.v2.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.zenratra.battleme.R;

import java.io.File;

import unnamed.AppUtil;
import unnamed.ToastHelper;

/**
 * Dialog activity which shows a popup of Resource choice
 */
public class ChooseResourceDialog extends Activity {

    /**
     * Held so that onDestroy can dismiss the popup if the activity goes away while it is still
     * showing.
     */
    public AlertDialog dialog;
    /**
     * Read from the "RESULT_RECEIVER" extra in onCreate. When it is null, results reach the caller
     * only through setResult.
     */
    public ResultReceiver resultReceiver;

    public final void onMediaSelected(Uri uri) {

    }

    /**
     * Picks one item from external audio storage and asks for read permission on the returned URI.
     * onCreate wraps this intent in a chooser started with request code 1.
     */
    public final Intent createPickAudioIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public final void showImageSourceDialog() {
        // onClick identifies the chosen item by comparing its label with the same string
        // resources, not by its position.
        final CharSequence[] items = new CharSequence[]{getString(R.string.dialog_take_photo), getString(R.string.dialog_gallery)};

        dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_add_photo)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // With no option chosen there is nothing left to wait for, so cancelling
                        // closes the activity.
                        finish();
                    }
                })
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals(getString(R.string.dialog_take_photo))) {
                            // Camera
                            final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full image to AppUtil.TEMP_PHOTO_PATH, shared
                            // through the "<package>.fileprovider" authority. onActivityResult
                            // reads back that same path for request code 3.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ChooseResourceDialog.this, getPackageName() + ".fileprovider", new File(AppUtil.TEMP_PHOTO_PATH)));
                            try {
                                // Every exception is caught here, not only a missing camera app,
                                // and the user is shown a general error toast.
                                startActivityForResult(takePictureIntent, 3);
                            } catch (Exception e) {
                                ToastHelper.show(R.string.error_general);
                            }
                        } else if (items[item].equals(getString(R.string.dialog_gallery))) {
                            // Gallery
                            final Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            try {
                                // Request code 2 marks a gallery pick. Only a missing gallery app
                                // is caught.
                                startActivityForResult(pickPhoto, 2);
                            } catch (ActivityNotFoundException e) {
                                ToastHelper.show(R.string.activity_not_found_pick_image);
                            }

                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request codes: 1 audio file, 2 gallery image, 3 camera photo
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK for codes 2 and 3 is handled here, and it returns early. Cancelled
            // picks and all audio results (code 1) fall through to the relay below.
            if (requestCode == 2) {
                onMediaSelected(data.getData());
                return;
            } else if (requestCode == 3) {
                // The URI is rebuilt from the temp path because the camera wrote the photo there,
                // as set by EXTRA_OUTPUT.
                Uri uri = Uri.fromFile(new File(AppUtil.TEMP_PHOTO_PATH));
                onMediaSelected(uri);
                return;
            }
        }

        // The receiver gets the result code as its code, with the request code and the raw result
        // intent in the bundle under "REQUEST_CODE" and "RESULT_INTENT".
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("REQUEST_CODE", requestCode);
            bundle.putParcelable("RESULT_INTENT", data);
            resultReceiver.send(resultCode, bundle);
        }
        // Also reported as the activity result for callers that used startActivityForResult, and
        // then the activity closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // The receiver is read again after re-creation. A picker is launched only on first
            // creation, so a restored activity does not open a second one. An unknown or missing
            // TYPE shows nothing and leaves the activity open.
            resultReceiver = intent.getParcelableExtra("RESULT_RECEIVER");

            if (savedInstanceState == null) {
                String type = intent.getStringExtra("TYPE");

                if ("TYPE_IMAGE".equals(type)) {
                    showImageSourceDialog();
                } else if ("TYPE_FILE".equals(type)) {
                    startActivityForResult(Intent.createChooser(createPickAudioIntent(), getString(R.string.select_audio)), 1);
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing the dialog here keeps it from outliving its activity window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
