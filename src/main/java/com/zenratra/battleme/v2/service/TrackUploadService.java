/*
 * Queues background work for saved recordings: moving a file into place, and uploading it after
 * converting it to an .mp4. The static helpers send intents only while the session is authorized,
 * and onHandleIntent runs each one on the IntentService worker thread. Both steps share a per-user
 * attempt counter in preferences, keyed by a fixed prefix plus the first underscore-separated
 * segment of the file name. A count of 3 or more blocks preparation and makes uploading delete the
 * files. A failed conversion or upload adds one to the count, and a successful upload sets it
 * straight to 3.
 */
package com.zenratra.battleme.v2.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.util.FileHelper;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.io.File;

import okhttp3.MultipartBody;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppPaths;
import unnamed.AppSettings;
import unnamed.ConnectivityUtils;
import unnamed.Logger;
import unnamed.MultipartUtils;
import unnamed.NoiseAnalyzer;
import unnamed.PrefsHelper;
import unnamed.ProcessResult;
import unnamed.SessionManager;

public class TrackUploadService extends IntentService {

    private static final String ACTION_PREPARE_FILE_TO_UPLOAD = "ACTION_PREPARE_FILE_TO_UPLOAD";
    private static final String EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_FROM = "EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_FROM";
    private static final String EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_TO = "EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_TO";

    private static final String ACTION_UPLOAD_TRACK = "ACTION_UPLOAD_TRACK";
    private static final String EXTRA_UPLOAD_TRACK_FILE_PATH = "EXTRA_UPLOAD_TRACK_FILE_PATH";

    private static final String KEY_ATTEMPT_UPLOAD_SURVEY_TRACK_COUNT_PREFIX = "KEY_ATTEMPT_UPLOAD_SURVEY_TRACK_COUNT_";

    public TrackUploadService() {
        super(TrackUploadService.class.getSimpleName());
    }

    /**
     * Builds <recordingsDir>/<name>_headset_<true|false>_<current user id>; for example, name
     * take, a connected headset and user 42 give take_headset_true_42.
     */
    public static String buildRecordingPath(String recordingName, boolean headsetConnected) {
        return AppPaths.recordingsDir + "/" + recordingName + "_headset_" + headsetConnected + "_"
                + AppSettings.settings.getCurrentUserId();
    }

    public static void prepareFileToUpload(String pathFrom, String pathTo) {
        if (SessionManager.instance.session.isAuthorized()) {
            Context context = BattleMeApplication.instance.getContext();
            Intent intent = new Intent(context, TrackUploadService.class);

            intent.setAction(ACTION_PREPARE_FILE_TO_UPLOAD);
            intent.putExtra(EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_FROM, pathFrom);
            intent.putExtra(EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_TO, pathTo);

            context.startService(intent);
        }
    }

    /**
     * Only the first file whose name does not end in .mp4 is sent, so each call uploads at most
     * one recording. java.io.File.listFiles gives no ordering guarantee, so which file gets picked
     * is not fixed.
     */
    public static void uploadPendingFiles() {
        if (SessionManager.instance.session.isAuthorized()) {
            File surveysFolder = new File(AppPaths.recordingsDir);
            if (surveysFolder.exists()) {
                File[] files = surveysFolder.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        // We don't want a file which is already preprocessed
                        if (!file.getName().endsWith(".mp4")) {
                            uploadTrack(file.getAbsolutePath());
                            return;
                        }
                    }
                }
            }
        }
    }

    public static void uploadTrack(String filePath) {
        if (SessionManager.instance.session.isAuthorized()) {
            Context context = BattleMeApplication.instance.getContext();
            Intent intent = new Intent(context, TrackUploadService.class);

            intent.setAction(ACTION_UPLOAD_TRACK);
            intent.putExtra(EXTRA_UPLOAD_TRACK_FILE_PATH, filePath);

            context.startService(intent);
        }
    }

    /**
     * Looks up the counter for the name's first segment; for example, 7_take gives the key prefix
     * + 7. A name made only of underscores splits to an empty array and yields -1.
     */
    public final int readAttemptCount(File file) {
        String[] split = file.getName().split("_");
        if (split.length == 0) return -1;
        String userId = split[0];
        return PrefsHelper.getInstance().getInt(KEY_ATTEMPT_UPLOAD_SURVEY_TRACK_COUNT_PREFIX + userId, 0);
    }

    /**
     * Returns quietly in four cases: the source is missing, the target already exists, the user
     * has 3 or more attempts, or the target has no parent folder. Otherwise it creates the folder
     * and moves the file.
     */
    public final void prepareFile(String pathFrom, String pathTo) {
        if (pathFrom == null) return;

        File fileFrom = new File(pathFrom);
        if (!fileFrom.exists()) return;

        File fileTo = new File(pathTo);
        if (fileTo.exists()) return;

        String[] split = fileTo.getName().split("_");
        if (split.length == 0) return;
        String userId = split[0];
        int attemptCount = PrefsHelper.getInstance().getInt(KEY_ATTEMPT_UPLOAD_SURVEY_TRACK_COUNT_PREFIX + userId, 0);
        if (attemptCount >= 3) return;

        File parentFolder = fileTo.getParentFile();
        if (parentFolder == null) return;

        parentFolder.mkdirs();
        FileHelper.INSTANCE.moveFile(fileFrom, fileTo);
    }

    public final void uploadTrackInBackground(String filePath) {
        if (filePath == null) return;

        File file = new File(filePath);
        if (!file.exists()) return;

        if (!ConnectivityUtils.isOnline(this)) return;

        File parentFile = file.getParentFile();
        if (parentFile == null) return;

        // The converted file sits beside the source, so rec_1 becomes rec_1.mp4. An existing one
        // is reused instead of being converted again.
        File mp4File = new File(parentFile, file.getName() + ".mp4");
        if (!mp4File.exists()) {
            ProcessResult processResult = NoiseAnalyzer.instance.getProcessor().process(file, mp4File, true, null);
            // A failed conversion is only logged here; the missing .mp4 is caught after the
            // attempt check.
            if (processResult == null || !processResult.isSuccess()) {
                Logger.w("background upload failed: %s", processResult == null ? "null" : processResult.getErrorMessage());
            }
        }
        // This check runs after conversion, so a blocked user's files are deleted even when the
        // .mp4 was just produced.
        int attemptCount = readAttemptCount(file);
        if (attemptCount >= 3) {
            mp4File.delete();
            file.delete();
            return;
        }

        // If processing failed and produced no file, the attempt is counted as a failed upload
        // and the next call retries.
        if (!mp4File.exists()) {
            countFailedAttempt(file);
            return;
        }

        MultipartBody.Part part = MultipartUtils.createPart("file", mp4File);
        // enqueue returns at once and the callback runs later, so onHandleIntent can finish before
        // the upload does.
        WebApiManager.getApi().uploadTrack("$__studio_issue__$", part, null, file.getName(),
                null, 0, false, false, false, null, null, null, null, null, null, null, null).enqueue(new ApiCallback<Track>() {
            @Override
            public void onSuccess(Track data, ApiResponse response) {
                mp4File.delete();
                file.delete();

                String[] split = file.getName().split("_");
                if (split.length == 0) return;
                String userId = split[0];
                // Setting 3 instead of counting up marks this user as done, so later prepareFile
                // calls return early and later uploads delete their files.
                PrefsHelper.getInstance().putInt(KEY_ATTEMPT_UPLOAD_SURVEY_TRACK_COUNT_PREFIX + userId, 3);
            }

            @Override
            public void onError(ErrorResponse error, Throwable e) {
                Logger.d("background upload failed: %s", e.toString());
                countFailedAttempt(file);
            }
        });
    }

    /**
     * Adds one to the stored count, so 1 becomes 2. Names that split to nothing are skipped, so
     * the -1 from readAttemptCount is never stored as 0.
     */
    private void countFailedAttempt(File file) {
        String[] split = file.getName().split("_");
        if (split.length == 0) return;
        String userId = split[0];
        PrefsHelper.getInstance().putInt(KEY_ATTEMPT_UPLOAD_SURVEY_TRACK_COUNT_PREFIX + userId, readAttemptCount(file) + 1);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent or an unknown action does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(ACTION_PREPARE_FILE_TO_UPLOAD, action)) {
                prepareFile(intent.getStringExtra(EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_FROM),
                        intent.getStringExtra(EXTRA_PREPARE_FILE_TO_UPLOAD_PATH_TO));
            } else if (TextUtils.equals(ACTION_UPLOAD_TRACK, action)) {
                uploadTrackInBackground(intent.getStringExtra(EXTRA_UPLOAD_TRACK_FILE_PATH));
            }
        }
    }
}
