package app.loader;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * 构建器
 */
public class EngineBuilder {

    private loading.Engine engine;
    private final Context appContext;
    private ExecutorService cpuExecutor;
    private ExecutorService diskExecutor;
    private load.DiskCacheStrategy diskCacheStrategy;
    private cache.DiskCache.Factory diskCacheFactory;

    private pool.BitmapPool bitmapPool;

    private cache.MemoryCache memoryCache;

    public EngineBuilder(Context context){
        // Only the application context is kept, so the builder and the loader it builds never hold
        // an Activity.
        this.appContext = context.getApplicationContext();
    }

    ImageLoader build(){
        if(cpuExecutor == null){
            // The Math.max floor keeps the pool at one thread or more; four cores give four
            // threads.
            int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
            cpuExecutor = new executor.FixedThreadPoolExecutor(cores);
        }
        if(diskExecutor == null){
            diskExecutor = new executor.FixedThreadPoolExecutor(1);
        }

        // One calculator supplies both sizes, and it is read only for the pool or cache left
        // unset.
        cache.MemorySizeCalculator calculator = new cache.MemorySizeCalculator(appContext);

        if(bitmapPool == null){
            int size = calculator.getBitmapPoolSize();
            bitmapPool = new pool.SizedBitmapPool(size);
        }

        if(memoryCache == null){
            memoryCache = new cache.SizedMemoryCache(calculator.getMemoryCacheSize());
        }


        if(diskCacheFactory == null){
            diskCacheFactory = new cache.AppDiskCacheFactory(appContext);
        }

        // The engine is built after the memory cache and disk factory it takes; an engine set
        // beforehand ignores both defaults.
        if(engine == null){

            engine = new loading.Engine(memoryCache, diskCacheFactory, diskExecutor, cpuExecutor);
        }
        if(diskCacheStrategy == null){
            diskCacheStrategy = load.DiskCacheStrategy.DEFAULT;
        }

        // The same memory cache instance goes to both the engine and the loader.
        return new ImageLoader(engine, memoryCache, bitmapPool, appContext, diskCacheStrategy);
    }
}
