/*
 * Process-wide helper that shows and loads images through Volley's ImageLoader, with one bitmap
 * memory cache shared by every path. init must run first: it creates the cache, picks a cache
 * directory (external storage when mounted, else the app cache directory) and builds the loader on
 * RequestManager's queue. http URLs go to the ImageLoader. File URLs and other local paths are
 * looked up in the memory cache and otherwise decoded by a BitmapLoadTask from the file that
 * getCacheFile maps them to.
 */
package com.talnedor.app.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;

public class ImageManager {

	/**
	 * Created lazily without locking; imageLoader and imageCache stay null until init runs.
	 */
	private static ImageManager instance;
	private ImageLoader imageLoader;
	private ImageCache imageCache;
	private File cacheDir;

	public enum CacheType {
		DISK, MEMORY
	};

	public static ImageManager getInstance() {
		if (instance == null) {
			instance = new ImageManager();
		}
		return instance;
	}

	/**
	 * Initializes the memory cache, the cache directory and the image loader.
	 */
	public void init(Context context, String imageDir, int memCacheSize,
			CompressFormat format, int quality, CacheType cacheType) {
		switch (cacheType) {
		case DISK:
			break;
		case MEMORY:
			imageCache = new BitmapLruCache(memCacheSize);
		default:
			imageCache = new BitmapLruCache(memCacheSize);
			break;
		}

		// If sdcard state is mounted cacheDir in sdcard.
		// Otherwise, cacheDir in instance internal.
		final boolean isSdcardMounted = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (isSdcardMounted)
			cacheDir = new File(Environment.getExternalStorageDirectory(), "365Shengri/ImageCache");
		else
			cacheDir = context.getCacheDir();

		if (cacheDir != null && !cacheDir.exists())
			cacheDir.mkdirs();

		// RequestManager's queue takes its disk cache directory from getCacheDir, so cacheDir has
		// to be set before this call, which may be the one that creates RequestManager.
		imageLoader = new ImageLoader(RequestManager.getInstance()
				.getRequestQueue(), imageCache);
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public File getCacheFile(String url) {
		File file;
		if (url.startsWith("file")) {
			file = new File(url.substring(7));
		} else {
			String fileName = buildFileName(url);
			file = new File(cacheDir, fileName);
		}

		return file;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		try {
			// The key uses 0, 0 and CENTER_INSIDE, the same form that displayFileImage and
			// loadImage look up.
			imageCache.putBitmap(
					buildCacheKey(url, 0, 0, ScaleType.CENTER_INSIDE), bitmap);
		} catch (NullPointerException e) {
			// A null imageCache, meaning init has not created one, surfaces as this exception.
			throw new IllegalStateException("Disk Cache Not initialized");
		}
	}

	/**
	 * Displays the image at the given url, showing defaultResId while loading and on error.
	 */
	public void displayImage(String url, ImageView imageView, int defaultResId) {
		displayImageWithError(url, imageView, defaultResId, defaultResId);
	}

	public void displayImageWithError(String url, ImageView imageView,
			int defaultResId, int errorResId) {
		if (imageView instanceof NetworkImageView) {
			NetworkImageView img = (NetworkImageView) imageView;
			// The view gets the URL first; for file: URLs a BitmapLoadTask is then also started to
			// fill it.
			img.setImageUrl(url, imageLoader);
			img.setDefaultImageResId(defaultResId);
			img.setErrorImageResId(errorResId);
			if (!TextUtils.isEmpty(url) && url.startsWith("file:")) {
				displayFileImage(url, imageView, defaultResId, errorResId);
			}
		} else {
			ImageListener listener = ImageLoader.getImageListener(imageView,
					defaultResId, errorResId);

			if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
				displayFileImage(url, imageView, defaultResId, errorResId);
			} else if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
				imageLoader.get(url, listener);
			} else {
				// Without a usable URL, an immediate response without a bitmap makes the listener
				// show the default image.
				listener.onResponse(imageLoader.new ImageContainer(null, url,
						null, null), true);
			}
		}
	}

	private void displayFileImage(final String url, final ImageView imageView,
			int defaultResId, int errorResId) {
		ImageListener listener = ImageLoader.getImageListener(imageView,
				defaultResId, errorResId);

		// A memory hit is shown at once and clears the view's background.
		String cacheKey = buildCacheKey(url, 0, 0, ScaleType.CENTER_INSIDE);
		Bitmap bmp = imageCache.getBitmap(cacheKey);
		if (null != bmp) {
			ImageContainer container = imageLoader.new ImageContainer(bmp, url,
					null, null);
			imageView.setBackgroundResource(0);
			listener.onResponse(container, true);
			return;
		}
		listener.onResponse(
				imageLoader.new ImageContainer(null, url, null, null), true);
		// The view's tag holds the BitmapLoadTask last started for it; an earlier task is
		// cancelled unless the key comparison matches, in which case no new task starts.
		BitmapLoadTask task = (BitmapLoadTask) imageView.getTag();
		if (task != null) {
			String key = task.getKey();
			if (cacheKey.equals(hashString(key))) {
				return;
			} else {
				task.cancel(true);
			}
		}
		File file = getCacheFile(url);
		ImageListener imageListener = new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(
					final ImageContainer container, boolean isImmediate) {
				// Immediate responses are re-posted to the view's message queue and handled as
				// non-immediate; errors and null bitmaps leave the default image in place.
				if (isImmediate) {
					imageView.post(new Runnable() {

						@Override
						public void run() {
							onResponse(container, false);
						}
					});
				} else if (container.getBitmap() != null) {
					imageView.setBackgroundResource(0);
					imageView.setImageBitmap(container.getBitmap());
					imageView.requestLayout();
				}
			}

		};
		// This task is keyed by the URL, while loadImageWithSize keys its task by the cache key.
		task = new BitmapLoadTask(file, url, imageListener, 0, 0);
		imageView.setTag(task);
		task.execute();
	}

	public void loadImage(String url, ImageListener listener) {
		// http URLs go to the ImageLoader, empty ones get an answer with no bitmap, and anything
		// else goes through the memory cache and then the file.
		if (url.startsWith("http")) {
			imageLoader.get(url, listener);
		} else if (TextUtils.isEmpty(url)) {
			listener.onResponse(imageLoader.new ImageContainer(null, url, null,
					null), false);
		} else {
			String cacheKey = buildCacheKey(url, 0, 0, ScaleType.CENTER_INSIDE);
			Bitmap bitmap = imageCache.getBitmap(cacheKey);
			if (bitmap != null) {
				listener.onResponse(imageLoader.new ImageContainer(bitmap, url,
						null, null), false);
			} else {
				loadImageWithSize(url, listener, 0, 0);
			}
		}
	}

	public void loadImageWithSize(String url, ImageListener listener,
			int maxWidth, int maxHeight) {
		// Width and height are part of the key, so each requested size is cached separately.
		String cacheKey = buildCacheKey(url, maxWidth, maxHeight,
				ScaleType.CENTER_INSIDE);
		Bitmap bitmap = imageCache.getBitmap(cacheKey);
		if (bitmap != null) {
			listener.onResponse(imageLoader.new ImageContainer(bitmap, url,
					null, null), true);
		} else {
			File file = getCacheFile(url);
			if (file != null) {
				BitmapLoadTask task = new BitmapLoadTask(file, cacheKey,
						listener, maxWidth, maxHeight);
				task.execute();
			} else {
				listener.onResponse(imageLoader.new ImageContainer(null, url,
						null, null), false);
			}
		}
	}

	private static String buildCacheKey(String url, int maxWidth,
			int maxHeight, ScaleType scaleType) {
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
				.append("#H").append(maxHeight).append("#S")
				.append(scaleType.ordinal()).append(url).toString();
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	private String buildFileName(String url) {
		// Each half is hashed on its own and the results are joined; a 21-character URL splits
		// into 10 and 11 characters, and negative hashes keep their minus sign in the name.
		int offset = url.length() / 2;
		String part1 = url.substring(0, offset);
		String part2 = url.substring(offset);

		return String.valueOf(part1.hashCode()) + String.valueOf(part2.hashCode());
	}

	private String hashString(String input) {
		return String.valueOf(input.hashCode());
	}

}
