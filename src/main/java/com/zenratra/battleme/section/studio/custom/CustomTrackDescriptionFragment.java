/*
 * Drives the form where the user describes a track file before uploading it. onCreateView
 * registers observers on the shared view model and creates the photo picker, onViewCreated wires
 * the inputs and prefills them from the file's metadata, and the submit button passes the form
 * values to the view model's upload. The view model answers through LiveData: progress flags drive
 * the animated progress dialog in the child fragment manager, a saved track or finished upload
 * leads to the send-to-hot dialog or the billing screen, and an auth request opens sign-up with
 * the typed artist name. Views are looked up through viewCache, which is emptied when the view is
 * destroyed.
 */
package com.zenratra.battleme.section.studio.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.news.Feed;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.BillingFragment;
import com.zenratra.battleme.section.auth.AuthActivity;
import com.zenratra.battleme.presentation.feature.dummy.DummyAnimatedProgressDialogFragment;
import com.zenratra.battleme.section.hot.SendToHotDialogFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.AuthOpenSource;
import unnamed.BillingScreens;
import unnamed.Callback3;
import unnamed.CustomTrackDescriptionViewModel;
import unnamed.FileNames;
import unnamed.ImageLoader;
import unnamed.MediaInfoReader;
import unnamed.PhotoPickerHelper;
import unnamed.SendToHotSection;
import unnamed.SendToHotSource;
import unnamed.StringHelper;
import unnamed.Toasts;
import unnamed.VisualType;

public final class CustomTrackDescriptionFragment extends BillingFragment {

    /**
     * Resolved on the first getViewModel call; LazyThreadSafetyMode.NONE takes no lock, so it must
     * only be read from the main thread.
     */
    public final Lazy viewModelLazy;
    public PhotoPickerHelper photoPicker;
    public HashMap viewCache;

    public CustomTrackDescriptionFragment() {
        // The store owner is the host activity, not this fragment, so getViewModel returns the
        // instance the activity resolved with its intent extras.
        ActivityProvider activityProvider = new ActivityProvider(this);
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelInitializer(this, null, activityProvider, null, null));
    }

    public final CustomTrackDescriptionViewModel getViewModel() {
        return (CustomTrackDescriptionViewModel) this.viewModelLazy.getValue();
    }

    public final void observeViewModel() {
        CustomTrackDescriptionViewModel viewModel = getViewModel();
        // Observers are bound to the view lifecycle owner, so they stop at onDestroyView and a
        // recreated view registers fresh ones without piling up duplicates.
        viewModel.getShowProgress().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object isShown) {
                if (Intrinsics.areEqual((Boolean) isShown, Boolean.TRUE)) {
                    showProgress();
                } else {
                    hideProgress();
                }
            }
        });
        viewModel.getTrackSaved().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                Track track = (Track) value;
                // When an upload already produced a feed, the animated dialog is shown and asked
                // to finish, and its finished callback from showAnimatedProgress opens send-to-hot
                // for getUploadedFeed(); otherwise the saved track, possibly null, goes to
                // showSendToHotDialog.
                if (getViewModel().getUploadedFeed() != null) {
                    showAnimatedProgress();
                    DummyAnimatedProgressDialogFragment.Companion progressDialog = DummyAnimatedProgressDialogFragment.Companion;
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                    progressDialog.finish(childFragmentManager);
                    return;
                }
                showSendToHotDialog(track);
            }
        });
        viewModel.getCoverImage().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object imageUrl) {
                FragmentActivity activity = getActivity();
                ImageView ivAddPhoto = (ImageView) findViewCached(R.id.ivAddPhoto);
                Intrinsics.checkNotNullExpressionValue(ivAddPhoto, "ivAddPhoto");
                ImageLoader.load(activity, ivAddPhoto, (String) imageUrl, false, null, true, false, null, 0, null, null, 2008, null);
            }
        });
        viewModel.getTrackName().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                String trackName = (String) value;
                // Null names are skipped so the field keeps whatever the user typed.
                if (trackName != null) {
                    ((EditText) findViewCached(R.id.etTrackName)).setText(trackName);
                }
            }
        });
        viewModel.getAuthRequired().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                // The emitted value is ignored; any emission opens auth.
                openAuthForUpload();
            }
        });
        viewModel.getUploadProgress().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                Integer percentage = (Integer) value;
                DummyAnimatedProgressDialogFragment.Companion progressDialog = DummyAnimatedProgressDialogFragment.Companion;
                FragmentManager childFragmentManager = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                Intrinsics.checkNotNullExpressionValue(percentage, "percentage");
                // The not-null check throws on a null emission, so only real percentages may be
                // posted; for example 40 sets the dialog's progress to 40.
                progressDialog.setProgress(childFragmentManager, percentage.intValue());
            }
        });
        viewModel.getUploadLoading().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                Boolean isLoading = (Boolean) value;
                Intrinsics.checkNotNullExpressionValue(isLoading, "isLoading");
                // Only true opens the dialog; false does nothing here, as closing is left to the
                // finish, cancel and error paths.
                if (isLoading.booleanValue()) {
                    showAnimatedProgress();
                }
            }
        });
        viewModel.getError().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object errorResponse) {
                // Any error value, including null, dismisses the animated upload dialog; the error
                // itself is not shown here.
                DummyAnimatedProgressDialogFragment.Companion progressDialog = DummyAnimatedProgressDialogFragment.Companion;
                FragmentManager childFragmentManager = getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                progressDialog.dismiss(childFragmentManager);
            }
        });
    }

    public final void setupViews() {
        ((TextView) findViewCached(R.id.tvAddPhoto)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_custom_track_cover_plus, 0, 0);
        // An exception while setting the gold checkbox drawable is swallowed, leaving the
        // checkbox's default button.
        try {
            ((CheckBox) findViewCached(R.id.checkboxRights)).setButtonDrawable(R.drawable.checkbox_gold_rounded);
        } catch (Exception unused) {
        }
        ((ImageView) findViewCached(R.id.ivAddPhoto)).setClipToOutline(true);
        // Each of the three text fields gets a watcher that retints its background as its text
        // changes.
        EditText etArtistName = (EditText) findViewCached(R.id.etArtistName);
        Intrinsics.checkNotNullExpressionValue(etArtistName, "etArtistName");
        bindFieldTint(etArtistName);
        EditText etTrackName = (EditText) findViewCached(R.id.etTrackName);
        Intrinsics.checkNotNullExpressionValue(etTrackName, "etTrackName");
        bindFieldTint(etTrackName);
        EditText etInternationalCode = (EditText) findViewCached(R.id.etInternationalCode);
        Intrinsics.checkNotNullExpressionValue(etInternationalCode, "etInternationalCode");
        bindFieldTint(etInternationalCode);
        ((FrameLayout) findViewCached(R.id.containerAddPhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cover area opens the picker; the chosen image returns through the
                // callback built in createImagePicker.
                closeImagePicker();
            }
        });
        ((TextView) findViewCached(R.id.tvSubmit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTrack();
            }
        });
    }

    /**
     * Does nothing when there is no picker, as before onCreateView or after onDestroyView.
     */
    public final void closeImagePicker() {
        PhotoPickerHelper picker = this.photoPicker;
        if (picker != null) {
            picker.showPicker();
        }
    }

    // Prefills the artist field and the default track name from the file's metadata
    public final void fillDefaultArtistData() {
        // Reads entries 7 and 2 from the track file: entry 2 fills the artist field, and entry 7
        // becomes the default track name, falling back to the file name without its extension when
        // missing. onMetadataFilled runs only after the default name is set.
        Map<Integer, String> metadata = MediaInfoReader.INSTANCE.readInfo(new File(getViewModel().getFilePath()), 7, 2);
        ((EditText) findViewCached(R.id.etArtistName)).setText(metadata.get(2));
        CustomTrackDescriptionViewModel viewModel = getViewModel();
        String str = metadata.get(7);
        if (str == null) {
            str = FileNames.getNameWithoutExtension(getViewModel().getFilePath());
        }
        viewModel.setDefaultTrackName(str);
        getViewModel().onMetadataFilled();
    }

    public final PhotoPickerHelper createImagePicker() {
        // The picked file's absolute path is stored on the view model as the cover image path.
        return new PhotoPickerHelper(this, 0, 0, 0, new PhotoPickerHelper.Callback() {
            @Override
            public void onImagePicked(File imageFile) {
                Intrinsics.checkNotNullParameter(imageFile, "imageFile");
                CustomTrackDescriptionViewModel viewModel = getViewModel();
                String absolutePath = imageFile.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(absolutePath, "imageFile.absolutePath");
                viewModel.setCoverImagePath(absolutePath);
            }
        }, 14, null);
    }

    public final void submitTrack() {
        CheckBox checkboxRights = (CheckBox) findViewCached(R.id.checkboxRights);
        Intrinsics.checkNotNullExpressionValue(checkboxRights, "checkboxRights");
        // Nothing is uploaded until the rights box is checked; the user gets a toast instead.
        if (!checkboxRights.isChecked()) {
            Toasts.show(R.string.warn_custom_track_confirm_rights, false);
            return;
        }
        EditText etTrackName = (EditText) findViewCached(R.id.etTrackName);
        Intrinsics.checkNotNullExpressionValue(etTrackName, "etTrackName");
        String string = etTrackName.getText().toString();
        // The typed name is both stored on the view model and passed to upload, so the two match.
        getViewModel().setTrackName(string);
        CustomTrackDescriptionViewModel viewModel = getViewModel();
        EditText etInternationalCode = (EditText) findViewCached(R.id.etInternationalCode);
        Intrinsics.checkNotNullExpressionValue(etInternationalCode, "etInternationalCode");
        String string2 = etInternationalCode.getText().toString();
        // An empty code field is sent as null: "" gives null, while any other text, even spaces,
        // is sent untrimmed.
        viewModel.upload(this, string, !(string2.length() > 0) ? null : string2);
    }

    public final void openAuthForUpload() {
        StringHelper stringHelper = StringHelper.INSTANCE;
        EditText etArtistName = (EditText) findViewCached(R.id.etArtistName);
        Intrinsics.checkNotNullExpressionValue(etArtistName, "etArtistName");
        // The typed artist name is cleaned through StringHelper before it is offered as the
        // initial username.
        String artistName = stringHelper.clean(etArtistName.getText().toString());
        // The auth source depends on the onboarding flag that the activity read from its intent.
        AuthOpenSource openSource = getViewModel().isFromOnboarding() ? AuthOpenSource.ONBOARDING_UPLOAD_ANY_TRACK : AuthOpenSource.NON_ONBOARDING_UPLOAD_ANY_TRACK;
        Context context = requireContext();
        AuthActivity.AuthIntents authCompanion = AuthActivity.Companion;
        Context contextRequireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(contextRequireContext, "requireContext()");
        BattleMeIntent.start(context, authCompanion.createInitUsernameIntent(contextRequireContext, artistName, openSource.getAuthSource()));
    }

    public final void showSendToHotDialog(Feed feed) {
        // A null feed, such as a null saved track or no uploaded feed, skips the dialog and goes
        // straight to billing.
        if (feed == null) {
            openBillingScreen();
            return;
        }
        SendToHotDialogFragment.Companion sendToHotDialog = SendToHotDialogFragment.Companion;
        FragmentActivity fragmentActivityRequireActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(fragmentActivityRequireActivity, "requireActivity()");
        // Takes three booleans to fit Callback3 but ignores them, so closing the dialog opens the
        // billing screen whatever its outcome.
        final class OnSendToHotClosed extends Lambda implements Callback3 {
            public OnSendToHotClosed() {
                super(3);
            }

            public final void onClosed(boolean first, boolean second, boolean third) {
                openBillingScreen();
            }

            @Override
            public Object call(Object first, Object second, Object third) {
                onClosed((Boolean) first, (Boolean) second, (Boolean) third);
                return Unit.INSTANCE;
            }
        }
        // Shown in the activity's fragment manager rather than this fragment's child manager.
        sendToHotDialog.show(fragmentActivityRequireActivity.getSupportFragmentManager(), feed, SendToHotSource.AFTER_ONBOARDING_PRO_UPLOAD, true, VisualType.PRO_STUDIO_TRACK_UPLOAD, false, Callback3.asDoneListener(new OnSendToHotClosed()));
    }

    public final void openBillingScreen() {
        BillingScreens.openDefault(BillingScreens.INSTANCE, getActivity(), 0, 2, null);
    }

    public final void showAnimatedProgress() {
        DummyAnimatedProgressDialogFragment.Companion progressDialog = DummyAnimatedProgressDialogFragment.Companion;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
        // Reads getUploadedFeed when the dialog finishes, so a null feed at that moment ends in
        // the billing screen instead of send-to-hot.
        final class OnProgressFinished extends Lambda implements Function0 {
            public OnProgressFinished() {
                super(0);
            }

            @Override
            public Object invoke() {
                onFinished();
                return Unit.INSTANCE;
            }

            public final void onFinished() {
                showSendToHotDialog(getViewModel().getUploadedFeed());
            }
        }
        // Cancelling the dialog cancels the upload in the view model.
        final class OnProgressCancelled extends Lambda implements Function0 {
            public OnProgressCancelled() {
                super(0);
            }

            @Override
            public Object invoke() {
                onCancelled();
                return Unit.INSTANCE;
            }

            public final void onCancelled() {
                getViewModel().cancelUpload();
            }
        }
        // Uses the child fragment manager, the same one that the observers' finish, setProgress
        // and dismiss calls target.
        progressDialog.show(childFragmentManager, getViewLifecycleOwner(), new OnProgressFinished(), new OnProgressCancelled());
    }

    public final void bindFieldTint(EditText editText) {
        // Each watcher holds its own field, so a field's tint follows only that field's text.
        editText.addTextChangedListener(new FieldTintWatcher(editText));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPickerHelper picker = this.photoPicker;
        if (picker != null) {
            // Results are forwarded only while a picker exists; none is kept after onDestroyView.
            PhotoPickerHelper.handleActivityResultDefault(picker, requestCode, resultCode, data, false, 8, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, container, savedInstanceState);
        // Observers are registered before the view is inflated; LiveData only delivers once the
        // view lifecycle is started, by which time getView is set.
        observeViewModel();
        // A new picker for each view; onDestroyView releases it.
        this.photoPicker = createImagePicker();
        return inflater.inflate(R.layout.fragment_custom_track_description, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PhotoPickerHelper picker = this.photoPicker;
        if (picker != null) {
            picker.release();
        }
        this.photoPicker = null;
        // Cached views belong to the destroyed hierarchy; clearing them keeps the next view from
        // getting stale references.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        HashMap map = this.viewCache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns null without caching while there is no view, so an early lookup is not remembered.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View viewFindViewById = view2.findViewById(i);
        this.viewCache.put(Integer.valueOf(i), viewFindViewById);
        return viewFindViewById;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks grantResults with i and the same position in permissions with i2; only entries
        // equal to 0, the platform's granted value, are acted on, so a denied permission is
        // ignored.
        int length = grantResults.length;
        int i = 0;
        int i2 = 0;
        while (i < length) {
            int i3 = grantResults[i];
            int i4 = i2 + 1;
            if (i3 == 0) {
                String str = permissions[i2];
                // The hash check narrows the choice and equals confirms it, so only the exact
                // storage and camera permission names notify the picker; any other name is
                // ignored.
                int iHashCode = str.hashCode();
                if (iHashCode != 463403621) {
                    if (iHashCode == 1365911975 && str.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        PhotoPickerHelper picker = this.photoPicker;
                        if (picker != null) {
                            picker.onStoragePermissionGranted();
                        }
                    }
                } else if (str.equals("android.permission.CAMERA")) {
                    PhotoPickerHelper picker2 = this.photoPicker;
                    if (picker2 != null) {
                        picker2.onCameraPermissionGranted();
                    }
                }
            }
            i++;
            i2 = i4;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // Only a BaseActivity host gets its toolbar installed as the action bar with the up arrow;
        // other hosts skip this.
        BaseActivity baseActivity = (BaseActivity) (activity instanceof BaseActivity ? activity : null);
        if (baseActivity != null) {
            Toolbar toolbar = (Toolbar) baseActivity.findViewCached(R.id.toolbar);
            baseActivity.setSupportActionBar(toolbar);
            ActionBar supportActionBar = baseActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        setupViews();
        // Runs after setupViews, so the tint watchers are already attached when the prefilled text
        // is set.
        fillDefaultArtistData();
    }
}
