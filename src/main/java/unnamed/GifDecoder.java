/*
 * Wraps Glide's StandardGifDecoder for a caller that reads a whole GIF and then walks its frames.
 * read must come first. advance moves to the frame that getNextFrame and getNextDelay then refer
 * to. Every bitmap and array the decoder asks for is newly allocated by the provider below.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * The GIF decoder that GifImageView creates (new GifDecoder(), read, frames in turn): hands on to
 * Glide's StandardGifDecoder (its gifdecoder library), with bitmaps and buffers that are simply
 * allocated.
 */
public final class GifDecoder {

    private final StandardGifDecoder decoder = new StandardGifDecoder(new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
        @NonNull
        @Override
        public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
            // A new bitmap of the requested size and config every time; no pool is kept.
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(@NonNull Bitmap bitmap) {
        }

        @NonNull
        @Override
        public byte[] obtainByteArray(int size) {
            // Each request gets a fresh array of exactly the requested size.
            return new byte[size];
        }

        @Override
        public void release(@NonNull byte[] bytes) {
        }

        @NonNull
        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(@NonNull int[] array) {
        }
    });

    /** Reads a whole GIF file; returns the decoder's status (0 when it could be read). */
    public int read(byte[] bytes) {
        return decoder.read(bytes);
    }

    public int getFrameCount() {
        return decoder.getFrameCount();
    }

    /** The current frame; null when it cannot be decoded. */
    public Bitmap getNextFrame() {
        return decoder.getNextFrame();
    }

    public void advance() {
        // Moves the decoder's frame pointer; call it before reading the frame it should point to.
        decoder.advance();
    }

    /** How long the current frame shows, in milliseconds. */
    public int getNextDelay() {
        return decoder.getNextDelay();
    }
}
