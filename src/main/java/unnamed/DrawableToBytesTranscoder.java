/*
 * Turns a decoded Drawable into bytes by choosing one of two injected transcoders from the
 * drawable's runtime type. A BitmapDrawable has its bitmap wrapped and sent to the bitmap
 * transcoder. A GifDrawable resource is re-typed and sent to the GIF transcoder. Any other
 * drawable yields null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {

    /**
     * Used only to wrap a BitmapDrawable's bitmap into a BitmapResource.
     */
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableToBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {

        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<Drawable> resource, @NonNull Options options) {
        final Drawable drawable = resource.get();
        if (drawable instanceof BitmapDrawable) {
            // The bitmap transcoder gets a new resource around the same Bitmap, not the incoming
            // Drawable resource.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            // Unlike the bitmap path, the incoming resource object itself is handed on, only
            // viewed as holding a GifDrawable.
            return gifTranscoder.transcode(asGifResource(resource), options);
        } else {
            // We can only handle BitmapDrawable and GifDrawable resources.
            return null;
        }
    }

    // Casting a Resource<Drawable> to a Resource<GifDrawable> is safe if and only if the
    // underlying drawable is a GifDrawable. We've already checked to make sure it is.
    // 只有当底层可绘制对象是GifDrawable时，才将Resource<Drawable>转换为Resource<GifDrawable>。我们已经检查了，确保它是。
    @SuppressWarnings("unchecked")
    @NonNull
    private static Resource<GifDrawable> asGifResource(@NonNull Resource<Drawable> resource) {
        // The cast goes through the raw Resource type because Java rejects a direct cast between
        // the two parameterised types; no runtime check happens here.
        return (Resource<GifDrawable>) (Resource) resource;
    }
}
