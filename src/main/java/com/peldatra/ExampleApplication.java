/*
 * Configures the process-wide Universal Image Loader once, when the application starts, so every
 * later ImageLoader.getInstance() call shares this one configuration.
 */
package com.peldatra;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        // Cached image files go in the app's own "peldatra/Cache" directory, which StorageUtils
        // resolves for this context.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "peldatra/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .enableLogging()
                .build();
        // Must run before any image is requested, since the singleton has no configuration until
        // init.
        ImageLoader.getInstance().init(config);
    }
}
