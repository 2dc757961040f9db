/*
 * Carries the settings for one microphone recording into a file: an id, the destination path, a
 * time interval in milliseconds, the sample rate, the buffer size and the channel mode. It moves
 * between components as a Parcelable, and CREATOR rebuilds it through the Parcel constructor. That
 * constructor and writeToParcel must handle the six fields in the same order.
 */
package com.zenratra.battleme.v2.model.record;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Параметры записи аудио с микрофона в файл
 */
public class RecordRequest implements Parcelable {
    private static final String TAG = RecordRequest.class.getSimpleName();

    private String mRequestId;

    private String mDestinationPath;

    private long mRecordingTimeIntervalMs;

    /**
     * This field is final and has no setter, so the sample rate is fixed once the request is built
     * or unparcelled, unlike every other field.
     */
    private final int mSampleRate;

    private boolean mStereo;

    private int mBufferSize;

    public RecordRequest(String requestId, final String destinationPath,
                         final long recordingTimeIntervalMs, final int sampleRate,
                         final int bufferSize,
                         boolean stereo) {

        mRequestId = requestId;
        mDestinationPath = destinationPath;
        mRecordingTimeIntervalMs = recordingTimeIntervalMs;
        mSampleRate = sampleRate;
        mStereo = stereo;
        mBufferSize = bufferSize;
    }

    /**
     * Fields are read as id, path, interval, sample rate, stereo flag, buffer size; a new field
     * must be added at the same position here and in writeToParcel.
     */
    public RecordRequest(Parcel in) {
        mRequestId = in.readString();
        mDestinationPath = in.readString();
        mRecordingTimeIntervalMs = in.readLong();
        mSampleRate = in.readInt();
        // The boolean travels as an int: writeToParcel stores 1 for stereo and 0 for mono, and any
        // value other than 1 reads back as mono.
        mStereo = in.readInt() == 1;
        mBufferSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mRequestId);
        dest.writeString(mDestinationPath);
        dest.writeLong(mRecordingTimeIntervalMs);
        dest.writeInt(mSampleRate);
        dest.writeInt(isStereo() ? 1 : 0);
        dest.writeInt(mBufferSize);
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public String getDestinationPath() {
        return mDestinationPath;
    }

    public long getRecordingTimeIntervalMs() {
        return mRecordingTimeIntervalMs;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public boolean isStereo() {
        return mStereo;
    }

    public void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    public void setDestinationPath(String destinationPath) {
        mDestinationPath = destinationPath;
    }

    public void setRecordingTimeIntervalMs(long recordingTimeIntervalMs) {
        mRecordingTimeIntervalMs = recordingTimeIntervalMs;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setStereo(boolean stereo) {
        mStereo = stereo;
    }

    public static final Creator<RecordRequest> CREATOR = new Creator<RecordRequest>() {
        @Override
        public RecordRequest createFromParcel(Parcel in) {
            return new RecordRequest(in);
        }

        @Override
        public RecordRequest[] newArray(int size) {
            return new RecordRequest[size];
        }
    };
}
