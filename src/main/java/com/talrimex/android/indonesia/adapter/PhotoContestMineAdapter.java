/*
 * A ViewPager adapter showing one photo per page for the user's own contest entries, each scaled
 * to a fixed size. The constructor copies the entries and sets up a FinalBitmap loader bounded by
 * the screen size. instantiateItem then picks an image source for each page, and the same adapter
 * is the click listener for every image.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Photocontest;
import com.talrimex.android.indonesia.preference.LoginInfos;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotoContestMineAdapter extends PagerAdapter implements View.OnClickListener{
  
    /**
     * Holds its own ArrayList filled from the caller's list, so later edits to the caller's list
     * do not change the page count. A null input gives one empty placeholder entry, so getCount
     * returns 1.
     */
    private List<Json_Photocontest> photocontests = new ArrayList<Json_Photocontest>();

    private WeakReference<Activity> mWeakReference ;

    private LayoutInflater mInflater;

    /**
     * Target image size read from LoginInfos; instantiateItem uses index 0 as height and index 1
     * as width.
     */
    private int[] size;
    
    private FinalBitmap fb;
    
    public PhotoContestMineAdapter(Activity activity,List<Json_Photocontest> photoContest){
    	this.mWeakReference = new WeakReference<Activity>(activity);
    	if(photoContest!=null){
    		photocontests.addAll(photoContest);
    	}else{
    		Json_Photocontest temp = new Json_Photocontest();
    		photocontests.add(temp);
    	}
    	mInflater = LayoutInflater.from(this.mWeakReference.get());
    	size = LoginInfos.get(this.mWeakReference.get()).getPhotoContestSize();
    	
		// The same drawable serves as both the loading image and the failure image. Decoded
		// bitmaps are capped at the screen height and width.
		fb = FinalBitmap.create(this.mWeakReference.get());
		fb.configLoadingImage(R.drawable.logo_playboy_fragrance);
		fb.configLoadfailImage(R.drawable.logo_playboy_fragrance);
		fb.configBitmapMaxHeight(LoginInfos.get(this.mWeakReference.get()).getScreenHeight());
		fb.configBitmapMaxWidth(LoginInfos.get(this.mWeakReference.get()).getScreenWidth());
    	
    }
    
    
    @Override
    public int getCount() {
    	return photocontests.size();
    }

    
    @Override
    public boolean isViewFromObject(View view, Object object) {
    	return  view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	
		// With a null root, the LinearLayout keeps the LayoutParams from the layout file. The
		// ImageView's params from its parent can then be edited in place.
		LinearLayout itemLayout = (LinearLayout) mInflater.inflate(R.layout.item_photo_contest_mine, null);
		ImageView imageView =(ImageView) itemLayout.findViewById(R.id.iv_picture_be_taken);
	    android.view.ViewGroup.LayoutParams para;
	    para = imageView.getLayoutParams();
	    para.width = size[1];
	    para.height = size[0];
	    imageView.setLayoutParams(para);
	    imageView.setOnClickListener(this);
	    // Tags the image with its entry so that onClick can find the item without knowing the
	    // position.
	    imageView.setTag(photocontests.get(position));
	    // Source priority: the remote media URL first, then an in-memory bitmap, then the default
	    // drawable.
	    if(photocontests.get(position).media!=null){
	    	fb.display(imageView, photocontests.get(position).media.med_default_url);	    	
	    }else if(photocontests.get(position).mBitmap!=null){
	    	imageView.setImageBitmap(photocontests.get(position).mBitmap);
	    }else{
	    	imageView.setImageResource(R.drawable.logo_playboy_fragrance);
	    }
	    
		// The returned layout is the key that isViewFromObject compares by identity and that
		// destroyItem later removes.
		container.addView(itemLayout, 0);
		return itemLayout;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position,Object object) {
    	container.removeView((LinearLayout) object);
    }

	@Override
	public void onClick(View v) {
		Json_Photocontest  tag= (Json_Photocontest) v.getTag();
		
	}
}
