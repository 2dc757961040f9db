/*
 * Gathers load options in a mutable Request and turns them into a Glide request only when into or
 * get is called. Options can therefore be set in any order, and a later call overwrites an earlier
 * one. options is the one place that maps fields to Glide calls, shared by the view, bitmap-target
 * and blocking paths. Each path first asks canLoad. If the context can't load, into skips quietly
 * and get throws. sourceOf turns Glide's data source into a LoadSource for bitmap targets.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Image requests built step by step and run through Glide: with(context).load(address or file)
 * then options, then into(view), into(target) or get(). A request whose context is a finished
 * activity loads nothing. ImageLoader builds on it.
 */
public final class ImageRequests {

    /** Where a loaded image came from. */
    public enum LoadSource {
        MEMORY, DISK, NETWORK
    }

    private ImageRequests() {
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /**
     * A null context is refused, and so is an activity that is finishing or destroyed. Any other
     * context, such as the application context, is always accepted.
     */
    static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    static LoadSource sourceOf(DataSource dataSource) {
        if (dataSource == DataSource.MEMORY_CACHE) {
            return LoadSource.MEMORY;
        }
        // Only a remote fetch counts as NETWORK; disk caches and local loads such as a file all
        // map to DISK.
        return dataSource == DataSource.REMOTE ? LoadSource.NETWORK : LoadSource.DISK;
    }

    public static final class Request {

        private final Context context;
        /**
         * Null until a load method is called. The last load wins, so load(file) after load(url)
         * replaces the address.
         */
        private Object model;
        /**
         * Zero means not set; errorRes and size follow the same rule.
         */
        private int placeholderRes;
        private int errorRes;
        private Drawable errorDrawable;
        private boolean centerCrop;
        private boolean animate = true;
        private boolean skipCache;
        private boolean cacheAll;
        /**
         * One value for both width and height; zero or less leaves sizing to Glide.
         */
        private int size;
        private Transformation<Bitmap> transformation;

        Request(Context context) {
            this.context = context;
        }

        public Request load(String url) {
            // The address goes through ImageUrlHelper.getUrl, and whatever that returns becomes
            // the model.
            model = ImageUrlHelper.getUrl(url);
            return this;
        }

        public Request load(File file) {
            model = file;
            return this;
        }

        public Request load(Uri uri) {
            model = uri;
            return this;
        }

        public Request loadFile(File file) {
            return load(file);
        }

        public Request placeholder(int drawableRes) {
            placeholderRes = drawableRes;
            return this;
        }

        public Request error(int drawableRes) {
            errorRes = drawableRes;
            return this;
        }

        public Request error(Drawable drawable) {
            errorDrawable = drawable;
            return this;
        }

        public Request centerCrop() {
            centerCrop = true;
            return this;
        }

        /** The image is scaled to the view's size; Glide does so for every request. */
        public Request fit() {
            return this;
        }

        public Request dontAnimate() {
            animate = false;
            return this;
        }

        /** Neither memory nor disk cache is read or written. */
        public Request skipCache() {
            skipCache = true;
            return this;
        }

        /** Loads the image at the given size in pixels (width and height). */
        public Request override(int sizePx) {
            size = sizePx;
            return this;
        }

        public Request transform(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        /** The picture cropped to fill the view. */
        public Request transform() {
            return centerCrop();
        }

        public Request build() {
            // Returns the same object; nothing reaches Glide until into or get.
            return this;
        }

        /** The options of a picture shown as a background or avatar: cropped to fill. */
        public Request applyOptions() {
            return centerCrop();
        }

        /** The loader's default caching: the source and the resized image are kept on disk. */
        public Request applyDefaults() {
            cacheAll = true;
            return this;
        }

        private <T> RequestBuilder<T> options(RequestBuilder<T> builder) {
            builder = builder.load(model);
            if (placeholderRes != 0) {
                builder = builder.placeholder(placeholderRes);
            }
            // An error drawable wins over an error resource. With neither set but a placeholder
            // given, the placeholder is also shown on failure.
            if (errorDrawable != null) {
                builder = builder.error(errorDrawable);
            } else if (errorRes != 0) {
                builder = builder.error(errorRes);
            } else if (placeholderRes != 0) {
                builder = builder.error(placeholderRes);
            }
            // A custom transformation replaces centerCrop; both are never applied together.
            if (transformation != null) {
                builder = builder.transform(transformation);
            } else if (centerCrop) {
                builder = builder.centerCrop();
            }
            if (size > 0) {
                // For example, override(200) asks Glide for a 200 by 200 image.
                builder = builder.override(size);
            }
            if (!animate) {
                builder = builder.dontAnimate();
            }
            // skipCache wins over applyDefaults. With neither, Glide's own default disk strategy
            // applies.
            if (skipCache) {
                builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (cacheAll) {
                builder = builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            return builder;
        }

        public void into(ImageView imageView) {
            into(imageView, null);
        }

        /** Loads into the view; the callback, if any, hears whether the load succeeded. */
        public void into(ImageView imageView, kotlin.jvm.functions.Function1<? super Boolean, ?> callback) {
            if (imageView == null || !canLoad(context)) {
                return;
            }
            // A fresh Glide builder is made on each call, so one Request can be loaded into
            // several views.
            RequestBuilder<Drawable> builder = options(Glide.with(context).asDrawable());
            if (callback != null) {
                builder = builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.invoke(false);
                        // Returning false lets Glide still set the error or loaded image on the
                        // view; the callback only observes.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.invoke(true);
                        return false;
                    }
                });
            }
            builder.into(imageView);
        }

        public void into(BitmapTarget target) {
            if (target == null || !canLoad(context)) {
                return;
            }
            // A one-element array, because the anonymous classes below can only capture
            // effectively final locals. NETWORK stays if the listener never reports a source.
            final LoadSource[] source = {LoadSource.NETWORK};
            options(Glide.with(context).asBitmap())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> t, boolean isFirstResource) {
                            // Returning false lets Glide go on to the target's onLoadFailed.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> t, DataSource dataSource, boolean isFirstResource) {
                            // Glide calls the request listener before the target, so the source is
                            // set by the time onBitmapLoaded runs.
                            source[0] = sourceOf(dataSource);
                            return false;
                        }
                    })
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            target.onBitmapLoaded(resource, source[0]);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            target.onLoadCleared(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            target.onLoadFailed(errorDrawable);
                        }
                    });
        }

        /** Loads the bitmap and waits for it: not on the main thread. */
        public Bitmap get() throws ExecutionException, InterruptedException {
            if (!canLoad(context)) {
                throw new IllegalStateException("No context to load with");
            }
            // Blocks the calling thread until the bitmap is ready, and a failed load surfaces as
            // ExecutionException. Without override, submit asks for the original size. A finished
            // activity throws the IllegalStateException above, not only a missing context.
            return options(Glide.with(context).asBitmap()).submit().get();
        }
    }
}
