/*
 * Saves a remote track or a local draft to device storage as queued background work. The companion
 * wraps the source in a SavingItem, enqueues the job with the item as an intent extra and posts a
 * progress notification. The job unpacks the item and saveItem either stages, converts to mp3 and
 * writes the result to the public Downloads collection, or saves the source directly. The
 * resulting uri is then resolved to a file on disk. A final success or failure notification
 * replaces the progress one, because both share a per-item tag.
 */
package com.zenratra.battleme.service;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.zenratra.battleme.BattleMeApplication;
import com.zenratra.battleme.R;
import com.zenratra.battleme.util.FileHelper;
import com.zenratra.battleme.v2.model.DraftItem;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.rest.TrackDownloader;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.OutputStream;

import unnamed.AppUtil;
import unnamed.ConnectivityUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.FileNameUtils;
import unnamed.FileUriHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import unnamed.MediaUtils;
import unnamed.NameSanitizer;
import unnamed.NoiseAnalyzer;
import androidx.core.app.NotificationCompat;
import unnamed.ProgressTask;
import unnamed.ResourceHelper;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.UriOutputPair;
import unnamed.UriUtils;

/**
 * Download tracks to device
 */
public final class SaveToDeviceService extends JobIntentService {

    /**
     * Runs on the JobIntentService worker thread, so saveItem can block on downloading and
     * converting.
     */
    @Override
    public void onHandleWork(Intent intent) {
        // The extra is written under the same ARG_ITEM key by createArgsIntent. A missing item
        // means no work is done and no result notification is posted.
        SavingItem item = intent.getParcelableExtra(ARG_ITEM);
        if (item != null) {
            saveItem(item);
        }
    }

    /**
     * Returns the first free name in dir, trying nameWithoutExt.ext, then nameWithoutExt(1).ext,
     * and so on. For example, if beat.mp3 and beat(1).mp3 exist, the result is beat(2).mp3.
     */
    public final File getUniqueFile(File dir, String nameWithoutExt, String ext) {
        File result = new File(dir, nameWithoutExt + "." + ext);

        int i = 0;
        File file = null;
        do {
            file = new File(dir, nameWithoutExt + (i == 0 ? "" : "(" + i + ")") + '.' + ext);

            // At the Integer.MAX_VALUE bound, the candidate is returned even if it exists. Callers
            // check exists() on the result to tell this case apart.
            if (!file.exists() || i == Integer.MAX_VALUE) {
                result = file;
                break;
            }
        } while (i++ < Integer.MAX_VALUE);

        return result;
    }

    public final void saveItem(@NonNull SavingItem item) {
        String uriRaw = item.getUri();
        if (uriRaw == null) {
            return;
        }

        // An mp4 source that is not marked as video is audio-only, so it is named m4a. A missing
        // extension becomes the empty string.
        String ext = FileHelper.INSTANCE.getExtension(uriRaw);
        if (ext != null) {
            if (StringUtils.equalsIgnoreCase(ext, "mp4", true) && !item.isVideo()) {
                ext = "m4a";
            }
        } else {
            ext = "";
        }

        // The sanitized name is used for the temp, staged and saved file names, and for the error
        // log messages.
        String trackName = NameSanitizer.sanitize(item.getName());

        // Mask 30 defaults every optional argument, so this shows an indeterminate in-progress
        // notification (loadingPercent -1, success null).
        Companion.postNotification$default(Companion, item, 0, null, null, null, 30, null);

        // These are read in finally, so they keep their failure defaults if any step returns or
        // throws early.
        boolean savedSuccess = false;
        File savedFile = null;
        Uri savedUri = null;
        TrackProgress progress = null;
        try {
            // Conversion runs only when the source is not already mp3. Because saveDraft and
            // saveRemoteTrack clear isVideo when converting, a video mp4 arrives here as m4a and
            // takes this branch.
            if (!StringUtils.equalsIgnoreCase("mp3", ext, true) && item.isConvertToMp3()) {
                File inputFile;
                // Sources whose uri starts with http are downloaded. Anything else is treated as a
                // local file path.
                if (StringUtils.startsWith(uriRaw, "http", false, 2, null)) {
                    // Download file to temp
                    final File downloadDir = new File(AppUtil.TEMP_DIR);
                    downloadDir.mkdirs();
                    // getUniqueFile normally returns a non-existing file, so the download below
                    // runs except at the name-count bound.
                    inputFile = getUniqueFile(downloadDir, trackName, ext);
                    if (!inputFile.exists()) {
                        TrackDownloader.downloadToFile$default(TrackDownloader.INSTANCE, uriRaw,
                                inputFile.getAbsolutePath(), null, 4, null);
                    }
                } else {
                    File inputFileTemp = new File(uriRaw);
                    // The local source is copied to a fresh sibling file first, because the staged
                    // input is deleted after a successful conversion and the original must
                    // survive.
                    inputFile = getUniqueFile(inputFileTemp.getParentFile(), trackName, ext);
                    // Copy source file
                    FileHelper.INSTANCE.copyFile(inputFileTemp, inputFile);
                }
                // This return still runs the finally block, which posts a failure notification
                // since savedSuccess is false.
                if (!inputFile.exists() || inputFile.getParentFile() == null) {
                    return;
                }

                // Target file for the converted mp3
                File outputMp3 = new File(inputFile.getParentFile(), FileNameUtils.getBaseName(inputFile) + ".mp3");
                // The duration is passed to TrackProgress, along with the item, when it is built.
                final int fileDuration = MediaUtils.getDuration(inputFile);
                // Assigning progress here makes the finally block call setActive(true) on it
                // before the result notification is posted.
                progress = new TrackProgress(item, fileDuration);

                // Convert to mp3
                if (NoiseAnalyzer.INSTANCE.getConverter().convert(inputFile, outputMp3, progress).isSuccess()
                        && outputMp3.exists()) {
                    // Delete source file
                    inputFile.delete();

                    // Save converted file to storage
                    UriOutputPair<Uri, OutputStream> mp3OutputUri = null;
                    // The mp3 is written to the Downloads collection through the content resolver
                    // under the converted file's name.
                    try {
                        mp3OutputUri = TrackDownloader.INSTANCE.openMediaStream(
                                getContentResolver(),
                                outputMp3.getName(),
                                Environment.DIRECTORY_DOWNLOADS,
                                item.isVideo());
                    } catch (Exception ignored) {
                        // No output stream means the save is reported as failed
                    }
                    // If the stream could not be opened or the copy fails, savedUri stays null and
                    // the save is reported as failed.
                    if (mp3OutputUri != null) {
                        final boolean copied = FileHelper.INSTANCE.copyTo(outputMp3,
                                mp3OutputUri.getStream());

                        if (copied) {
                            savedUri = mp3OutputUri.getUri();
                        }
                    }
                }
            } else {
                // Save file to public downloads
                final File dir = new File(AppUtil.DOWNLOAD_DIR);
                dir.mkdirs();
                // The unique name keeps an existing download from being overwritten in the media
                // store.
                File output = getUniqueFile(dir, trackName, ext);
                if (!output.exists()) {
                    // The media store uri is what later decides success, once it resolves to an
                    // existing file.
                    savedUri = TrackDownloader.saveToMediaStore$default(TrackDownloader.INSTANCE, uriRaw,
                            getContentResolver(), output.getName(), null, item.isVideo(), null, 40, null);
                } else {
                    // Reached only when getUniqueFile returns an existing file; that file is then
                    // reported as the saved one.
                    savedUri = Uri.fromFile(output);
                }
            }

            // Resolve the saved file from the resulting uri
            String scheme = savedUri != null ? savedUri.getScheme() : null;
            File resultFile = null;
            if (scheme != null) {
                switch (scheme) {
                    case ContentResolver.SCHEME_CONTENT: {
                        // Content uris are mapped back to a filesystem path so the notification
                        // can show it and open the file.
                        String pathFromUri = FileHelper.INSTANCE.getPathFromUri(savedUri, getContentResolver());
                        if (pathFromUri != null) {
                            resultFile = new File(pathFromUri);
                        }
                    } break;
                    // Any scheme other than content or file leaves resultFile null.
                    case ContentResolver.SCHEME_FILE: {
                        if (savedUri != null) {
                            resultFile = UriUtils.toFile(savedUri);
                        }
                    } break;
                }
            }
            // Success requires the saved file to actually exist on disk, not just a non-null uri.
            if (resultFile != null && resultFile.exists()) {
                savedSuccess = true;
                savedFile = resultFile;
            }
        } catch (Exception e) {
            // Interruption is only logged differently. Both paths fall through to the failure
            // notification.
            if (e instanceof InterruptedException) {
                Logger.logError(e, "interrupted Track download for item: " + trackName);
            } else {
                Logger.logError(e, "exception Track download for item: " + trackName);
            }
        } finally {
            // Post result notification
            if (progress != null) {
                progress.setActive(true);
            }
            // Mask 2 defaults only loadingPercent. The success flag, file and uri are passed as
            // they are, so a result notification is shown rather than progress.
            Companion.postNotification$default(Companion, item, 0, savedSuccess, savedFile, savedUri, 2, null);
        }
    }

    /**
     * The intent extra key shared by createArgsIntent and onHandleWork.
     */
    private static final String ARG_ITEM = "ARG_ITEM";

    public static final Companion Companion = new Companion(null);

    /** Saves a published track to the device: the callers' static form of Companion.saveRemoteTrack. */
    public static void enqueue(@NonNull Track track, boolean shouldConvertToMp3) {
        Companion.saveRemoteTrack(track, shouldConvertToMp3);
    }

    /**
     * Parcelable job argument that describes one save. A null uri makes saveItem return before
     * posting any notification.
     */
    public static final class SavingItem implements Parcelable {
        public final String uri;
        public final String name;
        public final String uid;
        public final boolean isConvertToMp3;
        public final boolean isVideo;

        /**
         * The uid forms the notification tag and the pending intent request code, so saves with
         * the same uid share one notification.
         */
        public SavingItem(String uri, String name, String uid, boolean isConvertToMp3, boolean isVideo) {
            this.uri = uri;
            this.name = name;
            this.uid = uid;
            this.isConvertToMp3 = isConvertToMp3;
            this.isVideo = isVideo;
        }

        public final String getUri() {
            return uri;
        }

        public final String getName() {
            return name;
        }

        public final String getUid() {
            return uid;
        }

        public final boolean isConvertToMp3() {
            return isConvertToMp3;
        }

        public final boolean isVideo() {
            return isVideo;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Value equality over all five fields. Null strings compare equal to each other through
         * Intrinsics.areEqual.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SavingItem) {
                    SavingItem otherItem = (SavingItem) other;
                    if (Intrinsics.areEqual(this.uri, otherItem.uri)
                            && Intrinsics.areEqual(this.name, otherItem.name)
                            && Intrinsics.areEqual(this.uid, otherItem.uid)
                            && this.isConvertToMp3 == otherItem.isConvertToMp3
                            && this.isVideo == otherItem.isVideo) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        /**
         * Combines the five fields with multiplier 31, counting null strings as 0 and booleans as
         * 1 or 0. For example, all nulls with both flags false gives 0.
         */
        public int hashCode() {
            String value = this.uri;
            int result = value != null ? value.hashCode() : 0;
            value = this.name;
            result = (result * 31 + (value != null ? value.hashCode() : 0)) * 31;
            value = this.uid;
            result = (result + (value != null ? value.hashCode()  : 0)) * 31;
            int convertFlag = this.isConvertToMp3 ? 1 : 0;
            result = (result + convertFlag) * 31;
            int videoFlag = this.isVideo ? 1 : 0;
            return result + videoFlag;
        }

        public String toString() {
            return "SavingItem(uri=" + this.uri + ", name=" + this.name + ", uid=" + this.uid + ", isConvertToMp3=" + this.isConvertToMp3 + ", isVideo=" + this.isVideo + ")";
        }

        /**
         * The write order (uri, name, uid, then the two flags as 1 or 0) must match the read order
         * in createFromParcel, or fields are swapped when unparcelled.
         */
        public void writeToParcel(@NotNull Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(this.uri);
            parcel.writeString(this.name);
            parcel.writeString(this.uid);
            parcel.writeInt(this.isConvertToMp3 ? 1 : 0);
            parcel.writeInt(this.isVideo ? 1 : 0);
        }

        public static final Creator<SavingItem> CREATOR = (Creator) (new Creator() {
            @NotNull
            public SavingItem createFromParcel(@NotNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "in");
                // Any non-zero int reads as true, mirroring the 1 or 0 written in writeToParcel.
                return new SavingItem(in.readString(), in.readString(), in.readString(),
                        in.readInt() != 0, in.readInt() != 0);
            }

            @NotNull
            public SavingItem[] newArray(int size) {
                return new SavingItem[size];
            }
        });
    }

    /**
     * Passed to the mp3 converter as its progress callback. Neither the item nor the duration is
     * kept by this constructor.
     */
    public final class TrackProgress extends ProgressTask {
        public TrackProgress(@NotNull SavingItem item, int estimatedDurationMs) {
            // The 2000 is passed to ProgressTask unchanged.
            super(2000);
            Intrinsics.checkNotNullParameter(item, "item");
        }

        public final void setActive(boolean active) {
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Only used to build the static Companion instance; it delegates to the no-arg
         * constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final Intent createArgsIntent(SavingItem item) {
            final Intent result = new Intent();
            result.putExtra(ARG_ITEM, item);

            return result;
        }

        /**
         * Picks how the finished save is opened, trying in order the system Downloads screen, the
         * parent folder as a directory, and finally the saved uri itself. Each step is used only
         * if an activity can handle it, except the last.
         */
        public final Intent createOpenIntent(Context context, Uri savedUri, File fileToOpen, boolean isVideo) {
            String mimeType = isVideo ? "video/*" : "audio/*";

            try {
                // Before Android Q, the file is registered with DownloadManager as a completed
                // download so it appears in the Downloads list. Any failure is logged and the
                // method carries on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    final Object downloadServiceRaw = context.getSystemService(Context.DOWNLOAD_SERVICE);
                    final DownloadManager downloadManager =
                            downloadServiceRaw instanceof DownloadManager ?
                                    (DownloadManager) downloadServiceRaw : null;
                    // Save downloaded track data to downloadManager so it could be opened from
                    // Downloads folder
                    if (downloadManager != null) {
                        downloadManager.addCompletedDownload(fileToOpen.getName(),
                                "Rap Fame app",
                                true,
                                mimeType,
                                fileToOpen.getAbsolutePath(),
                                fileToOpen.length(),
                                false);
                    }
                }
            } catch (Exception e) {
                Logger.logWarning("Not able to perform save to DownloadManager: " + e);
            }

            // Open downloads folder with intent to open it
            Intent openIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Resolution is checked first so the notification never points at an intent that no
            // activity can handle.
            if (openIntent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                return openIntent;
            } else {
                Logger.logException(new Exception(
                        "Not able to open downloads folder after download"));
            }

            // Open parent folder via documents provider
            Uri resultUri = null;
            // The fallback uri is the parent folder's absolute path with a trailing slash, typed
            // as a directory.
            File downloadsPathFile = fileToOpen.getParentFile();
            if (downloadsPathFile != null) {
                resultUri = Uri.parse(downloadsPathFile.getAbsolutePath() + "/");
            }
            if (resultUri != null) {
                openIntent = new Intent(Intent.ACTION_VIEW, resultUri);
                openIntent.setDataAndType(resultUri, DocumentsContract.Document.MIME_TYPE_DIR);
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (openIntent.resolveActivity(context.getPackageManager()) != null) {
                    return openIntent;
                }
            }

            // Open saved file
            openIntent = new Intent(Intent.ACTION_VIEW, savedUri);
            openIntent.setDataAndType(savedUri, !isVideo ? "audio/*" : "video/*");
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return openIntent;
        }

        /**
         * Converting to mp3 always clears isVideo, so a video draft is saved as audio.
         */
        public final void saveDraft(@NotNull DraftItem draft, boolean shouldConvertToMp3) {
            Intrinsics.checkNotNullParameter(draft, "draft");
            final SavingItem item = new SavingItem(
                    draft.getMediaLocalPath(),
                    draft.getName(),
                    draft.getId(),
                    shouldConvertToMp3,
                    draft.isVideo() && !shouldConvertToMp3);
            enqueueSave(item);
        }

        /**
         * Same mapping as saveDraft, but the source is the track's remote url, which saveItem
         * downloads.
         */
        public final void saveRemoteTrack(@NotNull Track track, boolean shouldConvertToMp3) {
            Intrinsics.checkNotNullParameter(track, "track");
            final SavingItem item = new SavingItem(
                    track.getUrl(),
                    track.getName(),
                    track.getUid(),
                    shouldConvertToMp3,
                    track.isVideo() && !shouldConvertToMp3);
            enqueueSave(item);
        }

        /**
         * Every save uses job id 1000, so all saves run one after another on the same
         * JobIntentService queue.
         */
        public final void enqueueSave(SavingItem item) {
            JobIntentService.enqueueWork(BattleMeApplication.Companion.getContext(),
                    SaveToDeviceService.class, 1000,
                    this.createArgsIntent(item));

            // Post current downloading notification
            postNotification$default(this, item, 0, null, null,
                    null, 30, null);

            ToastHelper.showToast(R.string.process_saving, 81);
        }

        /**
         * A null success means in progress. A negative loadingPercent shows an indeterminate bar
         * with the downloading text, while 0 to 100 shows a determinate bar with the saving text
         * and marks the notification ongoing.
         */
        public final void postNotification(SavingItem item, int loadingPercent, Boolean success,
                                           File fileToOpen, Uri savedUri) {
            BattleMeApplication.Companion app = BattleMeApplication.Companion;

            NotificationCompat.Builder notificationBuilder = (new NotificationCompat.Builder(app.getContext()))
                    .setPriority(1)
                    .setDefaults(3);
            Intrinsics.checkNotNullExpressionValue(notificationBuilder, "NotificationCompat.Build\u2026onCompat.DEFAULT_VIBRATE)");

            if (success == null) {
                notificationBuilder.setProgress(100, loadingPercent, loadingPercent < 0);
                notificationBuilder.setSubText("");
                notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                notificationBuilder.setContentTitle(ResourceHelper.getFormattedString(
                        R.string.save_track_in_progress_title, item.getName()));
                notificationBuilder.setContentText(ResourceHelper.getString(
                        loadingPercent < 0 ? R.string.process_downloading : R.string.process_saving));
                if (loadingPercent >= 0) {
                    notificationBuilder.setOngoing(true);
                }
            } else {
                notificationBuilder.setSmallIcon(R.drawable.icon_notification);
                if (success) {
                    notificationBuilder.setContentTitle(ResourceHelper.getFormattedString(R.string.save_track_success_title, item.getName()))
                            .setContentText(ResourceHelper.getFormattedString(
                                    R.string.save_track_success_body, fileToOpen != null ? fileToOpen.getPath() : null))
                            .setStyle((new NotificationCompat.BigTextStyle().bigText(ResourceHelper.getFormattedString(
                                    R.string.save_track_success_body, fileToOpen != null ? fileToOpen.getPath() : null))))
                            .setAutoCancel(true);
                    // The open action is attached only when the saved file still exists.
                    if (fileToOpen != null && fileToOpen.exists()) {
                        // On Android P and lower, the uri is always rebuilt from the file through
                        // FileUriHelper. On newer versions, a savedUri from the media store is
                        // kept and rebuilding happens only if it is null.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            savedUri = FileUriHelper.INSTANCE.getUriForFile(fileToOpen);
                        } else if (savedUri == null) {
                            savedUri = FileUriHelper.INSTANCE.getUriForFile(fileToOpen);
                        }
                        if (savedUri != null) {
                            Intent openIntent = this.createOpenIntent(app.getContext(), savedUri,
                                    fileToOpen, item.isVideo());
                            // The request code is the hash of the per-item tag, so each uid gets
                            // its own pending intent. FLAG_UPDATE_CURRENT refreshes its extras if
                            // the same item is saved again.
                            notificationBuilder.setContentIntent(PendingIntent.getActivity(
                                    app.getContext(), ("save:" + item.getUid()).hashCode(),
                                    Intent.createChooser(openIntent, "Open via..."),
                                    PendingIntent.FLAG_UPDATE_CURRENT));
                        }
                    }
                } else {
                    notificationBuilder.setContentTitle(ResourceHelper.getFormattedString(R.string.save_track_error, item.getName()))
                            .setAutoCancel(true);
                    // A failed save triggers the no-connection dialog only when the network is
                    // unavailable.
                    if (!ConnectivityUtils.isNetworkAvailable$default(false, 1, null)) {
                        DialogHelper.showNoConnection();
                    }
                }
            }

            final Object notificationServiceRaw = app.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationManager notificationManager =
                    notificationServiceRaw instanceof NotificationManager ?
                            (NotificationManager) notificationServiceRaw : null;
            // On Android O and later, a notification needs a channel, so the Processing channel is
            // created on every post. The id given to setChannelId must match it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("Processing",
                        ResourceHelper.getString(R.string.notifications_channel_name_processing),
                        NotificationManager.IMPORTANCE_HIGH);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
                notificationBuilder.setChannelId("Processing");
            }

            final Notification notification = notificationBuilder.build();
            Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");

            if (notificationManager != null) {
                // The tag "save:" plus uid with id 3 makes the progress and result notifications
                // of one item replace each other, while different items stay separate.
                notificationManager.notify("save:" + item.getUid(), 3, notification);
            }
        }

        /**
         * Fills in defaults for the arguments whose bit is set in mask: 2 sets loadingPercent to
         * -1, 4 sets success to null, 8 sets fileToOpen to null and 16 sets savedUri to null. For
         * example, mask 30 sets all four and posts an indeterminate progress notification.
         */
        public static void postNotification$default(Companion companion, SavingItem item,
                                                    int loadingPercent, Boolean success, File fileToOpen, Uri savedUri,
                                                    int mask, Object marker) {
            if ((mask & 2) != 0) {
                loadingPercent = -1;
            }

            if ((mask & 4) != 0) {
                success = null;
            }

            if ((mask & 8) != 0) {
                fileToOpen = null;
            }

            if ((mask & 16) != 0) {
                savedUri = null;
            }

            companion.postNotification(item, loadingPercent, success, fileToOpen, savedUri);
        }
    }
}
