/*
 * Sticker helpers for chat messages: building cache folder paths, checking sticker files against
 * the FinalDb sticker table, loading bitmaps from files and URLs, and saving downloads.
 * setReplacedMessage ties them together. It finds each [code] in a message and looks for the image
 * in every category folder, then in the downloaded-stickers folder. Failing both, it starts
 * SetSpannableStringWithUrlTask, which fetches the image in the background, inserts it through
 * setSpannableText and saves it via downloadSticker under the code, so later lookups find it
 * locally.
 */
package com.talrimex.android.indonesia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.talrimex.android.indonesia.chat.util.ExpressionUtil;
import com.talrimex.android.indonesia.json.Json_Sticker_Category_Model;
import com.talrimex.android.indonesia.json.Json_Sticker_Model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalDb;

public class StickerUtils {

	/***
	 * get expansion sticker folder in cache directory
	 */
	public static String getStickerCategoryFolderById(Context context, int id) {
        Log.d("STICKERS", "exists: "+context.getCacheDir() + File.separator + "stickers_category_" + id);

		// For example, id 7 gives <cache dir>/stickers_category_7.
		return context.getCacheDir() + File.separator + "stickers_category_" + id;
	}

	/***
	 * get downloaded sticker folder in cache directory
	 */
	public static String getDownloadedStickersFolder(Context context) {
		return context.getCacheDir() + File.separator + "downloaded_stickers" ;
	}

	/**
	 * Canonical paths resolve ".." and links, and requiring base plus a separator means only
	 * entries strictly below the folder pass. The folder itself, a sibling such as
	 * downloaded_stickers2 and a name like "../x" all give false, as does any IOException.
	 */
	private static boolean isInsideFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			return file.getCanonicalPath().startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/***
	 * check if it's a sticker
	 */
	public static boolean isStickerFile(Context context, String fileName, int id) {
		// The extension test is case-sensitive, so "smile.PNG" returns false without querying.
		if (fileName.endsWith(".jpg")||fileName.endsWith(".jpeg")||fileName.endsWith(".gif")
                ||fileName.endsWith(".png")) {
			// The code is the text before the first dot, so "smile.v2.png" is checked as "smile".
			String code = fileName.split("\\.")[0];
			FinalDb db = FinalDb.create(context);
			// Every sticker of the category is loaded and the codes are compared in memory.
			List<Json_Sticker_Model> list = db.findAllByWhere(Json_Sticker_Model.class, "stickers_category = " + id);
            Log.d("COMMON", "filename: "+list.size());

			for (Json_Sticker_Model everyCode : list) {
				if (everyCode.getStickers_code().equals(code)) {
					return true;
				}
			}
		}
		return false;
	}

	/***
	 * get bitmap from absolute sd card path
	 */
	public static Bitmap getBitmapFromPath(String path) {
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(path);
			// decodeStream gives null for undecodable data, so null is returned for both a missing
			// file and a non-image.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/***
	 * get bitmap from url
	 */
	public static Bitmap getBitmapFromUrl(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			InputStream input = connection.getInputStream();
			// Null here, or from the catch blocks, means the caller gets no bitmap to show.
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

    /***
     * get image format for downloading
     */
    public static Bitmap.CompressFormat getImageFormat(String src){
        // Lowercased first so ".JPG" matches. Bitmap.CompressFormat has no GIF value, so gif
        // sources are re-encoded as JPEG, and any other suffix gives PNG.
        String suffix = src.toLowerCase();
        if(suffix.endsWith(".jpg")){
            return Bitmap.CompressFormat.JPEG;
        }
        else if(suffix.endsWith(".jpeg")){
            return Bitmap.CompressFormat.JPEG;
        }
        else if(suffix.endsWith(".gif")){
            return Bitmap.CompressFormat.JPEG;
        }
        else{
            return Bitmap.CompressFormat.PNG;
        }
    }

	/**
	 * Copies in 1 KB chunks, overwriting dst. Failures are logged and swallowed, so callers can't
	 * tell whether the copy happened.
	 */
	public static void copy(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (FileNotFoundException e) {
            Log.d("STICKERS", "copy file not found: "+e);
			e.printStackTrace();
		} catch (IOException e) {
            Log.d("STICKERS", "copy IOException: "+e);
			e.printStackTrace();
		} finally {
            Log.d("STICKERS", "copy successful");
			try {
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * download bitmap from url and save it into the given folder
	 */
	public static boolean downloadSticker(String src, String path, String name) {
		// Returns true only after the decoded image has been re-encoded and written to path/name.
		// Any failure returns false.
		URL url;
        OutputStream output=null;
		try {
			File folder = new File(path);
            Log.d("STICKERS", "exists: "+folder.exists());

			// Creates the target folder, including parents, before the file is resolved.
			if (!folder.exists() || !folder.isDirectory()) {
				folder.mkdirs();
			}
				url = new URL(src);
				File file = new File(path + File.separator + name);
				// The name is checked before any network access, so a name resolving outside path
				// downloads nothing.
				if (!isInsideFolder(path, file)) {
					return false;
				}
				InputStream input = url.openStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                // A response that doesn't decode as an image returns false before any file is
                // created.
                if (bitmap == null) {
                    return false;
                }
				file.createNewFile();
				output = new FileOutputStream(file);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The encoding follows the source URL's suffix, not the saved name, which carries
                // no extension when a sticker code is used.
                bitmap.compress(getImageFormat(src), 100, outputStream);
                byte[] bytes = outputStream.toByteArray();
                output.write(bytes);
                output.flush();
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
            if(output!=null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
		}
		return false;
	}

    /**
     * Scales the drawable to the given dip height with its aspect ratio kept. For example, a 64×32
     * image at 48 px height gets width 96, and bounds (10,10)-(116,68), a 106×58 box. The span
     * lands on the shared SpannableString, so each call re-sets the text with every span added so
     * far.
     */
    static void setSpannableText(Context context, Drawable drawable, int dipSize, SpannableString spannableString, TextView textView, int start, int end){
        int sIntrinsicWidth = drawable.getIntrinsicWidth();
        int sIntrinsicHeight = drawable.getIntrinsicHeight();
        int height = CommonUtils.getDipSize(context, dipSize);
        int width = sIntrinsicWidth * height / sIntrinsicHeight;
        drawable.setBounds(10, 10, width + 20, height + 20);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clears the drawable's callback after the span is attached.
        drawable.setCallback(null);
        textView.setText(spannableString);
    }

    /**
     * Fetches a sticker from a URL off the UI thread, puts it into the message at the matched
     * range, and then saves it under the sticker code.
     */
    public static class SetSpannableStringWithUrlTask extends AsyncTask<String,Void,Drawable>{

        String url;
        int dipSize;
        SpannableString spannableString;
        TextView textView;
        int matcherStart;
        int matcherEnd;
        Context context;
        String stickerCode;

        SetSpannableStringWithUrlTask(Context context, int dpiSize, SpannableString spannableString, TextView textView, int matcherStart, int matcherEnd, String stickerCode){
            this.context = context;
            this.dipSize = dpiSize;
            this.spannableString = spannableString;
            this.textView = textView;
            this.matcherStart = matcherStart;
            this.matcherEnd = matcherEnd;
            this.stickerCode = stickerCode;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // Kept in a field because onPostExecute needs the same URL for saving.
            url = params[0];
            Bitmap bitmap = getBitmapFromUrl(url);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            // onPostExecute runs on the UI thread, so the TextView can be updated here. The save
            // runs on a new thread because downloadSticker opens the URL again and Android does
            // not allow network access on the main thread.
            setSpannableText(context, drawable, dipSize, spannableString, textView, matcherStart, matcherEnd);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file is named by the bare sticker code, matching the name
                    // setReplacedMessage looks up in the downloaded folder.
                    downloadSticker(url, StickerUtils.getDownloadedStickersFolder(context), stickerCode);
                }
            }).start();
        }
    }

    /*
     * Replaces sticker codes written as [code] with their images, taken from a category folder,
     * the downloaded stickers folder or, failing both, from the sticker url.
     */
    public static void setReplacedMessage(Context context, String content, int dipSize, TextView textView){
        FinalDb db = FinalDb.create(context);
        // Categories are read once per message, not once per matched code.
        List<Json_Sticker_Category_Model> allCategories = db.findAll(Json_Sticker_Category_Model.class);

        // ExpressionUtil handles emoticon codes first; this pattern covers f000–f099 and
        // f100–f107.
        String weibo_reg = "f0[0-9]{2}|f10[0-7]";
        SpannableString spannableString = ExpressionUtil.getExpressionString(context,
                content, weibo_reg);

        try {
            // The non-greedy group makes "[a][b]" yield codes a and b rather than "a][b".
            Pattern pattern = Pattern.compile("\\[(.*?)\\]");
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                final int matcherStart = matcher.start();
                final int matcherEnd = matcher.end();
                // Doubling single quotes keeps a code such as "it's" inside the quoted SQL
                // literal.
                final List<Json_Sticker_Model> oldDrawables = db.findAllByWhere(Json_Sticker_Model.class, "stickers_code = '" + matcher.group(1).replace("'", "''") + "'");
                final String downloadedFileName = StickerUtils.getDownloadedStickersFolder(context) + File.separator + matcher.group(1);
                final File downloadedFile = new File(downloadedFileName);
                // Codes whose downloaded path would leave the folder, such as "[../x]", are
                // skipped entirely.
                if (!isInsideFolder(StickerUtils.getDownloadedStickersFolder(context), downloadedFile)) {
                    continue;
                }
                if (allCategories != null && allCategories.size() > 0) {
                    // Each category is tried in turn. Every category folder lacking the file
                    // repeats the fallback, so with three categories and only a URL available,
                    // three fetch tasks start for one code.
                    for (Json_Sticker_Category_Model everyCategory : allCategories) {
                        String categoryFolder = StickerUtils.getStickerCategoryFolderById(context, everyCategory.getId());
                        String src = categoryFolder + File.separator + matcher.group(1);
                        File file = new File(src);
                        if(file.exists() && isInsideFolder(categoryFolder, file)) {
                            Drawable drawable = Drawable.createFromPath(src);
                            setSpannableText(context, drawable, dipSize, spannableString, textView, matcherStart, matcherEnd);
                        }
                        else{
                            if (oldDrawables != null && oldDrawables.size() > 0) {
                                if(downloadedFile.exists()) {
                                    Drawable drawable = Drawable.createFromPath(downloadedFileName);
                                    setSpannableText(context, drawable, dipSize, spannableString, textView, matcherStart, matcherEnd);
                                }
                                else {
                                    // Only the first database row's source URL is used when
                                    // several stickers share the code.
                                    new SetSpannableStringWithUrlTask(context, dipSize, spannableString, textView, matcherStart, matcherEnd, matcher.group(1)).execute(oldDrawables.get(0).getStickers_src());
                                }
                            }
                        }
                    }
                }
                else {
                    // With no categories stored, the downloaded file or the URL is tried directly.
                    if (oldDrawables != null && oldDrawables.size() > 0) {
                        if(downloadedFile.exists()) {
                            Drawable drawable = Drawable.createFromPath(downloadedFileName);
                            setSpannableText(context, drawable, dipSize, spannableString, textView, matcherStart, matcherEnd);
                        }
                        else {
                            new SetSpannableStringWithUrlTask(context, dipSize, spannableString, textView, matcherStart, matcherEnd, matcher.group(1)).execute(oldDrawables.get(0).getStickers_src());
                        }
                    }
                }
            }
            // setSpannableText sets the text whenever a span is applied synchronously. This covers
            // messages where none was, for example when there are no codes or only URL fetches are
            // pending.
            if(textView.getText() == null || textView.getText().toString().isEmpty()) {
                textView.setText(spannableString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
