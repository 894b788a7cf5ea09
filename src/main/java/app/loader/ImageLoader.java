/*
 * Holds the Glide engine, memory cache, bitmap pool, context and disk cache strategy that a
 * builder hands to the package-private constructor. Each value is stored once in a final field and
 * kept for the loader's life.
 */
package app.loader;

import android.content.Context;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;

/**
 * An image loader on the engine, caches and pool that EngineBuilder puts together.
 */
public class ImageLoader {
    private final Engine engine;
    private final MemoryCache memoryCache;
    private final BitmapPool bitmapPool;
    private final Context context;
    private final DiskCacheStrategy diskCacheStrategy;

    /**
     * Package-private, so only code in app.loader can build one, and no argument is checked for
     * null.
     */
    ImageLoader(Engine engine, MemoryCache memoryCache, BitmapPool bitmapPool, Context context,
                DiskCacheStrategy diskCacheStrategy) {
        this.engine = engine;
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.context = context;
        this.diskCacheStrategy = diskCacheStrategy;
    }
}
