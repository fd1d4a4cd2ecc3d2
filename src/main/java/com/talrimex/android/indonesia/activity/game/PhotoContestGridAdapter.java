/*
 * Adapts a growing list of image URLs to a grid, loading each image with FinalBitmap. Built item
 * views are cached per position in a WeakHashMap and convertView is never used. While a cached
 * view is still held, a position is inflated and loaded only once. addItem appends a URL and
 * refreshes the grid.
 */
package com.talrimex.android.indonesia.activity.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrimex.android.indonesia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.tsz.afinal.FinalBitmap;

public class PhotoContestGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private FinalBitmap mFinalBitmap;
	private ViewHolder mHolder;
	private List<String> mUrls = new ArrayList<String>();
	/**
	 * An entry may vanish once its Integer key is no longer strongly held, and the view is then
	 * rebuilt and reloaded.
	 */
	private WeakHashMap<Integer, View> mViewMap = new WeakHashMap<Integer, View>();
	
	public PhotoContestGridAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mFinalBitmap = FinalBitmap.create(context);
		// Bitmaps are configured to recycle immediately, and a failed load shows a fallback
		// drawable.
		this.mFinalBitmap.configRecycleImmediately(true);
		this.mFinalBitmap.configLoadfailImage(R.drawable.logo_playboy_fragrance);
	}
	
	public void addItem(String url) {
		this.mUrls.add(url);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A cached view is returned as it is; an image load starts only when a view is newly
		// built.
		View view = mViewMap.get(position);
		
		if (view == null) {
			if (view == null) {
				view = mInflater.inflate(R.layout.photo_contest_grid_item, null);
				mHolder = new ViewHolder();
				mHolder.imageView = (ImageView)view.findViewById(R.id.image_view);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder)view.getTag();
			}
			
			String url = mUrls.get(position);
			mFinalBitmap.display(mHolder.imageView, url);
			mViewMap.put(position, view);
		}

		return view;
	}

	class ViewHolder {
		ImageView imageView;
	}
	
}
