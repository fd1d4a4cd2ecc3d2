/*
 * Supplies image-loading options and rounded image views for poll screens in two styles, one for
 * portraits and one for other poll images. getImageOptions picks Universal Image Loader display
 * settings by type. The four view helpers pass fixed dimension and drawable resources to
 * ImageUtils.getRoundedImageView, so the look of each style is set in one place.
 */
package com.talrimex.android.indonesia.poll;

import android.app.Activity;
import android.view.View;

import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.util.ImageUtils;

public class PollUtils {
    /**
     * Type codes for getImageOptions; only TYPE_PORTRAIT is tested, so any other int gets the
     * image style.
     */
    public static final int TYPE_PORTRAIT = 0;
    public static final int TYPE_IMAGE = 1;
    
    /**
     * Builds new options on each call. Portraits get 10-pixel rounded corners and
     * home_place_holder for the loading, empty-URI and failure states. Every other type gets
     * 30-pixel corners and field_default_small2_normal. Both styles cache to disc.
     */
    public static DisplayImageOptions getImageOptions(int type){
        if(type == TYPE_PORTRAIT)
            return new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(10))
            .showStubImage(R.drawable.home_place_holder)
            .showImageForEmptyUri(R.drawable.home_place_holder)
            .showImageOnFail(R.drawable.home_place_holder)
            .cacheOnDisc()
            .build();
        else 
            return new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(30))
            .showStubImage(R.drawable.field_default_small2_normal)
            .showImageForEmptyUri(R.drawable.field_default_small2_normal)
            .showImageOnFail(R.drawable.field_default_small2_normal)
            .cacheOnDisc()
            .build();
    }
    
    /**
     * Portrait style uses the portrait_radius and portrait_radius_border dimensions with
     * login_edit_normal; this overload passes an Activity, the next one a View.
     */
    public static RoundedImageView getPortraitImageView(Activity mActivity,int src){
        return ImageUtils.getRoundedImageView(mActivity, src, R.dimen.portrait_radius, R.dimen.portrait_radius_border,R.drawable.login_edit_normal,0);
    }
    

    public static RoundedImageView getPortraitImageView(int src, View convertView){
        return ImageUtils.getRoundedImageView(src, convertView, R.dimen.portrait_radius, R.dimen.portrait_radius_border,R.drawable.login_edit_normal,0);
    }
    
    /**
     * Poll image style uses the poll_image_radius dimensions with field_default_big_normal, in
     * Activity and View overloads as for portraits.
     */
    public static RoundedImageView getImageView(Activity mActivity,int src){
        return ImageUtils.getRoundedImageView(mActivity, src, R.dimen.poll_image_radius, R.dimen.poll_image_radius_border,R.drawable.field_default_big_normal,0);
    }
      

    public static RoundedImageView getImageView(int src, View convertView){
        return ImageUtils.getRoundedImageView(src, convertView, R.dimen.poll_image_radius, R.dimen.poll_image_radius_border,R.drawable.field_default_big_normal,0);
    }
}
