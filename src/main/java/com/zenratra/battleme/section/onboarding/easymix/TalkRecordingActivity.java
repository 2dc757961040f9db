/*
 * Runs a multi-screen recording flow whose current screen is driven by the state held in
 * RecordingViewModel. Each state the view model emits is observed by onStateChanged, which either
 * swaps in the matching fragment and fires entry analytics, or pops the back stack when the flow
 * is moving backwards. On a fresh start it copies bundled raw media into the recording files. It
 * then uses FFmpeg's concat demuxer on a background single-thread executor to loop the movie clip
 * until it covers the beat's duration. Back presses, error dialogs and the DONE state all end in
 * finishActivity, which can save a draft, store onboarding results or open the drafts screen
 * before finishing.
 */
package com.zenratra.battleme.section.onboarding.easymix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arthenica.mobileffmpeg.Config;
import com.zenratra.battleme.R;
import com.zenratra.battleme.section.main.MainTabActivity;
import com.zenratra.battleme.section.onboarding.easymix.fragment.OnboardingPreviewFragment;
import com.zenratra.battleme.section.onboarding.easymix.fragment.OnboardingWelcomeFragment;
import com.zenratra.battleme.section.onboarding.easymix.fragment.TalkRecordingFragment;
import com.zenratra.battleme.section.onboarding.premium.PremiumPurchaseFragment;
import com.zenratra.battleme.util.FileHelper;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.Onboarding;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.concurrent.Executors;

import unnamed.AnalyticsEvent;
import unnamed.AnalyticsEvents;
import unnamed.AppSettings;
import unnamed.AudioDevice;
import unnamed.BeatProvider;
import kotlin.io.CloseableKt;
import unnamed.ConfirmCallback;
import unnamed.DialogHelper;
import unnamed.ErrorState;
import unnamed.ExitReason;
import com.arthenica.mobileffmpeg.FFmpeg;
import unnamed.IntentExtras;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.OnboardingStorage;
import unnamed.RecordingFiles;
import unnamed.StringUtils;

/**
 * Easymix onboarding flow: welcome screen, phrase and nick recording, preview and paywall.
 */
public final class TalkRecordingActivity extends BaseActivity {

    /**
     * Intent extra keys read in initViewModel and written by Companion.createIntent; both sides
     * must use these same strings.
     */
    private static final String ARG_IS_REGISTRATION_MODE = "ARG_IS_REGISTRATION_MODE";
    private static final String ARG_BEAT = "ARG_BEAT";

    public static final Companion Companion = new Companion();

    /**
     * Assigned in initViewModel before setContentView. Every later callback and lifecycle method
     * dereferences it, so nothing may run before onCreate has created it.
     */
    public RecordingViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.INSTANCE.setFlag(true);

        // init vm and content
        initViewModel();
        setContentView(R.layout.activity_talk_recording);
        // The copy runs synchronously on the main thread before the merge is submitted, so the
        // movie and beat files already exist when mergeRecordings reads them.
        copyRawAssets();
        // The merge runs only on a fresh creation and only while the looped output is missing, so
        // a recreated activity or a later launch reuses the existing file. Each submission creates
        // a new executor.
        if (savedInstanceState == null && !RecordingFiles.INSTANCE.getLoopedMovieFile().exists()) {
            Executors.newSingleThreadExecutor().submit(this::mergeRecordings);
        }
        // A restored activity does not restart the view model; its state comes back through
        // restoreState instead. A fresh creation that is already in PREVIEW is also left as it is.
        if (savedInstanceState == null && mViewModel.getState() != RecordingViewModel.RecordingState.PREVIEW) {
            mViewModel.start();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack(false);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate, so the observers registered in initViewModel are already attached
        // when the restored state is applied.
        mViewModel.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mViewModel.saveState(outState);
    }

    // init vm and update ui according to its current data
    public final void initViewModel() {
        // Falls back to the default beat when the launching intent carries no beat extra.
        Beat beat = getIntent().getParcelableExtra(ARG_BEAT);
        if (beat == null) {
            beat = BeatProvider.Companion.getDefaultBeat();
        }
        mViewModel = obtainViewModel(RecordingViewModel.class, new RecordingViewModel.Factory(beat));
        // Registration mode is false when there is no intent or when the extra is absent.
        mViewModel.setRegistrationMode(getIntent() != null && getIntent().getBooleanExtra(ARG_IS_REGISTRATION_MODE, false));
        // The observers are bound to this activity's lifecycle, and every state emission is routed
        // to onStateChanged.
        mViewModel.getStateLiveData().observe(this, state -> {
            onStateChanged((RecordingViewModel.RecordingState) state);
        });
        mViewModel.getErrorLiveData().observe(this, value -> {
            ErrorState error = (ErrorState) value;
            // Errors that are null or have a blank message are ignored. Otherwise the dialog is
            // shown and updateRecordingState logs analytics for the state in which the error
            // appeared.
            if (error != null && !StringUtils.isBlank(error.getMessage())) {
                showError(error);
                updateRecordingState();
            }
        });
    }

    // handle error: show dialog
    public final void showError(@NonNull ErrorState error) {
        // The skip label is passed only for skippable errors, and 0 is passed otherwise. The
        // callback ignores its positive flag, so every button press finishes the activity.
        DialogHelper.showDialog(TalkRecordingActivity.this,
                error.getMessage(),
                R.string.retry,
                0,
                error.isSkippable() ? R.string.skip : 0,
                new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean positive) {
                        TalkRecordingActivity.this.finishActivity();
                    }
                });
    }

    // update current state of a screen
    public final void onStateChanged(@NonNull RecordingViewModel.RecordingState state) {
        // Forward moves track the state and show its fragment, while backward moves pop the back
        // stack to restore the previous screen. INIT_PHRASE is shown with false, so it gets no
        // back stack entry. INIT_NICK and PREVIEW pass isMovingForward(), which is true inside
        // that branch, so they are pushed and later popped, for example NICK back to PHRASE.
        switch (state) {
            case WELCOME:
                handleStateAction(RecordingViewModel.RecordingState.WELCOME);
                showFragment(OnboardingWelcomeFragment.class, false);
                break;
            case INIT_PHRASE:
                if (mViewModel.isMovingForward()) {
                    handleStateAction(RecordingViewModel.RecordingState.INIT_PHRASE);
                    showFragment(TalkRecordingFragment.class, false);
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                break;
            case INIT_NICK:
                if (mViewModel.isMovingForward()) {
                    handleStateAction(RecordingViewModel.RecordingState.INIT_NICK);
                    showFragment(TalkRecordingFragment.class, mViewModel.isMovingForward());
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                break;
            case PREVIEW:
                if (mViewModel.isMovingForward()) {
                    handleStateAction(RecordingViewModel.RecordingState.PREVIEW);
                    showFragment(OnboardingPreviewFragment.class, mViewModel.isMovingForward());
                } else {
                    getSupportFragmentManager().popBackStack();
                }
                break;
            case PREMIUM:
                // PREMIUM replaces the container with a new paywall fragment in both directions
                // and never pops. The onboarding flag only selects which IntentExtras value is
                // passed.
                replaceFragment(PremiumPurchaseFragment.PremiumPurchaseFactory.newInstance$default(PremiumPurchaseFragment.FACTORY,
                        true,
                        mViewModel.isOnboarding() ? IntentExtras.EASYMIX_ONBOARDING : IntentExtras.EASYMIX_NOT_ONBOARDING,
                        true,
                        false, 8, null), mViewModel.isMovingForward());
                break;
            case DONE:
                // Goes through finishActivity rather than finish, so results and onboarding state
                // are still stored.
                finishActivity();
                break;
        }
    }

    // handle (go back) or (finish activity)
    public final void handleBack(boolean isSkipped) {
        // Logging happens before the state changes, so the events describe the screen being left.
        logScreenState(mViewModel.getState(), isSkipped);
        // Only INIT_NICK steps back, to INIT_PHRASE. WELCOME, INIT_PHRASE and PREVIEW close the
        // activity. Any other state, including PREMIUM and DONE, returns to INIT_PHRASE.
        switch (mViewModel.getState()) {
            case WELCOME:
                finishActivity();
                break;
            case INIT_NICK:
                mViewModel.setState(RecordingViewModel.RecordingState.INIT_PHRASE);
                break;
            case INIT_PHRASE:
            case PREVIEW:
                finishActivity();
                break;
            default:
                mViewModel.setState(RecordingViewModel.RecordingState.INIT_PHRASE);
                break;
        }
    }

    // analytics screen state changes
    public final void logScreenState(@NonNull RecordingViewModel.RecordingState state, boolean isSkipped) {
        // Per-screen events are logged only in onboarding mode, and states without a case, such as
        // DONE, log nothing.
        if (mViewModel.isOnboarding()) {
            switch (state) {
                case WELCOME:
                    AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.EASYMIX_ONBOARDING_WELCOME_SCREEN);
                    break;
                case INIT_PHRASE:
                    AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.EASYMIX_ONBOARDING_RECORD_PHRASE);
                    break;
                case INIT_NICK:
                    AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.EASYMIX_ONBOARDING_RECORD_NAME);
                    break;
                case PREVIEW:
                    AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.EASYMIX_ONBOARDING_PREVIEW);
                    break;
                case PREMIUM:
                    AnalyticsEvents.INSTANCE.logEvent(AnalyticsEvent.EASYMIX_ONBOARDING_PAYWALL);
                    break;
            }
        }
        // The back event from PREVIEW is tracked in both modes unless the exit was a skip.
        // onBackPressed always passes false here.
        if (state == RecordingViewModel.RecordingState.PREVIEW && !isSkipped) {
            AnalyticsEvents.INSTANCE.trackBack(mViewModel.isOnboarding(), mViewModel.getBeat().getId(), ExitReason.BACK);
        }
    }

    // handle state action for analytics: preview started, name recorded, welcome screen, talk recording, etc.
    public final void handleStateAction(@NonNull RecordingViewModel.RecordingState state) {
        // In this file it is called only from onStateChanged on forward moves. The PREVIEW case
        // also marks the preview as shown in the view model, and the INIT_NICK case reports both
        // values of the volumes pair.
        switch (state) {
            case WELCOME:
                AnalyticsEvents.INSTANCE.trackWelcome(mViewModel.isOnboarding(), mViewModel.getBeat().getId());
                break;
            case INIT_PHRASE:
                AnalyticsEvents.INSTANCE.trackPhraseStart(mViewModel.isOnboarding(), mViewModel.getBeat().getId());
                break;
            case INIT_NICK:
                AnalyticsEvents.INSTANCE.trackNameRecorded(mViewModel.isOnboarding(), mViewModel.getBeat().getId(),
                        ((Number) mViewModel.getVolumes().getFirst()).floatValue(),
                        ((Number) mViewModel.getVolumes().getSecond()).floatValue());
                break;
            case PREVIEW:
                mViewModel.setPreviewShown(true);
                AnalyticsEvents.INSTANCE.trackPreview(mViewModel.isOnboarding(), mViewModel.getBeat().getId());
                break;
        }
    }

    // analytics for an error shown in the current state
    public final void updateRecordingState() {
        // The analytics call depends on the state in which the error appeared. Recording states
        // include the volumes, latency and headphone type. Bluetooth is checked before wired, so a
        // state reporting both is counted as bluetooth.
        switch (mViewModel.getState()) {
            case INIT_PHRASE:
            case INIT_NICK:
                AnalyticsEvents.INSTANCE.trackRecordingCheck(mViewModel.isOnboarding(),
                        mViewModel.getBeat().getId(),
                        ((Number) mViewModel.getVolumes().getFirst()).floatValue(),
                        ((Number) mViewModel.getVolumes().getSecond()).floatValue(),
                        mViewModel.getLatency(),
                        mViewModel.isBluetoothHeadphones() ? AudioDevice.Type.BLUETOOTH : mViewModel.isWiredHeadphones() ? AudioDevice.Type.WIRED : AudioDevice.Type.NO_HEADPHONES);
                break;
            case PREVIEW:
            case PREMIUM:
                AnalyticsEvents.INSTANCE.trackRecordingAction(mViewModel.isOnboarding(), mViewModel.getBeat().getId());
                break;
            default:
                AnalyticsEvents.INSTANCE.trackRecordingError(mViewModel.isOnboarding(), mViewModel.getBeat().getId());
                break;
        }
    }

    public final void finishActivity() {
        // A draft is saved only when leaving from PREVIEW or PREMIUM, and only if the view model
        // reports that one should be saved.
        if (mViewModel.getState() == RecordingViewModel.RecordingState.PREVIEW || mViewModel.getState() == RecordingViewModel.RecordingState.PREMIUM) {
            if (mViewModel.shouldSaveDraft()) {
                mViewModel.saveDraft();
            }
        }
        // The result is tracked on every exit path, before the mode-specific handling below.
        AnalyticsEvents.INSTANCE.trackStateSaved(mViewModel.isOnboarding(), mViewModel.getBeat().getId(), mViewModel.getResult());
        if (mViewModel.isOnboarding()) {
            // save onboarding state
            OnboardingStorage.INSTANCE.save(this, mViewModel.getResult());
            // An onboarding flow that exits before DONE downgrades an EASYMIX onboarding type to
            // STANDARD; any other type is left untouched.
            if (mViewModel.getState() != RecordingViewModel.RecordingState.DONE) {
                Onboarding onboarding = Onboarding.INSTANCE;
                if (onboarding.getType() == Onboarding.Type.EASYMIX) {
                    onboarding.setType(Onboarding.Type.STANDARD);
                }
            }
        } else if (mViewModel.isDraftSaved()) {
            // open drafts screen
            BattleMeIntent bmi = BattleMeIntent.INSTANCE;
            // Outside onboarding, a saved draft opens the main tab screen on its drafts key in a
            // new task, before this activity finishes.
            Intent intent = MainTabActivity.buildIntent(this, "drafts_screen_key");
            bmi.startNewTask(this, intent);
        }
        finish();
    }

    public final void showFragment(@NonNull Class<? extends BaseFragment> fragmentClazz, boolean isTransactionAvailable) {
        try {
            // Fragments are tagged with their simple class name, the same tag replaceFragment
            // commits them under, so this lookup finds one committed earlier.
            String fragmentTag = fragmentClazz.getSimpleName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            // A fragment that is already added is left in place. A found but detached instance is
            // reused, and otherwise a new one is made through its no-argument constructor.
            if (fragment == null || !fragment.isAdded()) {
                fragment = fragment != null ? fragment : fragmentClazz.newInstance();
                replaceFragment(fragment, isTransactionAvailable);
            }
        } catch (Throwable throwable) {
            // sneakyThrow itself throws the original throwable, so reflection failures reach the
            // caller unwrapped; the throw keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    public final void replaceFragment(Fragment fragment, boolean isTransactionAvailable) {
        String name = fragment.getClass().getSimpleName();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentManager fm = getSupportFragmentManager();

        // The first fragment goes in without animation or a back stack entry, so popping can never
        // leave the container empty. Later fragments slide in, and isTransactionAvailable decides
        // whether the replacement can be reversed by popBackStack.
        if (fm.getFragments().size() != 0) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);

            if (isTransactionAvailable) {
                fragmentTransaction.addToBackStack(null);
            }
        }
        FrameLayout containerRoot = (FrameLayout) findViewCached(R.id.containerRoot);
        // commit is asynchronous, so the new fragment is not yet added when this method returns.
        fragmentTransaction.replace(containerRoot.getId(), fragment, name).commit();
    }

    // prepare raw assets and copy it to recording folder
    public final void copyRawAssets() {
        final RecordingFiles recordingFiles = RecordingFiles.INSTANCE;
        // Each asset is copied only when its file is missing, so repeat launches reuse files
        // already on disk.
        if (!recordingFiles.getBeatFile().exists()) {
            FileHelper.INSTANCE.copyRawResource(R.raw.beatmp4, recordingFiles.getBeatFile());
        }
        if (!recordingFiles.getAdlibFile().exists()) {
            FileHelper.INSTANCE.copyRawResource(R.raw.adlibmp4, recordingFiles.getAdlibFile());
        }
        if (!recordingFiles.getMovieFile().exists()) {
            FileHelper.INSTANCE.copyRawResource(R.raw.movie, recordingFiles.getMovieFile());
        }
    }

    public final void mergeRecordings() {
        final RecordingFiles recordingFiles = RecordingFiles.INSTANCE;
        // A duration of zero skips the merge and leaves the looped file absent, so the next fresh
        // onCreate submits the merge again.
        int duration = MediaUtils.getDuration(recordingFiles.getBeatFile());
        if (duration == 0) {
            return;
        }
        concatFiles(recordingFiles.getMovieFile(), recordingFiles.getLoopedMovieFile(), duration);
    }

    public final void concatFiles(File trackFile, File outputFile, int expectedDuration) {
        // cleanup output
        outputFile.delete();

        // concatenate required duration
        int trackDuration = MediaUtils.getDuration(trackFile);
        // + 1 to make sure concatenated file will be longer then expected duration.
        int requiredCount = expectedDuration / trackDuration + 1;
        // With a 95000 ms beat and a 30000 ms track, requiredCount is 95000/30000 + 1 = 4 copies,
        // giving 120 s of input that -t trims to 95 s. Integer division rounds down and the +1
        // covers the remainder. An exact multiple gets one spare copy, and a track duration of
        // zero makes the division throw ArithmeticException.
        Logger.d("concat: need to concatenate " + requiredCount + " files");

        // make a list of files to concatenate
        File filesListFile = new File(outputFile.getParent(), "files_list.txt");
        // Deleting the old list first makes the existence check below reflect this write: if the
        // FileWriter cannot be created, no list file remains.
        filesListFile.delete();
        try {
            FileWriter writer = new FileWriter(filesListFile);
            Closeable closeable = writer;
            Throwable th = null;
            try {
                for (int i = 0; i < requiredCount; i++) {
                    // Each line uses the concat demuxer's file 'path' syntax, repeating the same
                    // track requiredCount times.
                    writer.append("file " + '\'' + trackFile.getAbsolutePath() + '\'').append('\n');
                }
                writer.flush();
            } catch (Throwable th2) {
                th = th2;
                throw th2;
            } finally {
                // closeFinally closes the writer, and when a write failure was recorded in th, a
                // close failure is attached to it rather than replacing it.
                CloseableKt.closeFinally(closeable, th);
            }
        } catch (Exception e) {
            // ignored: a missing list file is checked below
        }

        // When writing failed before the file was created, the method returns without running
        // FFmpeg.
        if (!filesListFile.exists()) {
            return;
        }

        // -y overwrites the output, -f concat reads the list, and -safe 0 permits the absolute
        // paths in it. -t caps the output at expectedDuration converted to seconds, and -c copy
        // remuxes the streams without re-encoding.
        int exitCode = FFmpeg.execute(new String[]{"-y", "-f", "concat", "-safe", "0", "-i", filesListFile.getAbsolutePath(),
                "-t", String.valueOf(expectedDuration / 1000.0f), "-c", "copy", outputFile.getAbsolutePath()});
        // Exit codes 0 and 255 are both accepted. Any other code throws with the last command
        // output, on the executor thread that runs the merge.
        if (exitCode != 255 && exitCode != 0) {
            throw new RuntimeException("ffmpeg error: " + Config.getLastCommandOutput());
        }
    }

    @Override
    public void onTextsChanged(@NonNull String... text) {
        // Guards against callbacks arriving after the activity is finishing or destroyed. The
        // progress overlay is shown whatever texts are passed.
        if (isFinishing() || isDestroyed()) return;
        View includedProgress = findViewCached(R.id.includedProgress);
        includedProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingHidden() {
        super.onLoadingHidden();
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View includedProgress = findViewCached(R.id.includedProgress);
        includedProgress.setVisibility(View.GONE);
    }

    /**
     * Lazily created cache of views keyed by view id. A null lookup result is stored but reads
     * back as null, so missing views are looked up again on every call.
     */
    public HashMap viewCache88;

    @SuppressLint("UseSparseArrays")
    @NonNull
    @Override
    public View findViewCached(int i) {
        if (viewCache88 == null) {
            viewCache88 = new HashMap();
        }
        View view = (View) viewCache88.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache88.put(i, view);
        }
        return view;
    }

    // rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds a launch intent that always carries the default beat.
     */
    public static Intent getIntent(@NonNull Context context, boolean isRegistrationMode) {
        return Companion.createIntent(context, BeatProvider.Companion.getDefaultBeat(), isRegistrationMode);
    }

    // --- companion

    public static final class Companion {
        @NonNull
        public static Intent createIntentWithDefaults(@NonNull Companion companion, @NonNull Context context, Beat defaultBeat, boolean isRegistrationMode, int i, Object obj) {
            if ((i & 2) != 0) {
                defaultBeat = BeatProvider.Companion.getDefaultBeat();
            }
            if ((i & 4) != 0) {
                isRegistrationMode = false;
            }
            return companion.createIntent(context, defaultBeat, isRegistrationMode);
        }

        /** createIntentWithDefaults under the name the beat pages use. */
        @NonNull
        public static Intent createIntent(@NonNull Companion companion, @NonNull Context context, Beat defaultBeat, boolean isRegistrationMode, int i, Object obj) {
            return createIntentWithDefaults(companion, context, defaultBeat, isRegistrationMode, i, obj);
        }

        public Companion() {
        }

        @NonNull
        public final Intent createIntent(@NonNull Context context, @NonNull Beat defaultBeat, boolean isRegistrationMode) {
            // Puts both extras under the keys that initViewModel reads back.
            Intent intent = new Intent(context, TalkRecordingActivity.class);
            intent.putExtra(ARG_IS_REGISTRATION_MODE, isRegistrationMode);
            intent.putExtra(ARG_BEAT, defaultBeat);
            return intent;
        }
    }

}
