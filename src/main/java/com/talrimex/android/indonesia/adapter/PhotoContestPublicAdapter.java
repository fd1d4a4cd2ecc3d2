/*
 * A ViewPager adapter for public contest photos, where each page has a like button and a share
 * button. Each page gets listeners bound to its own entry. Liking sends a request and bumps the
 * shown count at once. Sharing either goes through Facebook when a session is open or starts a
 * login. Tapping the image pushes a detail fragment onto the RankListActivity stack.
 * getItemPosition returning POSITION_NONE lets removeItem rebuild every page after a removal.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.Session;
import com.facebook.widget.FacebookDialog;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.game.PhotoContestPictureDetailFragment;
import com.talrimex.android.indonesia.activity.tab.RankListActivity;
import com.talrimex.android.indonesia.json.Json_Photocontest;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.PhotoContestLikeTask;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotoContestPublicAdapter extends PagerAdapter  {

    private List<Json_Photocontest> photocontests = new ArrayList<Json_Photocontest>();

    private WeakReference<Activity> mWeakReference;

    private LayoutInflater mInflater;

    private int[] size;

    private FinalBitmap fb;

    /**
     * Filled from a string resource on each share click, just before it is passed to the dialog.
     */
    private String shareText;

    public PhotoContestPublicAdapter(Activity mActivity, List<Json_Photocontest> photocontests) {

        this.mWeakReference = new WeakReference<Activity>(mActivity);

        if (photocontests != null) {
	    	this.photocontests.addAll(photocontests);
        } else {
	    	Json_Photocontest temp = new Json_Photocontest();
	    	this.photocontests.add(temp);
        }

		this.mInflater = LayoutInflater.from(this.mWeakReference.get());
		this.size = LoginInfos.get(this.mWeakReference.get()).getPhotoContestSize();
	
		this.fb = FinalBitmap.create(this.mWeakReference.get());
		this.fb.configLoadingImage(R.drawable.logo_playboy_fragrance);
		this.fb.configLoadfailImage(R.drawable.logo_playboy_fragrance);
	
		this.fb.configBitmapMaxHeight(LoginInfos.get(this.mWeakReference.get()).getScreenHeight());
		this.fb.configBitmapMaxWidth(LoginInfos.get(this.mWeakReference.get()).getScreenWidth());

    }

    @Override
    public int getCount() {
		return this.photocontests.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
		return view == object;
    }
    
    /**
     * Marks every page as stale, so notifyDataSetChanged destroys and re-creates them all. Without
     * this, pages after a removed index would keep showing their old entries.
     */
    @Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
		
		Json_Photocontest photocontest = this.photocontests.get(position);
		LinearLayout itemLayout = (LinearLayout) this.mInflater.inflate(R.layout.item_photo_contest_public, null);
		ImageView imageView = (ImageView) itemLayout.findViewById(R.id.iv_picture_be_taken);
    	android.view.ViewGroup.LayoutParams para;
    	para = imageView.getLayoutParams();
    	para.width = size[1];
    	para.height = size[0];
    	imageView.setLayoutParams(para);
    	// Each page gets its own listener instances that hold the entry directly, rather than
    	// reading it back from a view tag.
    	imageView.setOnClickListener(new ImageViewClickListener(photocontest));

		// One listener serves both buttons and branches on the clicked view's id.
		LikeAndShareClickListener photoContestShareClickListener = new LikeAndShareClickListener(photocontest);
	
    	if (photocontest.media != null) {
    		fb.display(imageView, photocontest.media.med_default_url);
    	} 
	
		Button btnLike = (Button) itemLayout.findViewById(R.id.btn_detail_like);
		Button button = (Button) itemLayout.findViewById(R.id.btn_photo_contest_public_share);
		btnLike.setOnClickListener(photoContestShareClickListener);
		button.setOnClickListener(photoContestShareClickListener);
	
		btnLike.setText(photocontest.phc_vote);
		
		container.addView(itemLayout, 0);
		
		return itemLayout;
    }
    
    /**
     * The position must be a valid index into the list. Removing and then notifying rebuilds all
     * pages through POSITION_NONE.
     */
    public void removeItem(int position){
    	this.photocontests.remove(position);
    	notifyDataSetChanged();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
    }
          
    private class LikeAndShareClickListener implements View.OnClickListener {
		private Json_Photocontest jsonPhotocontest;
	
		public LikeAndShareClickListener(Json_Photocontest jsonPhotocontest) {
			this.jsonPhotocontest = jsonPhotocontest;
		}
	
		@Override
		public void onClick(View v) {
		    int id = v.getId();
		    if (id == R.id.btn_detail_like) {
		    	// Only acts on entries not yet voted. The request is launched first, then the
		    	// local count is raised without waiting for a result: for example "12" becomes
		    	// "13". An empty count leaves voted false, so a later click sends the request
		    	// again.
		    	if (!jsonPhotocontest.voted) {
					launchLikeTask();
					if (!TextUtils.isEmpty(jsonPhotocontest.phc_vote)) {
					    jsonPhotocontest.voted = true;
					    jsonPhotocontest.phc_vote = String.valueOf(Integer.parseInt(jsonPhotocontest.phc_vote) + 1);
					    ((Button) v).setText(String.valueOf(Integer.parseInt(jsonPhotocontest.phc_vote)));
					}
		    	}
		    } else if (id == R.id.btn_photo_contest_public_share) {
		    	// share to facebook
		    	if (Session.getActiveSession().isOpened()) {
					// Sharing needs the host's parent to be MainActivity and the entry to have
					// media. Any other case does nothing.
					if (mWeakReference.get().getParent() instanceof MainActivity && jsonPhotocontest.media != null) {
					    
					    shareText = mWeakReference.get().getString(R.string.text_facebook_share_for_photo_contest);
					    // The native share dialog is used when it is available, and its call is
					    // tracked by the parent's UI helper so the result can be delivered.
					    // Otherwise the web feed dialog is used.
					    if (FacebookDialog.canPresentShareDialog(mWeakReference.get().getParent(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
					    	FacebookDialog dialog = GeneralTools.facebookShareDialog(mWeakReference.get().getParent(),
										    shareText, jsonPhotocontest.media.med_default_url);
						    ((MainActivity) mWeakReference.get().getParent()).uiLifecycleHelper.trackPendingDialogCall(dialog.present());
					    } else {
						    GeneralTools.publishFeedDialog(mWeakReference.get(), shareText, jsonPhotocontest.media.med_default_url);
					    }
					}
		    	} else {
					// With no open session, this only starts the Facebook login. The share is not
					// resumed here.
					if (mWeakReference.get().getParent() instanceof MainActivity) {
					    ((MainActivity) mWeakReference.get().getParent()).mFacebookUtil.handleFacebookLogin();
					}
		    	}
		    }
		}
	
		private void launchLikeTask() {
		    // The task is sent the user's sso value and the contest entry id. The second
		    // constructor argument is passed as null.
		    PhotoContestLikeTask mTask = new PhotoContestLikeTask(mWeakReference.get(), null);
		    mTask.mUrl.append("https://mobile.service-host.example/webservices/")
					.append("Photocontest/likeWithSSO.php");
	
		    mTask.params.put("sso",
				    LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		    mTask.params.put("photocontest_id", jsonPhotocontest.phc_id);
	
		    mTask.execute();
		}
    }
 
    private class ImageViewClickListener implements View.OnClickListener {
		private Json_Photocontest jsonPhotocontest;
	
		public ImageViewClickListener(Json_Photocontest jsonPhotocontest) {
		    this.jsonPhotocontest = jsonPhotocontest;
		}
	
		@Override
		public void onClick(View v) {
		    Bundle bundle = new Bundle();
		    // The entry is passed as a Parcelable under this exact key, which the detail fragment
		    // must read back. The casts below require the host activity to be a RankListActivity.
		    // The stack level is raised before the fragment is made, so the new fragment gets the
		    // next level.
		    bundle.putParcelable("photo_contest_detial", jsonPhotocontest);
	
		    ((RankListActivity) mWeakReference.get()).mStackLevel++;
		    
		    ((RankListActivity) mWeakReference.get()).addFragmentToStack( 
						    PhotoContestPictureDetailFragment.newInstance(((RankListActivity) mWeakReference.get()).mStackLevel),
						    bundle);
		}
	
    }
}
