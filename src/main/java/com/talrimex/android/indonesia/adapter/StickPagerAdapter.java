/*
 * Pages through sticker categories, each page a GridView of stickers read from that category's
 * folder on local storage. For each page, instantiateItem lists the folder, decodes every file
 * except the two category icon files, and passes the bitmaps and their files in matching order to
 * a StickerGridViewAdapter, along with the shared click callback. destroyItem removes the page
 * view again.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Sticker_Category_Model;
import com.talrimex.android.indonesia.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickPagerAdapter extends PagerAdapter {

    private List<Json_Sticker_Category_Model> mCategoryList;
    private Context mContext;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private StickerGridViewAdapter.StickerClickInterface mInterface;

    public StickPagerAdapter(Context context,
            List<Json_Sticker_Category_Model> stickers,
            StickerGridViewAdapter.StickerClickInterface clickInterface) {
        mContext = context;
        // The context must be an Activity, which the grid adapter receives.
        mActivity = (Activity) context;
        mCategoryList = stickers;
        mInterface = clickInterface;

        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = mInflater.inflate(R.layout.item_sticker_grid_view, null);
        // The folder is chosen by the category's sequence value, not by its list position.
        int categoryId = mCategoryList.get(position).getSequence();
        String downloadFolder = StickerUtils.getStickerCategoryFolderById(mContext, categoryId);
        File file = new File(downloadFolder);

        // listFiles returns null when the folder is missing or unreadable; the null check then
        // yields an empty grid rather than a crash.
        File[] childFiles = file.listFiles();
        ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
        ArrayList<File> files = new ArrayList<File>();
        if(childFiles != null) {
	        for (File childFile : childFiles) {
	            // The category's own icon images are stored under these names and are skipped, so
	            // they don't appear as stickers.
	            if (!childFile.getName().equals("sticker_category_image_name") &&
	                    !childFile.getName().equals("sticker_category_pressed_image_name")) {
	                try {
	                    // A file decodeFile cannot read yields null and is still added, so
	                    // bitmapList and files stay aligned by index.
	                    Bitmap bitmap = BitmapFactory.decodeFile(childFile.getAbsolutePath());
	                    bitmapList.add(bitmap);
	                    files.add(childFile);
	                } catch (Exception ex) {
	                    Log.d("STICKER_ADAPTER", "Exception: " + ex.toString());
	                    ex.printStackTrace();
	                }
	            }
	        }
        }

        GridView gridView = (GridView) view.findViewById(R.id.sticker_grid);
        gridView.setAdapter(new StickerGridViewAdapter(mActivity, bitmapList, mInterface, files));
        // Each new page is inserted at child index 0 of the pager.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
