// Stand-in for afinal's FinalBitmap (outside library): loads a picture from a URL (or a file path) on a
// background thread and shows it in an ImageView, or as the background of any other view.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mLoadingRes, mFailRes;
	private Bitmap mLoadingBitmap, mFailBitmap;
	private int mMaxWidth, mMaxHeight;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		mLoadingRes = resId;
		return this;
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		mFailRes = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(Bitmap bitmap) {
		mFailBitmap = bitmap;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		mMaxWidth = width;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		mMaxHeight = height;
		return this;
	}

	/**
	 * The argument is ignored in this stub, unlike afinal's FinalBitmap, which keeps it in its
	 * configuration.
	 */
	public FinalBitmap configRecycleImmediately(boolean recycle) {
		return this;
	}

	public void display(View view, String uri) {
		display(view, uri, mMaxWidth, mMaxHeight);
	}

	public void display(final View view, final String uri, final int width, final int height) {
		if (view == null)
			return;
		show(view, mLoadingBitmap, mLoadingRes);
		if (uri == null || uri.length() == 0) {
			show(view, mFailBitmap, mFailRes);
			return;
		}
		// Each call loads the picture again in this stub; afinal's FinalBitmap keeps loaded
		// bitmaps in memory and disk caches.
		EXECUTOR.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri, width, height);
				mHandler.post(new Runnable() {
					public void run() {
						if (bitmap != null)
							show(view, bitmap, 0);
						else
							show(view, mFailBitmap, mFailRes);
					}
				});
			}
		});
	}

	private void show(View view, Bitmap bitmap, int resId) {
		if (view instanceof ImageView) {
			if (bitmap != null)
				((ImageView) view).setImageBitmap(bitmap);
			else if (resId != 0)
				((ImageView) view).setImageResource(resId);
		} else if (bitmap != null) {
			view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
		} else if (resId != 0) {
			view.setBackgroundResource(resId);
		}
	}

	private static Bitmap load(String uri, int width, int height) {
		try {
			InputStream in;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(15000);
				if (c.getResponseCode() >= 300)
					return null;
				in = c.getInputStream();
			} else {
				in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				bytes.write(buf, 0, n);
			in.close();
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, o);
			int sample = 1;
			while ((width > 0 && o.outWidth / (sample * 2) >= width)
					|| (height > 0 && o.outHeight / (sample * 2) >= height))
				sample *= 2;
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, o);
		} catch (Exception e) {
			return null;
		}
	}
}
