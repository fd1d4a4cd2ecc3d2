/*
 * Starts an external photo editor activity on an image and has it write a PNG into a gallery
 * folder. The constructor resolves that folder once. Each startFeather call names a fresh file
 * there, keeps its path in mOutputFilePath and starts the editor for a result under the caller's
 * request code, so the caller's onActivityResult receives the outcome.
 */
package com.talrimex.android.indonesia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.aviary.android.feather.headless.utils.MegaPixels;
import com.aviary.android.feather.sdk.FeatherActivity;

import java.io.File;

public class PhotoBotsUtils {
	
	/**
	 * Must be an Activity, since startFeather casts it to start the editor for a result.
	 */
	private Context mContext;
	private int mRequestCode;
	private File mGalleryFolder;
	private String mOutputFilePath;
	private static final String FOLDER_NAME = "aviary";
	private static final String API_SECRET = "YOUR_API_SECRET";
	private static final String BILLING_API = "YOUR_BILLING_PUBLIC_KEY";
	
	
	
	public PhotoBotsUtils(Context context, int requestCode) {
		mContext = context;
		mRequestCode = requestCode;
		// Resolved once, so files named later go to whichever folder was usable at construction.
		mGalleryFolder = createFolders();
	}
	
	public void startFeather(Uri uri) {
        File file = getNextFileName();
        if (null != file) {
        	// Overwritten on every launch, so it holds only the latest output path.
        	mOutputFilePath = file.getAbsolutePath();
            Intent newIntent = new Intent(mContext, FeatherActivity.class);
            newIntent.setDataAndType(uri, "image/*");
            newIntent.putExtra("extra-api-key-secret", API_SECRET);
            // set your Billing public key
            newIntent.putExtra("extra-billing-public-key", BILLING_API);
            // set the output file uri
            newIntent.putExtra("output", Uri.parse("file://" + mOutputFilePath));
            // set the output format of the file
            newIntent.putExtra("output-format", Bitmap.CompressFormat.PNG.name());
            // white-label
            newIntent.putExtra("white-label", true);
            // The enum's ordinal, not the enum itself, is passed as the hi-res size.
            newIntent.putExtra("output-hires-megapixels", MegaPixels.Mp5.ordinal());
            newIntent.putExtra("save-on-no-changes", true);
            ((Activity)mContext).startActivityForResult(newIntent, mRequestCode);
        } else {
            // Reached when getNextFileName returns null because the folder is null or no longer
            // exists.
            new AlertDialog.Builder(mContext).setTitle(android.R.string.dialog_alert_title).setMessage("Failed to create a new File")
                    .show();
        }
    }
	
	private File getNextFileName() {
        if (null != mGalleryFolder && mGalleryFolder.exists()) {
        	// Names use the current millisecond, so two calls within the same millisecond produce
        	// the same name.
        	File file = new File(mGalleryFolder, "aviary_" + System.currentTimeMillis() + ".png");
            return file;
        }
        return null;
    }
    
    private File createFolders() {
        File baseDirectory;
        // Below FROYO the public pictures directory call is unavailable, so the storage root is
        // used as the base.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	baseDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
        	baseDirectory = Environment.getExternalStorageDirectory();
        }
        
        File outFile;
        // With no base directory, or when the subfolder can't be created, the storage root itself
        // becomes the output folder.
        if (null == baseDirectory) {
        	outFile = Environment.getExternalStorageDirectory();
        } else {
            outFile = new File(baseDirectory, FOLDER_NAME);
            if (!outFile.exists() && !outFile.mkdirs()) {
                outFile = Environment.getExternalStorageDirectory();
            }
        }
        return outFile;
        
    }

}
