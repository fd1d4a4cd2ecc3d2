/*
 * Shows a list of followed members as rows with portrait, first name and a birthday-and-country
 * line, recycling row views through a ViewHolder kept in each view's tag. getView binds one
 * Json_Follower per row and stores it in the tags of the button and of the row body. onClick reads
 * those tags back: the button opens ChatActivity and also sets the static chat-partner fields, and
 * the row body opens the user's own tab or a UserDetailFragment. The button background is set
 * once, when a row is inflated. launchTask sends a follow-state change through
 * ChangeFollowStateFollowingTask, and all context work goes through a WeakReference to the
 * activity.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.chat.ChatActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.interfaces.AnimateFirstDisplayListener;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.ChangeFollowStateFollowingTask;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class FollowingAdapter extends BaseAdapter implements View.OnClickListener
{
	private LayoutInflater inflater;
	/**
	 * The adapter keeps the caller's list object itself, so clear() in destoryAdapter empties it
	 * for the caller as well.
	 */
	private List<Json_Follower> followers = null;//列表数据;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The placeholder is used while loading, for an empty URI and on failure; results are cached
	 * in memory and on disc as RGB_565 bitmaps.
	 */
	private DisplayImageOptions optionsPortrait;
	
	private ProgressDialog mpDialog;
	/**
	 * get() is used without a null check throughout, so every method needs the activity to still
	 * be alive.
	 */
	private WeakReference<Activity> mWeakReference= null;
	private int[] size;
	/**
	 * Builds the inflater and spinner dialog and reads the placeholder size from the activity at
	 * once; size[0] is later applied as the height and size[1] as the width.
	 */
	public FollowingAdapter(Activity mActivity, List<Json_Follower> followers)
	{
		mWeakReference = new WeakReference<Activity>(mActivity);
		this.followers = followers;
		inflater = LayoutInflater.from(mWeakReference.get());
		optionsPortrait = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_place_holder).showImageForEmptyUri(R.drawable.home_place_holder).showImageOnFail(R.drawable.home_place_holder).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.mpDialog = new ProgressDialog(mWeakReference.get());
     	mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
     	mpDialog.setIcon(R.drawable.icon);
     	mpDialog.setMessage(mWeakReference.get().getString(R.string.dialog_loading));
     	mpDialog.setIndeterminate(false);
     	mpDialog.setCancelable(true);
     	size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
	}
	
    public List<Json_Follower> getList()
    {
    	return followers;
    }
    
	@Override
	public int getCount()
	{
		return followers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return followers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		
		final Json_Follower follower = followers.get(position);
		// A null convertView means a fresh row: the child views are looked up, the button
		// background is set and the portrait is resized once, and all of this survives recycling.
		if (convertView == null)
		{
		    viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_follower_and_following_chat, null);
			viewHolder.llFollow = (LinearLayout) convertView.findViewById(R.id.ll_follow);
			viewHolder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvInformation = (TextView) convertView.findViewById(R.id.tv_information);
			viewHolder.btnFollow = (Button) convertView.findViewById(R.id.btn_follow);
			viewHolder.btnFollow.setBackgroundDrawable(mWeakReference.get().getResources().getDrawable(com.talrimex.android.indonesia.R.drawable.butt_email_normal));
			viewHolder.waiting = convertView.findViewById(R.id.waiting);
			
			ViewGroup.LayoutParams para = viewHolder.ivPortrait.getLayoutParams();  //修改显示图片大小;控制ImageView大小
			para.height = size[0];
			para.width = size[1];
			viewHolder.ivPortrait.setLayoutParams(para);

			// Storing the holder as the tag is what lets the else branch skip findViewById.
			convertView.setTag(viewHolder);
		} 
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Clearing the bitmap and showing the placeholder for an empty logo keeps a reused row
		// from showing the previous member's portrait.
		if(!TextUtils.isEmpty(follower.mbr_logo)) imageLoader.displayImage(follower.mbr_logo, viewHolder.ivPortrait, optionsPortrait, animateFirstListener);
		else{
			viewHolder.ivPortrait.setImageBitmap(null);
			viewHolder.ivPortrait.setBackgroundResource(R.drawable.home_place_holder);
		}
		// An empty first name clears the text, so a recycled row does not show another member's
		// name.
		if(!TextUtils.isEmpty(follower.mbr_firstname)) viewHolder.tvName.setText(follower.mbr_firstname);
		else viewHolder.tvName.setText("");
		
		String follow = "1";
		if("1".equals(follower.isFollowedByMe)) follow = "0";
		viewHolder.btnFollow.setTag(follower.mbr_id + "@" + follow);
		viewHolder.btnFollow.setOnClickListener(this);
		final Button btnFollow = viewHolder.btnFollow;
		// This tag is the Json_Follower that onClick casts back; it replaces the string tag set
		// above.
		btnFollow.setTag(follower);
		
		viewHolder.llFollow.setOnClickListener(this);
		// The row body's tag is the bare member id used by the ll_follow branch of onClick.
		viewHolder.llFollow.setTag(follower.mbr_id);
		try
		{
			Date birthday = LoginInfos.get(mWeakReference.get()).formatNormal.parse(follower.getBirthday());
			// The information line is the value from daysOfTwo, a comma and the country: 30 with
			// country Y gives "30, Y".
			String age = String.valueOf(GeneralTools.daysOfTwo(birthday));
			
			String country = CommonUtils.getCountry(mWeakReference.get(), follower);
			if(!TextUtils.isEmpty(age))
				viewHolder.tvInformation.setText(age + ", " + country);
			else
				viewHolder.tvInformation.setText(country);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		// Fonts are reapplied on each bind: Black for the name and the button, Book for the
		// information line.
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		viewHolder.tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		viewHolder.tvInformation.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		viewHolder.btnFollow.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		return convertView;
	}

	class ViewHolder
	{
		View waiting;
		LinearLayout llFollow;
		ImageView ivPortrait;
		TextView tvName;
		TextView tvInformation;
		
		Button btnFollow;
	}
	
	/**
	 * Once this runs, inflater is null and the list is empty, so the adapter cannot build rows
	 * again.
	 */
	public void destoryAdapter()
	{
		inflater = null;
		followers.clear();
	}
	
	@Override
	public void onClick(View v)
	{
		// Only btn_follow and ll_follow get this listener in getView.
		switch (v.getId())
		{
		case R.id.btn_follow:
			Json_Follower mFollower = (Json_Follower) v.getTag();
			
			Intent mIntent = new Intent(mWeakReference.get(), ChatActivity.class);
        	// The identifier loses its hyphens ("cd-34" becomes "cd34"); the stripped id, name and
        	// portrait go both into the intent extras and into the static ApplicationProject
        	// fields.
        	mIntent.putExtra("send_to_id", mFollower.mbr_identifier.replace("-", ""));
			mIntent.putExtra("send_to_name", mFollower.mbr_firstname);
			mIntent.putExtra("send_to_portrait", mFollower.mbr_logo);
			ApplicationProject.xmppUid = mFollower.mbr_identifier.replace("-", "");
			ApplicationProject.userName = mFollower.mbr_firstname;
			ApplicationProject.portrait = mFollower.mbr_logo;
			mWeakReference.get().startActivity(mIntent);
			break;
		case R.id.ll_follow:
			String mbr_id = (String) v.getTag();
			// Does nothing for a null or empty id.
			if (!TextUtils.isEmpty(mbr_id))
			{
				// Calls equals on the logged-in member's mbr_id, which therefore must not be null.
				if (LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id.equals(mbr_id))
				{
					// navigate to current user information page.
					if (mWeakReference.get().getParent() instanceof MainActivity)
					{
						((MainActivity) mWeakReference.get().getParent()).mTabHost.setCurrentTab(4);
					}
				} 
				else
				{
					// For another member, a UserDetailFragment at the activity's mStackLevel is
					// pushed with the id under "mbr_id"; this happens only inside an
					// AbstractTabActivity.
					if (mWeakReference.get() instanceof AbstractTabActivity)
					{
						Bundle bundle = new Bundle();
						bundle.putString("mbr_id", mbr_id);
						((AbstractTabActivity) mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity) mWeakReference.get()).mStackLevel),bundle);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills the task's params with the session token ("sso"), the target id ("mbr_id") and the
	 * operation ("wantFollowing") before execute(), so they are set when the task starts.
	 */
	public void launchTask(String user_id, Button button, String WhatOperation, ProgressDialog mpDialog) 
	{
		ChangeFollowStateFollowingTask mTask = new ChangeFollowStateFollowingTask(mWeakReference.get(), user_id, button, mpDialog);
		mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id", user_id);
		mTask.params.put("wantFollowing", WhatOperation);
		mTask.execute();
	}
}
