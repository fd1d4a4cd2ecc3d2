/*
 * Binds a list of followers to rows that show a portrait, a first name, an age-and-country line
 * and a block or unblock button, and handles taps on those rows. getView stores on each button the
 * follower and a "1" or "0" flag that says whether the current user already blocks that member.
 * onClick reads those tags back and passes them to launchTask, which starts either the
 * cancel-block task or the block task with the session value from LoginInfos. A portrait tap opens
 * a user detail fragment when the host activity is an AbstractTabActivity. All tasks share one
 * progress dialog.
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
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Follower;
import com.talrimex.android.indonesia.json.Json_Member;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.BlockManageCancelTask;
import com.talrimex.android.indonesia.task.BlockManageTask;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class BlockerAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Held weakly so the adapter does not keep the activity alive; every use dereferences get()
	 * directly.
	 */
	private WeakReference<Activity> mWeakReference;
	private List<Json_Follower> followers = null;
	private LayoutInflater inflater;
	/**
	 * Portrait loader, configured in the constructor to show the placeholder drawable both while
	 * loading and after a failed load.
	 */
	private FinalBitmap fb = null;
	/**
	 * Built once and shared by all rows; a block tap shows it and hands it to the started task.
	 */
	private ProgressDialog mpDialog;
	/**
	 * Portrait size from LoginInfos; getView uses index 0 as the height and index 1 as the width.
	 */
	private int[] size;

	/**
	 * The list is kept by reference, so getList and destoryAdapter act on the caller's list.
	 */
	public BlockerAdapter(Activity mActivity, List<Json_Follower> _followers) {
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		followers = _followers;
		this.inflater = LayoutInflater.from(mWeakReference.get());
		fb = FinalBitmap.create(mWeakReference.get());
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);
		mpDialog = new ProgressDialog(mWeakReference.get());
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setIcon(R.drawable.icon);
		mpDialog.setMessage(mWeakReference.get().getString(R.string.dialog_loading));
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
	}

	public List<Json_Follower> getList() {
		return followers;
	}

	@Override
	public int getCount() {
		return followers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Json_Follower follower = followers.get(position);
		ViewHolder holder = null;
		// Inflation and portrait sizing happen only for new rows, because a recycled row keeps its
		// holder in the tag and its portrait layout params.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_unblock, null);
			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvInformation = (TextView) convertView.findViewById(R.id.tv_information);
			holder.btnBlock = (Button) convertView.findViewById(R.id.btn_unblock);
			holder.waiting = convertView.findViewById(R.id.waiting);
			ViewGroup.LayoutParams para = holder.ivPortrait.getLayoutParams();
			para.height = size[0];
			para.width = size[1];
			holder.ivPortrait.setLayoutParams(para);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Called on every bind, so a recycled ImageView is pointed at this follower's logo instead
		// of keeping the previous one.
		fb.display(holder.ivPortrait, follower.mbr_logo);
		// An empty name is cleared explicitly so a recycled row does not keep the previous
		// follower's name.
		if (!TextUtils.isEmpty(follower.mbr_firstname))
			holder.tvName.setText(follower.mbr_firstname);
		else
			holder.tvName.setText("");
		// "1" means the member is already blocked by the current user
		String blocked= follower.isBlockedByMe.equals("true")?"1":"0";
		// Flag and follower sit under separate tag keys on the same button, and onClick reads
		// both. Only the exact string "true" yields "1", so any other value is treated as not
		// blocked.
		holder.btnBlock.setTag(R.id.tag_is_block,blocked);
		holder.btnBlock.setTag(R.id.tag_member, follower);
		// The adapter itself is the listener for buttons and portraits, and onClick tells them
		// apart by view id.
		holder.btnBlock.setOnClickListener(this);

		holder.ivPortrait.setOnClickListener(this);
		// The portrait tag is the member id that onClick needs to open the detail screen.
		holder.ivPortrait.setTag(follower.mbr_id);
		try {
			// The birthday is parsed with LoginInfos' formatNormal; on a ParseException the stack
			// trace is printed and the information text is not set during this bind.
			Date date = LoginInfos.get(mWeakReference.get()).formatNormal.parse(follower.getBirthday());
			String age = String.valueOf(GeneralTools.daysOfTwo(date));
			String country = CommonUtils.getCountry(mWeakReference.get(), follower);
			if (!TextUtils.isEmpty(age)) {
				holder.tvInformation.setText(age + ", " + country);
			} else {
				holder.tvInformation.setText(country);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
		holder.tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		holder.tvInformation.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		holder.btnBlock.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_unblock:
			Json_Member member = (Json_Member) v.getTag(R.id.tag_member);
			String isBlock = (String) v.getTag(R.id.tag_is_block);
			// The task is started first and gets this button and the shared dialog, then the
			// button is hidden and the dialog shown.
			launchTask(member, (Button) v, isBlock, mpDialog);
			v.setVisibility(View.GONE);
			// The dialog is not shown when the activity is finishing.
			if (!mWeakReference.get().isFinishing())
				mpDialog.show();
			break;
		case R.id.iv_portrait:
			String mbr_id = (String) v.getTag();
			// A tap does nothing unless the id is non-empty and the host is an
			// AbstractTabActivity.
			if (!TextUtils.isEmpty(mbr_id)&&mWeakReference.get() instanceof AbstractTabActivity) {
				 Bundle b=new Bundle();
				 b.putString("mbr_id", mbr_id);
				// The fragment is created for the host's current stack level and pushed with a
				// bundle that carries mbr_id.
				UserDetailFragment userDetailFragment =UserDetailFragment.newInstance(((AbstractTabActivity)mWeakReference.get()).mStackLevel);
				((AbstractTabActivity)mWeakReference.get()).redirectFragmentToStack(userDetailFragment,b);
			}
			break;
		}
	}

	/**
	 * Cached child views of one row, stored in that row's tag by getView.
	 */
	class ViewHolder {
		ImageView ivPortrait;
		TextView tvName;
		TextView tvInformation;
		Button btnBlock;
		View waiting;
	}

	/**
	 * Clears the caller's shared list in place and drops the inflater, which getView needs for new
	 * rows, so this belongs at teardown.
	 */
	public void destoryAdapter() {
		inflater = null;
		followers.clear();
	}
	
	/**
	 * "1" starts the cancel task with the id under mbrIdBlocked, and any other value starts the
	 * block task with the id under mbrIdToBlock. For example, a row bound with isBlockedByMe
	 * "true" sends mbrIdBlocked. Both send sso from the stored login info.
	 */
	public void launchTask(Json_Member member,Button button,String blocked,ProgressDialog mpDialog){
		if(blocked.equals("1")){
			BlockManageCancelTask mTask=new BlockManageCancelTask(mWeakReference.get(), member, button,mpDialog);
			mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			mTask.params.put("mbrIdBlocked", member.mbr_id);
			mTask.execute();
		}else{
			BlockManageTask mTask=new BlockManageTask(mWeakReference.get(), member, button,mpDialog);
			mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			mTask.params.put("mbrIdToBlock", member.mbr_id);
			mTask.execute();
		}
	}
}
