/*
 * Builds an ImageLoader from Glide engine parts. build fills each part that is still null with a
 * default and keeps any part that is already set. The steps run in order because the Engine is
 * built from the memory cache, the disk cache factory and both executors.
 */
package app.loader;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * 构建器
 */
public class EngineBuilder {

    private com.bumptech.glide.load.engine.Engine engine;
    private final Context appContext;
    private ExecutorService cpuExecutor;
    private ExecutorService diskExecutor;
    private com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy;
    private com.bumptech.glide.load.engine.cache.DiskCache.Factory diskCacheFactory;

    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    private com.bumptech.glide.load.engine.cache.MemoryCache memoryCache;

    public EngineBuilder(Context context){
        this.appContext = context.getApplicationContext();
    }

    ImageLoader build(){
        if(cpuExecutor == null){
            // Makes one CPU thread per reported core, and at least one. For example, 8 cores give
            // an 8-thread pool. Disk work gets a single thread.
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            cpuExecutor = new com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor(cores);
        }
        if(diskExecutor == null){
            diskExecutor = new com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor(1);
        }

        // Sizes both the bitmap pool and the memory cache from the device's memory, read through
        // the application context.
        com.bumptech.glide.load.engine.cache.MemorySizeCalculator calculator = new com.bumptech.glide.load.engine.cache.MemorySizeCalculator(appContext);

        if(bitmapPool == null){
            int size = calculator.getBitmapPoolSize();
            bitmapPool = new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(size);
        }

        if(memoryCache == null){
            memoryCache = new com.bumptech.glide.load.engine.cache.LruResourceCache(calculator.getMemoryCacheSize());
        }


        if(diskCacheFactory == null){
            diskCacheFactory = new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(appContext);
        }

        if(engine == null){

            engine = new com.bumptech.glide.load.engine.Engine(memoryCache, diskCacheFactory, diskExecutor, cpuExecutor);
        }
        if(diskCacheStrategy == null){
            // Falls back to RESULT when no disk cache strategy was chosen.
            diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT;
        }

        return new ImageLoader(engine, memoryCache, bitmapPool, appContext, diskCacheStrategy);
    }
}
