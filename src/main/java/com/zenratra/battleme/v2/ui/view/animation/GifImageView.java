/*
 * Plays a GIF by decoding frames on a background thread and posting each one to the main thread
 * for display. setBytes reads the bytes into a new decoder and starts the thread only if
 * canStartPlayback holds. The worker and two main-thread runnables share currentFrame.
 * frameUpdater shows it, and cleanupTask recycles it and clears the decoder and thread. An
 * optional FrameProcessor can replace each frame, and framesDisplayDuration can override the GIF's
 * own delays.
 */
package com.zenratra.battleme.v2.ui.view.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import unnamed.GifDecoder;

public class GifImageView extends ImageView implements Runnable {
    public GifDecoder decoder;
    public Bitmap currentFrame;
    /**
     * Bound to the main looper so that frameUpdater and cleanupTask touch the view only on the UI
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Thread thread;
    public boolean running;
    public boolean recycling;

    public final Runnable frameUpdater = new Runnable() {

        @Override
        public void run() {
            if (currentFrame != null && !currentFrame.isRecycled()) {
                setImageBitmap(currentFrame);
            }
        }
    };

    public final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            if (currentFrame != null && !currentFrame.isRecycled()) {
                currentFrame.recycle();
            }

            currentFrame = null;
            decoder = null;
            thread = null;
            recycling = false;
        }
    };

    public FrameProcessor frameProcessor = null;
    /**
     * Zero or below keeps the decoder's per-frame delay; -1 is the starting value.
     */
    public long framesDisplayDuration = -1;


    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFramesDisplayDuration(long duration) {
        this.framesDisplayDuration = duration;
    }

    public void setOnFrameAvailable(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    public final boolean canStartPlayback() {
        return running && decoder != null && thread == null;
    }

    @Override
    public void run() {
        // With recycling set, the thread decodes nothing and only schedules cleanup.
        if (recycling) {
            mainHandler.post(cleanupTask);
            return;
        }

        // The thread keeps the decoder it started with, so setBytes cannot swap it mid-playback.
        final GifDecoder decoder = this.decoder;
        final int n = decoder.getFrameCount();

        do {
            // The inner loop makes one pass over n frames, and the outer do-while restarts passes
            // while running stays true.
            for (int i = 0; i < n && running; i++) {
                try {
                    Bitmap frame = currentFrame = decoder.getNextFrame();

                    FrameProcessor processor = frameProcessor;
                    if (processor != null) {
                        // The processed bitmap replaces currentFrame, so frameUpdater shows the
                        // processor's result.
                        currentFrame = processor.process(frame);
                    }

                    // Checked after the slow decode so that a stop during decoding posts no
                    // further frame.
                    if (!running) {
                        break;
                    }

                    mainHandler.post(frameUpdater);
                } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException ignored) {
                }

                if (!running) {
                    break;
                }

                // The advance also runs when the frame above threw, so a bad frame is skipped
                // rather than retried.
                decoder.advance();

                // wait between frames
                try {
                    // With framesDisplayDuration 50, each frame shows for 50 ms; with -1, each
                    // frame uses the delay the decoder reports.
                    long sleepDuration = framesDisplayDuration > 0 ? framesDisplayDuration : decoder.getNextDelay();
                    Thread.sleep(sleepDuration);
                } catch (Exception ignored) {
                }
            }
        } while (running);
    }

    public void setBytes(byte[] bytes) {
        decoder = new GifDecoder();

        try {
            decoder.read(bytes);
        } catch (OutOfMemoryError e) {
            // Clearing the decoder makes canStartPlayback false, so no thread starts for this
            // data.
            decoder = null;

            Log.e("GifDecoderView", e.getMessage(), e);
            return;
        }

        if (canStartPlayback()) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public interface FrameProcessor {
        Bitmap process(Bitmap bitmap);
    }

}
