package com.talrimex.android.indonesia.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.talrimex.android.indonesia.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads the image at the URL given as the first parameter, stores it in a memory and a disk
 * cache keyed by the MD5 of that URL, and hands it to the ImageView or the ImageInterface on the
 * UI thread. Each instance builds its own memory cache, so cached bitmaps are not shared between
 * instances.
 */
public class AsyncImageLoader extends AsyncTask<String, Integer, Bitmap> {
    public static final String TAG = "AsyncImageLoader";
    private ImageView mImageView;//must nullable
    private Context mContext;
    private ImageInterface mImageInterface;//must nullable
    private DiskLruCache mDiskCache;
    private LruCache<String, Bitmap> mMemoryCache;
    private File mCacheDir;
    private long mExpiredTime;
    public interface ImageInterface{
        public void setBitmap(Bitmap bm);
    }

    private static final int IO_BUFFER_SIZE = 8 * 1024;

    // Default disk cache size
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 30; // 30MB

    // Compression settings when writing images to disk cache
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    // Image compression quality
    private static final int COMPRESS_QUALITY = 80;

    // Default disk cache time
    private static final long DEFAULT_EXPIRED_TIME = 72 * 60 * 60 * 1000; // 72h

    private static final String DISK_CACHE_DIR = "thumbnails";
    private static final int VALUE_COUNT = 1;

    public AsyncImageLoader(ImageView imageView,Context context) {
        mImageView = imageView;
        mContext = context;
        mExpiredTime = DEFAULT_EXPIRED_TIME;
        mCacheDir = getDiskCacheDir(mContext, DISK_CACHE_DIR);
        try {
            mDiskCache = DiskLruCache.open(mCacheDir, 0, VALUE_COUNT,
                    DISK_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Get memory class of this device, exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = (int)(Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/5th of the available memory for this memory cache.
        final int cacheSize = memClass / 5;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return (Build.VERSION.SDK_INT >= 12 ? bitmap
                        .getByteCount() : bitmap.getRowBytes()
                        * bitmap.getHeight()) / 1024;
            }
        };
    }
    /**
     * expiredTime is in milliseconds and replaces the 72h default.
     */
    public AsyncImageLoader(ImageView imageView,Context context,long expiredTime) {
        this(imageView,context);
        mExpiredTime = expiredTime;
    }
    /**
     * With no ImageView, the result goes to imageInterface instead.
     */
    public AsyncImageLoader(Context context,ImageInterface imageInterface) {
        this(null,context);
        mImageInterface = imageInterface; 
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bitmap = CommonUtils.getBitmapFromURL(params[0]);
        // The key must be hashed the same way as in loadImage, or lookups never hit.
        addBitmapToCache(CommonUtils.md5(params[0]),bitmap);
        closeDiskCache();
        return bitmap;
    }
    @Override
    protected void onPostExecute(Bitmap result) {
        // The ImageView takes precedence over the interface. A failed download is passed on as
        // null.
        if(mImageView!=null){
            mImageView.setImageBitmap(result);
        }else if(mImageInterface!=null){
            mImageInterface.setBitmap(result);
        }else{
            Log.d(TAG, "image: pre load");
        }
    }

    /**
     * Adds a bitmap to both memory and disk cache.
     * @param data Unique identifier for the bitmap to store
     * @param bitmap The bitmap to store
     */
    private void addBitmapToCache(String data, Bitmap bitmap) {
		if (bitmap != null) {
			// Add to memory cache
			if (getBitmapFromCache(data) == null) {
                mMemoryCache.put(data, bitmap);
            }
            // Add to disk cache
            DiskLruCache.Snapshot snapshot = null;
            try {
                if (mDiskCache != null) {
                    snapshot = mDiskCache.get(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Existing disk entries are never overwritten, only added when missing.
            if (mDiskCache != null && snapshot == null) {
                putBitmapToDiskCache(data, bitmap);
            } 
        }
    }
    
	/**
	 * Get the bitmap from cache manager according to a unique identifier.
	 * 
	 * @param data
	 *            A unique identifier for the bitmap to store
	 * @return The bitmap or null if not found
	 */
	public Bitmap getBitmapFromCache(String data) {
		// First, try to delete the expired cache
		clearExpiredFiles();

		Bitmap memBitmap = null;
		if (mMemoryCache.get(data) != null) {
			memBitmap = mMemoryCache.get(data);
		} else if (mDiskCache != null) { // Get bitmap from disk cache
			DiskLruCache.Snapshot snapshot = null;
			try {
				snapshot = mDiskCache.get(data);
				if(snapshot==null)return null;
				final InputStream in = snapshot.getInputStream(0);
				if (in != null) {
					final BufferedInputStream buffIn = new BufferedInputStream(
							in, IO_BUFFER_SIZE);
					memBitmap = BitmapFactory.decodeStream(buffIn);

					// Put bitmap in memory cache
					if (memBitmap != null) {
						mMemoryCache.put(data, memBitmap);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (snapshot != null) {
					snapshot.close();
				}
			}
		}
		return memBitmap;
	}
    /**
     * Add a bitmap into the specified DiskLruCache
     * @param data The key used to store the file
     * @param bitmap The bitmap to store
     */
    public void putBitmapToDiskCache(String data, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        if (mDiskCache == null) {
            return;
        }
        try {
            editor = mDiskCache.edit(data);
            // DiskLruCache returns null while another edit on the same key is open; nothing is
            // written then.
            if (editor == null) {
                return;
            }

            // The entry is committed only after a successful compress, and aborted otherwise, so
            // no partial file is published under the key.
            if (writeBitmapToFile(bitmap, editor)) {
                mDiskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }
        } catch (IOException e) {
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    }
    /**
     * Compress and write bitmap to outputstream, DiskLruCache.Editor helps to allocate the outputstream 
     * @param bitmap The bitmap to compress and write
     * @param editor The Editor points to a file location where you may write data
     * @return True if write is successful
     * @throws IOException
     */
    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);
            // PNG is lossless, so COMPRESS_QUALITY has no effect here.
            return bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    private void closeDiskCache() {
        if (mDiskCache != null) {
            try {
                mDiskCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mDiskCache = null;
        }
    }

    private boolean isExpired(File f) {
        // Age is measured in milliseconds from the file's modification time. The default of 72h is
        // 259200000 ms, and a file is expired at exactly that age.
        return System.currentTimeMillis() - f.lastModified() >= mExpiredTime;
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context The context to use
     * @param uniqueName A unique directory name to append to the cache dir
     * @return The cache dir
     */
    private File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use external cache dir
        // otherwise use internal cache dir
        String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) ? context.getExternalCacheDir().getPath() :
                context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    private void clearExpiredFiles() {
        // This runs on every cache lookup and deletes any file in the directory that has reached
        // mExpiredTime.
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }

        for (File f : files) {
            if (isExpired(f)) {
                f.delete();
            }
        }
    }
    
    /**
     * The cache check, including any disk decode, runs on the calling thread. execute must be
     * called from the UI thread.
     */
    public static void loadImage(Context context,String url,ImageView view) {
    	AsyncImageLoader loader = new AsyncImageLoader(view, context);
    	Bitmap bitmap = loader.getBitmapFromCache(CommonUtils.md5(url));
    	if (bitmap != null) {
			loader.closeDiskCache();
			view.setImageBitmap(bitmap);
		}else{
			loader.execute(url);
		}
    }
}
