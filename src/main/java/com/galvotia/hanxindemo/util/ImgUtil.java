/*
 * Sets up the Universal Image Loader singleton and supplies display options for list icons.
 * getImageLoder builds a configuration with a 3-thread LIFO queue, a weak-reference memory cache
 * and a disk cache under the app's own imageloader/Cache directory. It then initializes and
 * returns the shared instance. The two option methods differ only in that the second draws rounded
 * corners.
 */
package com.galvotia.hanxindemo.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvotia.hanxindemo.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImgUtil {
	
	/** 单例初始化
	 */
	public static ImageLoader getImageLoder(Context mContext){
		ImageLoader imageLoader = null;
		// The configuration below caps in-memory images at 360×640 and the memory cache at
		// 2*1024*1024 = 2,097,152 bytes, and limits network waits to 5,000 ms to connect and
		// 30,000 ms to read.
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,"imageloader/Cache");
		// Get singleton instance of ImageLoader
		imageLoader = ImageLoader.getInstance();
		// Create configuration for ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				// 内存缓存图片的最大宽高
				.memoryCacheExtraOptions(360, 640)
				.threadPoolSize(3)
				// 线程池内加载的数量
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				// You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100)
				// 缓存的文件数量
				.diskCacheSize(50 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();
		// Initialize ImageLoader with configuration.
		imageLoader.init(config);// 全局初始化此配置
		// ImageLoader.init applies only the first configuration; later calls log a warning and
		// keep it, so repeated calls return the same already-configured instance.
		return imageLoader;
	}
	
	//加载图片配置
	public static DisplayImageOptions getIconOptions(){
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory;
		// resetViewBeforeLoading clears a recycled view so a stale image is not shown while the
		// new one loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.icon_empty) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.mipmap.icon_empty)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.icon_empty) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.resetViewBeforeLoading(true)
		.build();
		return options;
	}
	
	/**
	 * Same settings as getIconOptions, plus a RoundedBitmapDisplayer with a corner radius of 30
	 * pixels.
	 */
	public static DisplayImageOptions getIconOptions2(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.icon_empty) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.mipmap.icon_empty)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.icon_empty) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设置图片的缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.resetViewBeforeLoading(true)
		.displayer(new RoundedBitmapDisplayer(30)) // 圆角图片
		.build();
		return options;
	}
	
	
}
