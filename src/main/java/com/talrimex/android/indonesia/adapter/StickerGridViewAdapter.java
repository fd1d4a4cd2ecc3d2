/*
 * Shows a category's sticker images in a grid, taken from two lists that match by index: the
 * bitmaps to draw and the files they came from. A tap on an image passes that file's name to the
 * click interface.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrimex.android.indonesia.R;

import java.io.File;
import java.util.List;

/**
 * The stickers of one category in a grid; a tap hands the sticker's file name (its code in a
 * message) to the StickerClickInterface.
 */
public class StickerGridViewAdapter extends BaseAdapter {

	public interface StickerClickInterface {
		void onStickerClick(String code);
	}

	private LayoutInflater mInflater;
	private List<Bitmap> mBitmaps;
	/**
	 * Matches mBitmaps index for index; the count comes from mBitmaps, so this list must be at
	 * least as long.
	 */
	private List<File> mFiles;
	private StickerClickInterface mInterface;

	public StickerGridViewAdapter(Activity activity, List<Bitmap> bitmaps, StickerClickInterface clickInterface,
			List<File> files) {
		mInflater = LayoutInflater.from(activity);
		mBitmaps = bitmaps;
		mInterface = clickInterface;
		mFiles = files;
	}

	@Override
	public int getCount() {
		// The grid's size follows the bitmaps, not the files.
		return mBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_sticker_grid, parent, false);
		}
		ImageView ivSticker = (ImageView) convertView.findViewById(R.id.iv_sticker);
		ivSticker.setImageBitmap(mBitmaps.get(position));
		// A new listener is set each time because a recycled view would otherwise keep the
		// listener holding an old position.
		ivSticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInterface != null) {
					// The file name, not the bitmap, is what the listener gets.
					mInterface.onStickerClick(mFiles.get(position).getName());
				}
			}
		});
		return convertView;
	}
}
