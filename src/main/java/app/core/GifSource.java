/*
 * Describes where an animated GIF comes from, so that a fresh native GifInfoHandle can be opened
 * on it whenever a drawable is needed. Each nested subclass holds one kind of input (asset
 * descriptor, resource, stream, file descriptor, asset path, URI, file path, byte array or
 * buffer), and its createHandle opens a handle on it. newDrawable is the shared path: it creates
 * the handle, applies the decode options and wraps the handle in an AnimatedGifDrawable.
 */
package app.core;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import pl.droidsonroids.gif.GifIOException;
import pl.droidsonroids.gif.GifInfoHandle;

public abstract class GifSource {

    /**
     * Opens a new handle on this source each time it is called; I/O failures propagate as
     * IOException.
     */
    abstract GifInfoHandle createHandle() throws IOException;

    /**
     * Passes the sample size and opaque flag from options to the handle before building the
     * drawable. The old drawable, the executor and the always-render flag go straight to the
     * AnimatedGifDrawable constructor.
     */
    final AnimatedGifDrawable newDrawable(AnimatedGifDrawable oldDrawable, ScheduledThreadPoolExecutor executor, boolean isRenderingAlwaysEnabled, GifDecodeOptions options) throws IOException {
        GifInfoHandle handle = createHandle();
        handle.t(options.sampleSize, options.opaque);
        return new AnimatedGifDrawable(handle, oldDrawable, executor, isRenderingAlwaysEnabled);
    }

    static class AssetFdSource extends GifSource {

        @NonNull
        private final AssetFileDescriptor assetFd;

        AssetFdSource(@NonNull AssetFileDescriptor assetFd) {
            this.assetFd = assetFd;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            // Hands the held descriptor itself to the handle, so repeated calls reuse the same
            // descriptor.
            return new GifInfoHandle(assetFd);
        }
    }

    static class ResourceSource extends GifSource {

        @NonNull
        private final Resources resources;

        @NonNull
        private final
        @DrawableRes
        @RawRes
        int resId;

        ResourceSource(@NonNull Resources resources, @DrawableRes @RawRes int resId) {
            this.resources = resources;
            this.resId = resId;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            // Opens a fresh descriptor for the raw resource on every call.
            return new GifInfoHandle(resources.openRawResourceFd(resId));
        }
    }

    static final class StreamSource extends GifSource {

        @NonNull
        private final InputStream stream;

        StreamSource(@NonNull InputStream stream) {
            this.stream = stream;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            // Every call passes the same stream object; the handle reads from wherever that stream
            // currently stands.
            return new GifInfoHandle(stream);
        }
    }

    static final class FileDescriptorSource extends GifSource {

        @NonNull
        private final FileDescriptor descriptor;

        FileDescriptorSource(@NonNull FileDescriptor fileDescriptor) {
            descriptor = fileDescriptor;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            return new GifInfoHandle(descriptor);
        }
    }

    static final class AssetSource extends GifSource {

        @NonNull
        private final AssetManager assets;

        @NonNull
        private final String assetPath;

        AssetSource(@NonNull AssetManager assets, @NonNull String assetPath) {
            this.assets = assets;
            this.assetPath = assetPath;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            // Opens a new asset descriptor for the path on every call.
            return new GifInfoHandle(assets.openFd(assetPath));
        }
    }

    static final class UriSource extends GifSource {

        @Nullable
        private final ContentResolver resolver;

        @NonNull
        private final Uri uri;

        /**
         * The resolver may be null; it is passed to openUri as given.
         */
        UriSource(@Nullable ContentResolver resolver, @NonNull Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        @Override
        GifInfoHandle createHandle() throws IOException {
            // Unlike the other sources, this one uses the static openUri factory instead of a
            // constructor.
            return GifInfoHandle.openUri(resolver, uri);
        }
    }

    static final class PathSource extends GifSource {

        @NonNull
        private final String path;

        PathSource(@NonNull File file) {
            // Keeps only the path string, so the file is looked up again each time a handle is
            // created.
            path = file.getPath();
        }

        PathSource(@NonNull String path) {
            this.path = path;
        }

        @Override
        GifInfoHandle createHandle() throws GifIOException {
            return new GifInfoHandle(path);
        }
    }

    static final class BytesSource extends GifSource {

        @NonNull
        private final byte[] bytes;

        BytesSource(@NonNull byte[] bytes) {
            // Stores the caller's array reference, so changes to the array made before
            // createHandle are seen.
            this.bytes = bytes;
        }

        @Override
        GifInfoHandle createHandle() throws GifIOException {
            return new GifInfoHandle(bytes);
        }
    }

    static final class BufferSource extends GifSource {

        @NonNull
        private final ByteBuffer buffer;

        BufferSource(@NonNull ByteBuffer buffer) {
            // Stores the caller's buffer reference as given.
            this.buffer = buffer;
        }

        @Override
        GifInfoHandle createHandle() throws GifIOException {
            return new GifInfoHandle(buffer);
        }
    }

}
