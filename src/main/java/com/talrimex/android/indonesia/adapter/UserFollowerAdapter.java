/*
 * Lists followers as rows with a portrait, name and follow or unfollow button, and handles taps on
 * both the button and the portrait. The button's tag joins member id and wanted follow state with
 * "@"; a tap starts a follow-state request, hides the button and shows the shared dialog. The
 * portrait's tag is the member id; a tap opens that member's detail fragment on the host's
 * fragment stack, or switches the tab of a MainActivity parent when the id is the logged-in
 * user's. Listeners, tags and fonts are set again on every bind, including recycled rows.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.ChangeFollowStateUserTask;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class UserFollowerAdapter extends BaseAdapter implements android.view.View.OnClickListener{

	private List<Json_Follower> followers = null;
	private WeakReference<Activity> mWeakReference;
	private LayoutInflater inflater;
	private FinalBitmap fb = null;
	private ProgressDialog mpDialog;
	private int[] size;

	public UserFollowerAdapter(Activity mActivity,List<Json_Follower> _followers) {
		
		mWeakReference = new WeakReference<Activity>(mActivity);
		this.followers = _followers;
		this.inflater = LayoutInflater.from(mWeakReference.get());
		this.fb = FinalBitmap.create(mWeakReference.get());
		// The same placeholder image shows while a portrait loads and when loading fails.
		this.fb.configLoadingImage(R.drawable.home_place_holder);
		this.fb.configLoadfailImage(R.drawable.home_place_holder);
		mpDialog = new ProgressDialog(mWeakReference.get());
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setIcon(R.drawable.icon);
		mpDialog.setMessage(mWeakReference.get().getString(R.string.dialog_loading));
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);

		// Index 0 becomes the portrait height and index 1 its width.
		size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
	}
	

	public List<Json_Follower> getList(){
		return followers;
	}
	
	@Override
	public int getCount() {
		return followers.size();
	}

	@Override
	public Object getItem(int position) {
		return followers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is used as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Json_Follower follower = followers.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_follower_and_following, null);
			
			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvInformation = (TextView) convertView.findViewById(R.id.tv_information);
			holder.btnFollow = (Button) convertView.findViewById(R.id.btn_follow);
			holder.waiting = convertView.findViewById(R.id.waiting);
			ViewGroup.LayoutParams para = holder.ivPortrait.getLayoutParams();

			para.height = size[0];
			para.width = size[1];

			holder.ivPortrait.setLayoutParams(para);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(!TextUtils.isEmpty(follower.mbr_logo))
			fb.display(holder.ivPortrait, follower.mbr_logo);
		else{
			// With no logo, the old bitmap is cleared and the placeholder set as the background.
			holder.ivPortrait.setImageBitmap(null);
			holder.ivPortrait.setBackgroundResource(R.drawable.home_place_holder);
		}
		if(!TextUtils.isEmpty(follower.mbr_firstname))
			holder.tvName.setText(follower.mbr_firstname);
		else
			holder.tvName.setText("");
		String followed;
		// Either "1" or "true" counts as followed. Example: member "42" with "true" shows the
		// unfollow label and gets tag "42@0"; any other value shows the follow label and "42@1".
		if("1".equals(follower.isFollowedByMe) || "true".equals(follower.isFollowedByMe)){
			holder.btnFollow.setText(mWeakReference.get().getString(R.string.button_unfollow));
			followed = "0";
		}else{
			holder.btnFollow.setText(mWeakReference.get().getString(R.string.button_follow));
			followed = "1";
		}
		holder.btnFollow.setTag(follower.mbr_id + "@" + followed);
		// One adapter instance listens to both views; onClick tells them apart by view id.
		holder.btnFollow.setOnClickListener(this);
		holder.ivPortrait.setOnClickListener(this);
		holder.ivPortrait.setTag(follower.mbr_id);
		
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		holder.tvInformation.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		holder.btnFollow.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		return convertView;
	}

	/**
	 * Clears the list passed to the constructor, so getCount returns 0 afterwards.
	 */
	public void destoryAdapter(){
		this.inflater = null;
		followers.clear();
	}
	
	class ViewHolder{
		ImageView ivPortrait;
		TextView tvName;
		TextView tvInformation;
		Button btnFollow;
		View waiting;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_follow:
			// Example: "42@0" splits into "42" and "0"; any other count of parts ignores the
			// click.
			String[] tag = ((String)v.getTag()).split("@");
			if(tag!=null&&tag.length==2){
				String mbr_id = tag[0];
				String followed = tag[1];
				launchTask(mbr_id, (Button)v,followed,mpDialog);
				v.setVisibility(View.GONE);
				// The request is already started; the dialog is skipped only when the host
				// activity is finishing.
				if(!mWeakReference.get().isFinishing())
					mpDialog.show();
			}
			break;
		case R.id.iv_portrait:
			// Portrait tag is the member id set in getView.
			String mbr_id = (String)v.getTag();
			if(TextUtils.isEmpty(mbr_id)){
				return;
			}else if(LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id.equals(mbr_id)){
				if(mWeakReference.get().getParent() instanceof MainActivity)
					((MainActivity) mWeakReference.get().getParent()).mTabHost.setCurrentTab(4);
				return;
			}else if(mWeakReference.get() instanceof AbstractTabActivity){
				Bundle bundle = new Bundle();
				bundle.putString("mbr_id", mbr_id);
				((AbstractTabActivity)mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity)mWeakReference.get()).mStackLevel), bundle);
			}else if(mWeakReference.get() instanceof BaseGeneralActivity){
				Bundle bundle = new Bundle();
				bundle.putString("mbr_id", mbr_id);
				((BaseGeneralActivity)mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((BaseGeneralActivity)mWeakReference.get()).mStackLevel), bundle);
			}
			break;
		default:
			break;
		}
	}
	
	public void launchTask(String id, Button button,String followed,ProgressDialog mpDialog){
		// The request carries the session value, the target member id and the wanted state from
		// the button tag.
		ChangeFollowStateUserTask mTask = new ChangeFollowStateUserTask(mWeakReference.get(), id, button,mpDialog);
		mTask.params.put("sso",LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id", id);
		mTask.params.put("wantFollowing", followed);
		
		mTask.execute();
	}
}
