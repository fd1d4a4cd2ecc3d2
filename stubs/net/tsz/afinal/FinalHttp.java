// Stand-in for afinal's FinalHttp (outside library): real GET, POST (form or multipart) and download over
// HttpURLConnection on a background thread, with the callbacks on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final int TIMEOUT = 15000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, callBack);
	}

	public <T> void get(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		start(callBack, new Request() {
			public Object run() throws IOException {
				String query = params == null ? "" : params.getParamString();
				String full = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
				HttpURLConnection c = open(full);
				return readText(c);
			}
		});
	}

	public <T> void post(String url, AjaxCallBack<T> callBack) {
		post(url, null, callBack);
	}

	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		start(callBack, new Request() {
			public Object run() throws IOException {
				HttpURLConnection c = open(url);
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				if (params != null && params.isMultipart()) {
					writeMultipart(c, params);
				} else {
					byte[] body = (params == null ? "" : params.getParamString()).getBytes("UTF-8");
					c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = c.getOutputStream();
					out.write(body);
					out.close();
				}
				return readText(c);
			}
		});
	}

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		start(callBack, new Request() {
			public Object run() throws IOException {
				HttpURLConnection c = open(url);
				check(c);
				File file = new File(target);
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				InputStream in = c.getInputStream();
				OutputStream out = new FileOutputStream(file);
				long total = c.getContentLengthLong(), done = 0;
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
					done += n;
				}
				out.close();
				in.close();
				final long count = total < 0 ? done : total, current = done;
				// This stub posts onLoading once, after the whole file is written; afinal's
				// FinalHttp can report progress while the download runs.
				mHandler.post(new Runnable() {
					public void run() {
						callBack.onLoading(count, current);
					}
				});
				return file;
			}
		});
	}

	private interface Request {
		Object run() throws IOException;
	}

	private <T> void start(final AjaxCallBack<T> callBack, final Request request) {
		if (callBack != null)
			callBack.onStart();
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					final Object result = request.run();
					deliver(new Runnable() {
						@SuppressWarnings("unchecked")
						public void run() {
							if (callBack != null)
								callBack.onSuccess((T) result);
						}
					});
				} catch (final HttpError e) {
					deliver(new Runnable() {
						public void run() {
							if (callBack != null)
								callBack.onFailure(e, e.code, e.getMessage());
						}
					});
				} catch (final Exception e) {
					deliver(new Runnable() {
						public void run() {
							if (callBack != null)
								callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
						}
					});
				}
			}
		});
	}

	private void deliver(Runnable r) {
		mHandler.post(r);
	}

	private static class HttpError extends IOException {
		final int code;

		HttpError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		c.setInstanceFollowRedirects(true);
		return c;
	}

	private static void check(HttpURLConnection c) throws IOException {
		int code = c.getResponseCode();
		if (code >= 300)
			throw new HttpError(code, code + " " + c.getResponseMessage());
	}

	private static String readText(HttpURLConnection c) throws IOException {
		check(c);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	private static void writeMultipart(HttpURLConnection c, AjaxParams params) throws IOException {
		String boundary = "----afinal" + System.nanoTime();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		params.writeMultipart(out, boundary);
		out.close();
	}
}
