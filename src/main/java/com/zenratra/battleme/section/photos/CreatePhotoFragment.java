/*
 * Lets the user pick an image from the gallery or shoot one with the camera, crop it, add a
 * description and save it as a photo. Tapping the image opens a source dialog that leads to
 * pickFromGallery or takePhoto; each checks its permission first and is rerun from
 * onPermissionResult once that permission is granted. onActivityResult sends the gallery Uri
 * (request 2) or the camera file (request 3, whose path createImageFile kept in photoPath) into
 * startCrop, and hands the crop result (69) to CreatePhotoViewModel. The view model's streams then
 * drive the preview, the progress state and, after saving, navigation to the profile's photos
 * section.
 */
package com.zenratra.battleme.section.photos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.profile.ProfileSection;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import unnamed.CreatePhotoViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.AndroidUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import unnamed.ToastHelper;
import unnamed.PermissionChecker;
import unnamed.ProfileNavigator;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Lambda;
import unnamed.DialogItemListener;
import unnamed.ImageRequests;
import unnamed.Logger;
import unnamed.ImageLoader;
import unnamed.ResourceHelper;
import unnamed.TrackHelper;

/**
 * Fragment for creating photos or choosing from gallery
 */
public final class CreatePhotoFragment extends BillingFragment {

    public static final Companion companion = new CreatePhotoFragment.Companion(null);

    /**
     * Assigned in observeViewModel. The click listeners and onActivityResult throw an
     * uninitialized-property error if they run before it is set.
     */
    public CreatePhotoViewModel viewModel;

    /**
     * Caches views found under the fragment's root, keyed by boxed id. It is emptied in
     * onDestroyView so that views from a destroyed layout are never returned later.
     */
    public HashMap viewCache98;

    @Override
    public void clearCachedViews() {
        HashMap cache = viewCache98;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        super.onPermissionResult(permission, granted);
        // Only a granted result does anything here. A granted camera permission reruns takePhoto
        // and a granted storage permission reruns pickFromGallery, resuming the action that needed
        // it; denials and other permissions are ignored.
        if (granted && TextUtils.equals(permission, "android.permission.CAMERA")) {
            takePhoto();
        } else if (granted && TextUtils.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            pickFromGallery();
        }
    }

    public View findCachedViewById(int id) {
        if (viewCache98 == null) {
            viewCache98 = new HashMap();

        }
        View view = (View) viewCache98.get(id);
        if (view == null) {
            View view2 = getView();
            // Before the view exists, or after it is gone, there is no root to search, so null is
            // returned and nothing is cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            viewCache98.put(id, view);
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK, so cancelled or failed results from the picker, camera or
        // cropper are dropped.
        if (resultCode != -1) {
            return;
        }
        // For a gallery pick, the chosen image's Uri comes in the result data. The true flag tells
        // startCrop that the gallery was the source.
        if (requestCode == 2) {
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    Intrinsics.checkExpressionValueIsNotNull(data, "data?.data ?: return");
                    startCrop(data, true);
                }
            }
        } else if (requestCode == 3) {
            // The camera app wrote into the file that createImageFile made, so that stored path
            // identifies the image rather than the result Intent. Nothing happens if photoPath was
            // never set.
            Object path = photoPath;
            if (path != null) {
                Uri fromFile = Uri.fromFile(new File((String) path));
                Intrinsics.checkExpressionValueIsNotNull(fromFile, "Uri.fromFile(File(it))");
                startCrop(fromFile, false);
            }
        } else if (requestCode == 69 && intent != null) {
            // The crop result carries the cropped image's Uri, read with UCrop.getOutput and
            // passed to the view model; a missing output is ignored.
            Uri croppedUri = UCrop.getOutput(intent);
            if (croppedUri != null) {
                CreatePhotoViewModel viewModel = this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                }
                Intrinsics.checkExpressionValueIsNotNull(croppedUri, "croppedUri");
                viewModel.setCroppedImage(croppedUri);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The view model and its observers are set up before the view is inflated. Observers are
        // bound to the view lifecycle, so they stop receiving updates once the view is destroyed;
        // nothing is observed if the activity is missing.
        observeViewModel();
        return layoutInflater.inflate(R.layout.fragment_create_photo, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        setupClickListeners();
    }

    /**
     * This must run after inflation, because findCachedViewById returns null before then and
     * setting a listener on that null would fail.
     */
    public final void setupClickListeners() {
        ((Button) findCachedViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreatePhotoViewModel viewModel = CreatePhotoFragment.this.viewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                }
                EditText editText = (EditText) CreatePhotoFragment.this.findCachedViewById(R.id.etDescription);
                Intrinsics.checkExpressionValueIsNotNull(editText, "etDescription");
                // The description is read at tap time and passed as-is, so an empty field sends an
                // empty string.
                viewModel.savePhoto(editText.getText().toString());
            }
        });
        ((ImageView) findCachedViewById(R.id.ivAddPhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CreatePhotoFragment.this.showPhotoSourceDialog();
            }
        });
    }

    /**
     * Fetches the view model and subscribes to three streams. An image path triggers
     * loadImagePreview, a loading flag switches between showCenterText and hideProgress, and a
     * photo-added event opens the profile photos section.
     */
    public final void observeViewModel() {
        CreatePhotoViewModel viewModel = (CreatePhotoViewModel) BaseFragment.getViewModel(this, CreatePhotoViewModel.class, null, null, null, 14, null);
        this.viewModel = viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        }
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            Intrinsics.checkExpressionValueIsNotNull(lifecycleActivity, "activity ?: return@run");
            viewModel.getImagePath().observe(getViewLifecycleOwner(), new Observer() {
                public final void onImagePath(String path) {
                    CreatePhotoFragment.this.loadImagePreview(path);
                }

                @Override
                public void onChanged(Object value) {
                    onImagePath((String) value);
                }
            });
            viewModel.getLoading().observe(getViewLifecycleOwner(), new Observer() {
                public final void onLoadingChanged(Boolean bool) {
                    // areEqual treats null like false, so a null loading value also hides the
                    // progress.
                    if (Intrinsics.areEqual(bool, Boolean.TRUE)) {
                        CreatePhotoFragment.this.showCenterText();
                    } else {
                        CreatePhotoFragment.this.hideProgress();
                    }
                }

                @Override
                public void onChanged(Object value) {
                    onLoadingChanged((Boolean) value);
                }
            });
            viewModel.getPhotoAdded().observe(getViewLifecycleOwner(), new Observer() {
                public final void onPhotoAdded(Unit unit) {
                    CreatePhotoFragment.this.openProfileSection();
                }

                @Override
                public void onChanged(Object value) {
                    onPhotoAdded((Unit) value);
                }
            });
        }
    }

    /**
     * Method for openning profile section with photos
     * when photo was successfull added
     */
    public final void openProfileSection() {
        ProfileNavigator.openProfile(ProfileNavigator.INSTANCE, getLifecycleActivity(), ProfileSection.PHOTOS, 0, 4, null);
    }

    /**
     * Method for showing dialog for image source, gallery or take photo
     */
    public final void showPhotoSourceDialog() {
        // The keyboard is hidden first so it does not stay open over the dialog.
        AndroidUtils.hideKeyboard((EditText) findCachedViewById(R.id.etDescription));
        int title = R.string.dialog_add_photo;
        String takePhotoLabel = ResourceHelper.getString(R.string.dialog_take_photo);
        String galleryLabel = ResourceHelper.getString(R.string.dialog_gallery);
        DialogHelper.showItemsDialog(getLifecycleActivity(), title, new String[]{takePhotoLabel, galleryLabel}, new DialogItemListener<String>() {
            @Override
            public void onItemSelected(int position, String item) {
                Intrinsics.checkParameterIsNotNull(item, "item");
                // Positions follow the order of the label array: 0 is take photo and 1 is gallery.
                // Any other position is ignored.
                if (position == 0) {
                    CreatePhotoFragment.this.takePhoto();
                } else if (position == 1) {
                    CreatePhotoFragment.this.pickFromGallery();
                }
            }
        });
    }

    /**
     * Method for launching system gallery picking image intent
     *
     * Need to check storage permission
     * @see PermissionChecker
     */
    public final void pickFromGallery() {
        // When the check fails, no picker is launched here. The pick resumes only if a granted
        // storage result later reaches onPermissionResult.
        if (PermissionChecker.checkStoragePermission(PermissionChecker.INSTANCE, null, this, 1, null)) {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                // The result comes back to onActivityResult with request code 2. If no app can
                // handle the pick, the user sees a toast instead of a crash.
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                ToastHelper.show(R.string.activity_not_found_pick_image);
            }
        }
    }

    /**
     * Method for launching camera taking photo intent
     *
     * Need to check camera permission to launch
     * @see PermissionChecker
     */
    public final void takePhoto() {
        File file;
        if (PermissionChecker.checkCameraPermission(PermissionChecker.INSTANCE, null, this, 1, null)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            FragmentActivity activity = getLifecycleActivity();
            if (activity != null) {
                PackageManager packageManager = activity.getPackageManager();
                // Returns silently, before any temp file is created, when no app can handle the
                // capture intent.
                if (packageManager == null || intent.resolveActivity(packageManager) == null) {
                    return;
                }
                try {
                    file = createImageFile();
                } catch (IOException e) {
                    // An IOException is folded into the null case, so both end in the same general
                    // error toast.
                    file = null;
                }

                if (file != null) {
                    try {
                        Uri uriForFile;
                        if (Build.VERSION.SDK_INT < 24) {
                            uriForFile = Uri.fromFile(file);
                        } else {
                            uriForFile = FileProvider.getUriForFile(BattleMeApplication.companion.getInstance(), "com.zenratra.battleme.fileprovider", file);
                        }
                        // "output" is MediaStore.EXTRA_OUTPUT, so the camera writes the full image
                        // into the temp file; request 3 in onActivityResult then finds it through
                        // photoPath.
                        intent.putExtra("output", uriForFile);
                        startActivityForResult(intent, 3);
                    } catch (Exception e) {
                        ToastHelper.show(R.string.error_general);
                        Logger.error(e, "photos: updateAvatarTakePhoto");
                    }
                } else {
                    ToastHelper.show(R.string.error_general);
                }
            }
        }
    }

    /**
     * Absolute path of the last temp file created for a camera capture. createImageFile writes it
     * and onActivityResult reads it when request 3 returns.
     */
    public String photoPath;

    /**
     * Creates an empty, uniquely named .jpg whose name starts with "temp" in the app's external
     * Pictures directory, and records its path in photoPath. It returns null and leaves photoPath
     * alone when there is no activity or no external directory. An IOException from file creation
     * propagates to the caller.
     */
    public final File createImageFile() throws IOException {
        File image = null;
        FragmentActivity activity = getLifecycleActivity();
        if (activity != null) {
            File external_dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (external_dir != null) {
                Intrinsics.checkExpressionValueIsNotNull(external_dir, "activity?.getExternalFil\u2026_PICTURES) ?: return null");
                File image2 = File.createTempFile("temp", ".jpg", external_dir);
                Intrinsics.checkExpressionValueIsNotNull(image2, "image");
                this.photoPath = image2.getAbsolutePath();
                image = image2;
            }
        }
        return image;
    }

    /**
     * Hands the source Uri, a picture path from TrackHelper and a callback that reopens the same
     * source to ImageLoader.cropImage. launchPickImagesIntent is true for gallery images and false
     * for camera shots, as set in onActivityResult.
     */
    public final void startCrop(Uri uri, boolean launchPickImagesIntent) {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        // Without an attached activity no crop starts, and the picked or captured image is
        // dropped.
        if (lifecycleActivity != null) {
            Intrinsics.checkExpressionValueIsNotNull(lifecycleActivity, "activity ?: return");
            String picturePath = TrackHelper.generateTrackPicturePathForRecording();
            Intrinsics.checkExpressionValueIsNotNull(picturePath, "TrackHelper.generateTrackPicturePathForRecording()");
            // Relaunches the image source the uri came from
            final class CropLauncher extends Lambda implements Function0 {
                public CropLauncher() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    launch();
                    return Unit.INSTANCE;
                }

                public final void launch() {
                    if (launchPickImagesIntent) {
                        CreatePhotoFragment.this.pickFromGallery();
                    } else {
                        CreatePhotoFragment.this.takePhoto();
                    }
                }
            }
            ImageLoader.cropImage(lifecycleActivity, this, uri, picturePath, 0, new CropLauncher(), 16, null);

        }
    }

    public final void loadImagePreview(String path) {
        // A null path is passed as a null model rather than a File. The image is center-cropped
        // into the add-photo view with no animation.
        ImageRequests.with(getLifecycleActivity()).load(path != null ? new File(path) : null).centerCrop().dontAnimate().into((ImageView) findCachedViewById(R.id.ivAddPhoto));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Takes no arguments, so the fragment starts with no Bundle state.
         */
        public final CreatePhotoFragment newInstance() {
            return new CreatePhotoFragment();
        }
    }
}
