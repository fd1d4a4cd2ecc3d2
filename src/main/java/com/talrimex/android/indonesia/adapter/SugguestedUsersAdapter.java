/*
 * Lists suggested members as rows with a portrait, first name and follow button, and starts a
 * follow-state change request when that button is tapped. getView stores on each button a tag that
 * joins the member id and the wanted follow state with "@". onClick splits the tag back apart,
 * hides the button, shows the shared progress dialog and passes button and dialog to launchTask.
 * The host activity is held only through a weak reference, which each method reads again.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Suggested_User;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.ChangeFollowStateSugguestedTask;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SugguestedUsersAdapter extends BaseAdapter implements android.view.View.OnClickListener{

	private List<Json_Suggested_User> suggested_users = null;
	private WeakReference<Activity> mWeakReference;
	private LayoutInflater inflater;
	private FinalBitmap fb = null;
	/**
	 * One dialog serves every row; it is set up once here, can be cancelled, and is shown by
	 * onClick after a request starts.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Placeholder size from login info: index 0 becomes the portrait height and index 1 its width
	 * in getView.
	 */
	private int[] size;
	
	public SugguestedUsersAdapter(Activity mActivity,List<Json_Suggested_User> suggest_user) {
		
		mWeakReference = new WeakReference<Activity>(mActivity);
		
		this.suggested_users = suggest_user;
		this.inflater = LayoutInflater.from(mWeakReference.get());
		this.fb = FinalBitmap.create(mWeakReference.get());
		
		mpDialog = new ProgressDialog(mWeakReference.get());
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setIcon(R.drawable.icon);
		mpDialog.setMessage(mWeakReference.get().getString(R.string.dialog_loading));
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		
		size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
	}
	
	public List<Json_Suggested_User> getList(){
		return suggested_users;
	}

	@Override
	public int getCount() {
		return suggested_users.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row reports null as its item and 0 as its id; the data itself is reached through
		// getList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Json_Suggested_User suggested_user = suggested_users.get(position);
		ViewHolder holder;
		// The listener, font and portrait size are set only when a row is first inflated; recycled
		// rows keep them, so only per-member data is bound again below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_suggested_users, null);
			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
			
			holder.button = (Button)convertView.findViewById(R.id.btn_follow);
			holder.button.setOnClickListener(this);
			
			//设置字体
			FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
			holder.button.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
			
			ViewGroup.LayoutParams para;
			para = holder.ivPortrait.getLayoutParams();

			para.height = size[0];
			para.width = size[1];

			holder.ivPortrait.setLayoutParams(para);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// tag is "<mbr_id>@<wanted follow state>", refreshed for every bound row
		String followed ;
		// The literal comes first, so a null flag falls through to the else branch. Example:
		// member "42" with flag "1" gets tag "42@0", a request to unfollow; any other flag, null
		// included, gives "42@1".
		if("1".equals(suggested_user.isFollowedByMe))
			followed = "0";
		else 
			followed = "1";
		holder.button.setTag(suggested_user.mbr_id+"@"+followed);
		
		// With no logo the recycled ImageView is cleared of whatever image it showed before.
		if(!TextUtils.isEmpty(suggested_user.mbr_logo)){
			fb.display(holder.ivPortrait, suggested_user.mbr_logo);
		}else{
			holder.ivPortrait.setImageDrawable(null);
		}
		
		holder.name.setText(suggested_user.mbr_firstname);
		
		return convertView;
	}

	/**
	 * Clears the list passed to the constructor, which is the caller's own list, so getCount
	 * returns 0 afterwards.
	 */
	public void destoryAdapter(){
		this.inflater = null;
		suggested_users.clear();
	}

	class ViewHolder{
		public ImageView ivPortrait;
		public TextView name;
		public Button button;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_follow:
			// Example: "42@1" splits into "42" and "1"; a tag with no "@" or with extra ones gives
			// another length and the click is ignored.
			String[] tag = ((String)v.getTag()).split("@");
			if(tag!=null&&tag.length==2){
				String mbr_id = tag[0];
				String followed = tag[1];
				launchTask(mbr_id, (Button)v,followed,mpDialog);
				// The button is hidden while the request runs; the task holds the same button and
				// dialog.
				v.setVisibility(View.GONE);
				mpDialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	public void launchTask(String id, Button button,String followed,ProgressDialog mpDialog){
		ChangeFollowStateSugguestedTask mTask = new ChangeFollowStateSugguestedTask(mWeakReference.get(), id, button,mpDialog);
		// The request carries the session value from login info, the member id and the wanted
		// state taken from the tag.
		mTask.params.put("sso",LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id", id);
		mTask.params.put("wantFollowing", followed);
		
		mTask.execute();
	}
}
