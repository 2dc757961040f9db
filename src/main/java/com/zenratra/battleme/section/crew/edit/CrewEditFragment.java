/*
 * Edits a crew's name, description, avatar and background image and saves them through a
 * CrewEditViewModel, which is created lazily from the ARG_CREW_UID argument. onViewCreated
 * restores saved state, wires the views, attaches observers to the view model's live data and then
 * calls load; crew data that arrives fills the empty fields and the images. Choosing an image runs
 * the camera or the gallery, then the crop screen, then passes the cropped uri to the view model,
 * with isAvatarSelection telling it which image to replace. The save item is enabled only while
 * the view model reports changes against the current field text, and every text edit or image load
 * re-evaluates it.
 */
package com.zenratra.battleme.section.crew.edit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.v2.model.Crew;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import unnamed.AndroidUtils;
import unnamed.CrewEditViewModel;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import kotlin.jvm.functions.Function0;
import unnamed.ImageLoader;
import unnamed.ImageRequests;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ItemListener;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.ResourceHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.TrackHelper;
import kotlin.Unit;

public final class CrewEditFragment extends BillingFragment {
   public static final CrewEditFragment.Companion Companion = new CrewEditFragment.Companion((DefaultConstructorMarker)null);
   /**
    * Absolute path of the temp file the camera writes into. createImageFile sets it,
    * onSaveInstanceState keeps it across recreation, and the camera branch of onActivityResult
    * reads it.
    */
   public String tempAvatarPath;
   /**
    * True when the avatar container opened the picker, false when the top container did. It
    * survives recreation and decides which image the cropped result updates.
    */
   public boolean isAvatarSelection;
   /**
    * Views found under the fragment's root view. onDestroyView clears it so a new view hierarchy
    * never gets stale views.
    */
   public HashMap viewCache;
   /**
    * Resolved on the first getViewModel call. newInstance sets the arguments after the constructor
    * has run, so they are in place by then.
    */
   public final Lazy viewModel$delegate;

   public CrewEditFragment() {
      // Creates the view model for the crew uid passed in the arguments
      final class ViewModelInitializer extends Lambda<CrewEditViewModel> implements Function0<CrewEditViewModel> {
         public ViewModelInitializer() {
            super(0);
         }

         @Override
         public final CrewEditViewModel invoke() {
            CrewEditFragment fragment = CrewEditFragment.this;
            Bundle arguments = fragment.getArguments();
            // A missing bundle or key gives a null uid, which the factory receives unchanged.
            String crewUid = arguments != null ? arguments.getString("ARG_CREW_UID", null) : null;
            return (CrewEditViewModel)BaseFragment.getOrCreateViewModel(fragment, CrewEditViewModel.class, (Fragment)null, (FragmentActivity)null, new CrewEditViewModel.Factory(crewUid), 6, (Object)null);
         }
      }
      this.viewModel$delegate = LazyKt.lazy(new ViewModelInitializer());
   }

   /**
    * A path starting with "http" is loaded as a remote url; any other path, such as a locally
    * cropped image, is loaded as a file. A null or empty path is ignored and leaves the menu as it
    * is.
    */
   public final void getBackgroundImage(String path) {
      boolean isEmpty;
      if (path != null && path.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if (!isEmpty) {
         if (StringUtils.startsWith(path, "http", false, 2, (Object)null)) {
            ImageRequests.with(this.getLifecycleActivity()).load(path).applyOptions().applyDefaults().into((ImageView)this._$_findCachedViewById(R.id.ivBackground));
         } else {
            ImageRequests.with(this.getLifecycleActivity()).loadFile(new File(path)).applyOptions().applyDefaults().into((ImageView)this._$_findCachedViewById(R.id.ivBackground));
         }

         // The image changed, so the save item's enabled state is recomputed.
         this.refreshOptionsMenu();
      }
   }

   /**
    * Uses the same url-or-file choice as getBackgroundImage, but loads into the circular avatar
    * view without the extra request options.
    */
   public final void getAvatarImage(String path) {
      boolean isEmpty;
      if (path != null && path.length() != 0) {
         isEmpty = false;
      } else {
         isEmpty = true;
      }

      if (!isEmpty) {
         if (StringUtils.startsWith(path, "http", false, 2, (Object)null)) {
            ImageRequests.with(this.getLifecycleActivity()).load(path).into((CircleImageView)this._$_findCachedViewById(R.id.ivAvatar));
         } else {
            ImageRequests.with(this.getLifecycleActivity()).loadFile(new File(path)).into((CircleImageView)this._$_findCachedViewById(R.id.ivAvatar));
         }

         this.refreshOptionsMenu();
      }

   }

   public final void bindCrew(Crew crew) {
      EditText nameInput = (EditText)this._$_findCachedViewById(R.id.etCrewNameValue);
      Intrinsics.checkNotNullExpressionValue(nameInput, "etCrewNameValue");
      // Only the OWNER role may rename the crew; for every other role the name field is disabled.
      nameInput.setEnabled(crew.getRole() == Crew.Role.OWNER);
      EditText nameField = (EditText)this._$_findCachedViewById(R.id.etCrewNameValue);
      Intrinsics.checkNotNullExpressionValue(nameField, "etCrewNameValue");
      Editable name = nameField.getText();
      Intrinsics.checkNotNullExpressionValue(name, "etCrewNameValue.text");
      boolean nameEmpty;
      if (name.length() == 0) {
         nameEmpty = true;
      } else {
         nameEmpty = false;
      }

      // Fields are filled only while empty, so a later delivery of the crew does not overwrite
      // text the user typed or text restored with the view.
      if (nameEmpty) {
         ((EditText)this._$_findCachedViewById(R.id.etCrewNameValue)).setText(crew.getName());
      }

      EditText descriptionInput = (EditText)this._$_findCachedViewById(R.id.etDescription);
      Intrinsics.checkNotNullExpressionValue(descriptionInput, "etDescription");
      Editable description = descriptionInput.getText();
      Intrinsics.checkNotNullExpressionValue(description, "etDescription.text");
      if (description.length() == 0) {
         ((EditText)this._$_findCachedViewById(R.id.etDescription)).setText(crew.getDescription());
      }

      // A pending path held by the view model, such as a freshly cropped image, takes priority
      // over the crew's stored icon. The stored icon is used only when no pending path is set; the
      // background below works the same way.
      String pendingAvatar = (String)this.getViewModel().avatarPath().getValue();
      String avatar = pendingAvatar;
      if (pendingAvatar == null) {
         avatar = crew.getIcon();
      }

      this.getAvatarImage(avatar);
      String pendingBackground = (String)this.getViewModel().backgroundPath().getValue();
      String background = pendingBackground;
      if (pendingBackground == null) {
         background = crew.getBgImage();
      }

      this.getBackgroundImage(background);
      this.refreshOptionsMenu();
   }

   /**
    * Creates an empty temp .jpg in the app's external pictures directory and remembers its path.
    * Returns null when there is no activity or that directory is unavailable; createTempFile
    * itself may throw an IOException.
    */
   public final File createImageFile() throws IOException {
      Activity activity = this.getLifecycleActivity();
      if (activity != null) {
         File picturesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
         if (picturesDir != null) {
            Intrinsics.checkNotNullExpressionValue(picturesDir, "activity?.getExternalFil\u2026_PICTURES) ?: return null");
            File image = File.createTempFile("temp", ".jpg", picturesDir);
            Intrinsics.checkNotNullExpressionValue(image, "image");
            this.tempAvatarPath = image.getAbsolutePath();
            return image;
         }
      }

      return null;
   }

   public final void openCamera() {
      File file = null;
      // Returns here while the permission is missing; onPermissionResult calls openCamera again
      // once the camera permission is granted.
      if (!PermissionChecker.checkCamera(PermissionChecker.INSTANCE, null, this, 1, null)) {
         return;
      }

      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
      Activity activity = this.getLifecycleActivity();
      if (activity != null) {
         PackageManager packageManager = activity.getPackageManager();
         // If no app can handle the capture intent, nothing happens and no message is shown.
         if (packageManager != null && intent.resolveActivity(packageManager) != null) {
            try {
               file = this.createImageFile();
            } catch (IOException e) {
               // a missing file is reported below
            }

            if (file != null) {
               try {
                  // Under the "output" extra the camera writes the full-size photo to this uri.
                  // From API 24 a FileProvider content uri replaces the plain file uri, because
                  // file uris can no longer be handed to other apps there.
                  intent.putExtra("output", Build.VERSION.SDK_INT < 24
                        ? Uri.fromFile(file)
                        : FileProvider.getUriForFile(BattleMeApplication.Companion.getAppContext(), "com.zenratra.battleme.fileprovider", file));
                  // Request code 3 routes the result to the camera branch of onActivityResult.
                  this.startActivityForResult(intent, 3);
               } catch (Exception e) {
                  ToastHelper.showMessage(R.string.error_general);
                  Logger.logError(e, "photos: updateAvatarTakePhoto");
               }
            } else {
               // Reached when no temp file exists, including after createImageFile threw.
               ToastHelper.showMessage(R.string.error_general);
            }
         }
      }
   }

   public final CrewEditViewModel getViewModel() {
      return (CrewEditViewModel)this.viewModel$delegate.getValue();
   }

   public final void pickImageFromGallery() {
      // Returns while the permission is missing; a later grant of WRITE_EXTERNAL_STORAGE comes
      // back through onPermissionResult.
      if (!PermissionChecker.checkStorage(PermissionChecker.INSTANCE, null, this, 1, null)) {
         return;
      }

      Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

      try {
         // Request code 2 marks a gallery pick in onActivityResult.
         this.startActivityForResult(intent, 2);
      } catch (ActivityNotFoundException e) {
         ToastHelper.showMessage(R.string.activity_not_found_pick_image);
      }

   }

   public final void refreshOptionsMenu() {
      // Skipped while detached, since there is then no activity menu. Invalidating the menu leads
      // to onPrepareOptionsMenu, which recomputes the save item.
      if (this.isAdded()) {
         Activity activity = this.getLifecycleActivity();
         if (activity != null) {
            activity.invalidateOptionsMenu();
         }
      }

   }

   public final void restoreState(Bundle bundle) {
      // Keys match those written in onSaveInstanceState; when a key is absent the path is null and
      // the mode is false.
      this.tempAvatarPath = bundle.getString("SAVED_STATE_TEMP_AVATAR_PATH", null);
      this.isAvatarSelection = bundle.getBoolean("SAVED_STATE_IS_AVATAR_SELECTION", false);
      this.getViewModel().restoreState(bundle);
   }

   public final void setupViews() {
      FragmentActivity lifecycleActivity = this.getLifecycleActivity();
      BaseActivity activity = lifecycleActivity instanceof BaseActivity ? (BaseActivity)lifecycleActivity : null;
      if (activity != null) {
         activity.setSupportActionBar((Toolbar)activity.findViewCached(R.id.toolbarCrew));
         ActionBar actionBar = activity.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
         }

         actionBar = activity.getSupportActionBar();
         if (actionBar != null) {
            // A null or empty uid means the crew does not exist yet, so the title reads as create
            // rather than edit.
            CharSequence crewUid = this.getViewModel().crewUid();
            boolean isNewCrew = crewUid == null || crewUid.length() == 0;
            actionBar.setTitle(ResourceHelper.getString(isNewCrew ? R.string.screen_create_crew : R.string.screen_edit_crew));
         }
      }

      // Both fields share one watcher, so every keystroke in either field re-evaluates the save
      // item.
      CrewEditFragment.FormTextWatcher watcher = new CrewEditFragment.FormTextWatcher();
      ((EditText)this._$_findCachedViewById(R.id.etCrewNameValue)).addTextChangedListener(watcher);
      ((EditText)this._$_findCachedViewById(R.id.etDescription)).addTextChangedListener(watcher);
      ((FrameLayout)this._$_findCachedViewById(R.id.containerAvatar)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            CrewEditFragment.this.showAvatarPicker(true);
         }
      });
      ((FrameLayout)this._$_findCachedViewById(R.id.containerTop)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            CrewEditFragment.this.showAvatarPicker(false);
         }
      });
   }

   public final void showAvatarPicker(boolean avatarSelection) {
      // Stored before the dialog opens, because the camera or gallery result and then the crop
      // result arrive later and must know which image to update.
      this.isAvatarSelection = avatarSelection;
      AndroidUtils.hideKeyboard((EditText)this._$_findCachedViewById(R.id.etDescription));
      DialogHelper.showListDialog(this.getLifecycleActivity(), R.string.dialog_add_photo, new String[]{ResourceHelper.getString(R.string.dialog_take_photo), ResourceHelper.getString(R.string.dialog_gallery)}, new ItemListener<String>() {
         @Override
         public void onItemSelected(int position, String item) {
            Intrinsics.checkNotNullParameter(item, "item");
            // Positions follow the items array: 0 is take photo and 1 is gallery; any other
            // position is ignored.
            if (position == 0) {
               CrewEditFragment.this.openCamera();
            } else if (position == 1) {
               CrewEditFragment.this.pickImageFromGallery();
            }

         }
      });
   }

   /**
    * Crops the picked or captured image into a newly generated picture path. The reselect callback
    * reopens the same source: the gallery when pickImage is true, the camera otherwise. Without an
    * activity nothing happens.
    */
   public final void startImageCrop(Uri uri, boolean pickImage) {
      FragmentActivity activity = this.getLifecycleActivity();
      if (activity != null) {
         Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return");
         String picturePath = TrackHelper.generatePicturePath();
         Intrinsics.checkNotNullExpressionValue(picturePath, "TrackHelper.generateTrackPicturePathForRecording()");
         // Starts the image selection again from the source the uri came from
         final class ReselectLambda extends Lambda implements Function0 {
            public ReselectLambda() {
               super(0);
            }

            @Override
            public Object invoke() {
               invokeAction();
               return Unit.INSTANCE;
            }

            public final void invokeAction() {
               if (pickImage) {
                  CrewEditFragment.this.pickImageFromGallery();
               } else {
                  CrewEditFragment.this.openCamera();
               }

            }
         }
         ImageLoader.startCrop(activity, this, uri, picturePath, 0, new ReselectLambda(), 16, (Object)null);
      }
   }

   @Override
   public void _$_clearFindViewByIdCache() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   /**
    * Returns null, without caching, while the fragment has no view. Otherwise it searches under
    * the root view and caches the result.
    */
   public View _$_findCachedViewById(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is RESULT_OK, so cancelled results are ignored. The request codes then form a chain: 2
      // (gallery) and 3 (camera) both lead to startImageCrop, and 69 (crop) passes the cropped uri
      // to the view model.
      if (resultCode == -1) {
         if (requestCode != 2) {
            if (requestCode != 3) {
               if (requestCode != 69) {
                  return;
               }

               if (data == null) {
                  return;
               }

               // The crop output uri is read from the result intent; a null uri is ignored.
               Uri croppedUri = UCrop.getOutput(data);
               if (croppedUri != null) {
                  CrewEditViewModel viewModel = this.getViewModel();
                  boolean avatarSelection = this.isAvatarSelection;
                  Intrinsics.checkNotNullExpressionValue(croppedUri, "croppedUri");
                  viewModel.updateAvatar(avatarSelection, croppedUri);
               }

               return;
            }

            // The camera result carries no data here. The photo is in the temp file whose path was
            // stored before launch, possibly restored after recreation.
            String path = this.tempAvatarPath;
            if (path != null) {
               Uri photoUri = Uri.fromFile(new File(path));
               Intrinsics.checkNotNullExpressionValue(photoUri, "Uri.fromFile(File(it))");
               this.startImageCrop(photoUri, false);
            }
         } else if (data != null) {
            // For a gallery pick, the chosen image's uri comes back as the intent data.
            Uri pickedUri = data.getData();
            if (pickedUri != null) {
               Intrinsics.checkNotNullExpressionValue(pickedUri, "data?.data ?: return");
               this.startImageCrop(pickedUri, true);
            }
         }
      }

   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      Intrinsics.checkNotNullParameter(menu, "menu");
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.actions_crew_edit, menu);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      super.onCreateView(inflater, container, savedInstanceState);
      return inflater.inflate(R.layout.fragment_crew_edit, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this._$_clearFindViewByIdCache();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // Only the save action is handled here. The keyboard is closed, then the current name and
      // description text go to saveCrew; every other item goes to super.
      if (item.getItemId() != R.id.action_save) {
         return super.onOptionsItemSelected(item);
      } else {
         AndroidUtils.hideKeyboard((EditText)this._$_findCachedViewById(R.id.etDescription));
         CrewEditViewModel viewModel = this.getViewModel();
         EditText nameInput = (EditText)this._$_findCachedViewById(R.id.etCrewNameValue);
         Intrinsics.checkNotNullExpressionValue(nameInput, "etCrewNameValue");
         String name = nameInput.getText().toString();
         EditText descriptionInput = (EditText)this._$_findCachedViewById(R.id.etDescription);
         Intrinsics.checkNotNullExpressionValue(descriptionInput, "etDescription");
         viewModel.saveCrew(name, descriptionInput.getText().toString());
         return true;
      }
   }

   @Override
   public void onPermissionResult(String permission, boolean granted) {
      Intrinsics.checkNotNullParameter(permission, "permission");
      super.onPermissionResult(permission, granted);
      // Resumes the action that asked for the permission; a denied permission does nothing.
      if (granted && TextUtils.equals(permission, "android.permission.CAMERA")) {
         this.openCamera();
      } else if (granted && TextUtils.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
         this.pickImageFromGallery();
      }

   }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      Intrinsics.checkNotNullParameter(menu, "menu");
      super.onPrepareOptionsMenu(menu);
      MenuItem saveItem = menu.findItem(R.id.action_save);
      if (saveItem != null) {
         // enabled follows hasUnsavedChanges, so save is unavailable until the fields or images
         // differ from what the view model holds.
         saveItem.setEnabled(this.hasUnsavedChanges());
      }

   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      Intrinsics.checkNotNullParameter(outState, "outState");
      super.onSaveInstanceState(outState);
      // The temp path and picker mode must survive recreation, because the camera or crop screen
      // may return to a new fragment instance.
      outState.putString("SAVED_STATE_TEMP_AVATAR_PATH", this.tempAvatarPath);
      outState.putBoolean("SAVED_STATE_IS_AVATAR_SELECTION", this.isAvatarSelection);
      this.getViewModel().saveState(outState);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Restoring first gives the view model its saved state before the observers attach and load
      // runs.
      if (savedInstanceState != null) {
         this.restoreState(savedInstanceState);
      }

      this.setupViews();
      // Observers are registered once the view exists and are bound to the fragment view's
      // lifecycle.
      this.observeViewModel();
      // Called after the observers are attached, so the loaded crew and the loading flag reach
      // bindCrew and the progress display.
      this.getViewModel().load();
   }

   /**
    * Passes the current field text to the view model's comparison. onPrepareOptionsMenu and the
    * activity's back handling both use this result.
    */
   public final boolean hasUnsavedChanges() {
      CrewEditViewModel viewModel = this.getViewModel();
      EditText input = (EditText)this._$_findCachedViewById(R.id.etCrewNameValue);
      Intrinsics.checkNotNullExpressionValue(input, "etCrewNameValue");
      String name = input.getText().toString();
      input = (EditText)this._$_findCachedViewById(R.id.etDescription);
      Intrinsics.checkNotNullExpressionValue(input, "etDescription");
      return viewModel.hasChanges(name, input.getText().toString());
   }

   public final void observeViewModel() {
      CrewEditViewModel viewModel = this.getViewModel();
      FragmentActivity activity = this.getLifecycleActivity();
      if (activity != null) {
         Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return@run");
         viewModel.crewResource().observe(this.getViewLifecycleOwner(), new Observer() {
            public final void handleResource(RestResource<? extends Crew> resource) {
               // A null resource, or one without crew data, goes to the error display; the error
               // passed is null when the resource itself is null.
               if (resource != null) {
                  Crew crew = resource.getData();
                  if (crew != null) {
                     CrewEditFragment.this.bindCrew(crew);
                     return;
                  }
               }

               ErrorUtils.showError$default(resource != null ? resource.getError() : null, 0, 2, (Object)null);
            }

            @Override
            public void onChanged(Object value) {
               handleResource((RestResource)value);
            }
         });
         viewModel.loading().observe(this.getViewLifecycleOwner(), new Observer() {
            public final void handleLoading(Boolean loading) {
               // areEqual treats null the same as false, so progress is hidden.
               if (Intrinsics.areEqual(loading, Boolean.TRUE)) {
                  CrewEditFragment.this.showProgress();
               } else {
                  CrewEditFragment.this.hideProgress();
               }

            }

            @Override
            public void onChanged(Object value) {
               handleLoading((Boolean)value);
            }
         });
         viewModel.avatarPath().observe(this.getViewLifecycleOwner(), new Observer() {
            public final void handleAvatar(String path) {
               // Every new avatar path, null included, goes to getAvatarImage, which ignores null
               // or empty paths.
               CrewEditFragment.this.getAvatarImage(path);
            }

            @Override
            public void onChanged(Object value) {
               handleAvatar((String)value);
            }
         });
         viewModel.backgroundPath().observe(this.getViewLifecycleOwner(), new Observer() {
            public final void handleBackground(String path) {
               CrewEditFragment.this.getBackgroundImage(path);
            }

            @Override
            public void onChanged(Object value) {
               handleBackground((String)value);
            }
         });
         // The invite and save results are handled by separate observers that hold both the view
         // model and this fragment.
         viewModel.inviteState().observe(this.getViewLifecycleOwner(), new InviteObserver<>(viewModel, this));
         viewModel.saveResult().observe(this.getViewLifecycleOwner(), new FinishOnSaveObserver<>(viewModel, this));
      }
   }

   public final class FormTextWatcher implements TextWatcher {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
         // Any change to the text can change whether save should be enabled.
         CrewEditFragment.this.refreshOptionsMenu();
      }
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * A null uid is stored as given; the view model initializer reads it back under the same
       * key.
       */
      public final Bundle createArguments(String crewUid) {
         Bundle bundle = new Bundle();
         bundle.putString("ARG_CREW_UID", crewUid);
         return bundle;
      }

      /**
       * setArguments runs after construction; the lazy view model reads the arguments on first
       * use.
       */
      public final CrewEditFragment newInstance(Bundle args) {
         CrewEditFragment fragment = new CrewEditFragment();
         fragment.setArguments(args);
         return fragment;
      }
   }
}
