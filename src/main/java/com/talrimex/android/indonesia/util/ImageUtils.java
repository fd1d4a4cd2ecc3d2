package com.talrimex.android.indonesia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.makeramen.RoundedImageView;
import com.talrimex.android.indonesia.ApplicationProject;

import java.io.File;

/**
 * Intents of the camera, gallery and crop steps of picking a photo, and picture helpers.
 */
public class ImageUtils {

	/** A new file for the camera to write its photo to. */
	public static File getCameraFile(Context context) {
		// The external app directory is null when shared storage is not available. The app's
		// internal files directory is used then.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		// A millisecond time stamp gives each capture its own file. Two calls in the same
		// millisecond would get the same file.
		return new File(dir, System.currentTimeMillis() + "_camera.png");
	}

	public static Intent getCameraIntent(Context context, File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With an output file, the camera writes the full picture there instead of returning a
		// small thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	public static Intent getGalleryIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/** Crops the picture to a square, 350 px on low-density screens, 600 px otherwise. */
	public static Intent getZoomPhotoIntent(Uri uri) {
		// 240 dpi and below get a 350 px square; denser screens get 600 px.
		int size = ApplicationProject.sScreenDensityDpi <= 240 ? 350 : 600;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// The cropped bitmap comes back inside the result intent, not as a file.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		return intent;
	}

	/**
	 * Keeps the edited picture that the editor returned as the photo of the status being written.
	 */
	public static void setImage(Activity activity, Intent data) {
		// Needs a result whose URI path is a readable file. If decoding fails, the previous
		// resizePhoto is kept.
		Bitmap bitmap = BitmapFactory.decodeFile(data.getData().getPath());
		if (bitmap != null) {
			ApplicationProject.resizePhoto = bitmap;
		}
	}

	/** The bitmap scaled to the width, keeping its proportions. */
	public static Bitmap getResizedBitmap(Bitmap bitmap, int width) {
		// Multiplying before dividing keeps integer precision: an 800×600 picture scaled to 400
		// wide becomes 600 × 400 / 800 = 300 high. A source width of 0 throws.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The activity's rounded image view of that id, given its corner radius and border width
	 * (dimension ids), its placeholder picture and its border colour.
	 */
	public static RoundedImageView getRoundedImageView(Activity activity, int id, int radius, int border,
			int placeholder, int borderColor) {
		return setUp((RoundedImageView) activity.findViewById(id), radius, border, placeholder, borderColor);
	}

	public static RoundedImageView getRoundedImageView(int id, View convertView, int radius, int border,
			int placeholder, int borderColor) {
		return setUp((RoundedImageView) convertView.findViewById(id), radius, border, placeholder, borderColor);
	}

	private static RoundedImageView setUp(RoundedImageView view, int radius, int border, int placeholder,
			int borderColor) {
		view.setCornerRadius(radius);
		view.setBorderWidth(border);
		view.setBorderColor(borderColor);
		view.setImageResource(placeholder);
		return view;
	}
}
