/*
 * Sets up process-wide services when the application starts. It initializes several helper
 * libraries, configures the shared Universal Image Loader singleton, registers with the WeChat SDK
 * and launches two background services. Because this runs in Application.onCreate, the setup is
 * finished before any activity of the app runs, and the adapters rely on that when they call
 * ImageLoader.getInstance().displayImage.
 */
package com.brivetra.mall;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivetra.mall.app.TencentManager;
import com.brivetra.mall.service.ReportService;
import com.brivetra.mall.util.ObserverRegistry;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.os.CleanService;
import com.zl.smartmall.library.util.CrashHandler;

import java.io.File;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.init(this);
		TencentManager.init(this);
		MallApi2.init(this);
		ObserverRegistry.init();
		
		/**
		 * Create an image loader configuration ImageLoaderConfiguration
		 */  
		DisplayImageOptions defaultImageOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent) 			//设置图片下载期间显示的图片
				.showImageOnFail(R.color.transparent) 				//设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.color.transparent)  		//设置图片Uri为空或是错误的时候显示的图片
				.resetViewBeforeLoading(true)						//设置图片在下载前是否重置，复位  
				.bitmapConfig(Bitmap.Config.RGB_565)				//设置图片的解码类型 
				.cacheInMemory(true)								//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) 									//设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) 			//设置图片以如何的编码方式显示
				.build();
		
		// The options built above are the defaults for display calls that pass no options of their
		// own: transparent placeholders, RGB_565 decoding at 2 bytes per pixel instead of 4, and
		// memory plus disk caching. Both adapters below pass their own options instead. The disk
		// cache lives in the directory StorageUtils picks for this app.
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		// Loading uses three threads at one step below normal priority. LIFO order makes the most
		// recently queued image load first, so rows just scrolled into view come before ones
		// already scrolled past. The memory cache holds up to 2 MB with least-recently-used
		// eviction. The disk cache age limit is given in seconds, 604800 here.
		// BaseImageDecoder(true) turns on decoder logging.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()) 
				.threadPoolSize(3) 									//线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY-1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()				//防止同一个图片会缓存多个位图
				.memoryCache(new LruMemoryCache(2*1024*1024))		//你可以通过自己的内存缓存实现
				.diskCache(new LimitedAgeDiscCache(cacheDir, 60*60*24*7)) //缓存7天
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密 
				.imageDownloader(new BaseImageDownloader(getApplicationContext()))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(defaultImageOption) 	//默认显示图片
				.build(); 
		// This must run before any displayImage call, because the loader singleton refuses to
		// display images until it has a configuration.
		ImageLoader.getInstance().init(config); 
		
		// The same app id string is passed to createWXAPI and to registerApp.
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID"); 
		// Both services are started with plain intents that carry no extras.
		startService(new Intent(this, ReportService.class));
		startService(new Intent(this, CleanService.class));
	}
}
