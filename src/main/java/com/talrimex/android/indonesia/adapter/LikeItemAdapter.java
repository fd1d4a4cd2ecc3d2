/*
 * Shows a growing list of users, each with portrait, name, age and a follow or unfollow button,
 * added one at a time through addItem. Rows are built once per position and kept in a WeakHashMap
 * keyed by position, so convertView is not used. A position still in the map returns its stored
 * view without rebinding. The follow button sends a ChangeFollowStateUserTask carrying the
 * viewer's sso value and updates the user's follow flag on a success code. A tap on the portrait
 * opens either the viewer's own tab or a UserDetailFragment for that user, and one ProgressDialog
 * shared by all rows is shown while a follow request runs.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.JsonUser;
import com.talrimex.android.indonesia.json.Json_Result_Code;
import com.talrimex.android.indonesia.poll.PollUtils;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.ChangeFollowStateUserTask;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class LikeItemAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private DisplayImageOptions mPortraitOptions;
	/**
	 * Row views by position; an entry the garbage collector drops is simply rebuilt on the next
	 * getView for that position.
	 */
	private WeakHashMap<Integer, View> mViewMap;

	private ArrayList<JsonUser> mUsers;

	private ProgressDialog mDialog;

	public LikeItemAdapter(Context context) {
		this.mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException; the activity is
		// later used for navigation and for running the follow task.
		mActivity = (Activity) context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mImageLoader = ImageLoader.getInstance();
		this.mPortraitOptions = PollUtils.getImageOptions(PollUtils.TYPE_PORTRAIT);
		this.mViewMap = new WeakHashMap<Integer, View>();
		this.mUsers = new ArrayList<JsonUser>();

		mDialog = new ProgressDialog(context);
		mDialog = new ProgressDialog(context);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIcon(R.drawable.icon);
		mDialog.setMessage(context.getString(R.string.dialog_loading));
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);
	}

	/**
	 * Each addition refreshes the list, but only positions not yet in mViewMap build and bind a
	 * new row.
	 */
	public void addItem(JsonUser jsonUser) {
		this.mUsers.add(jsonUser);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUsers != null ? mUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the user, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final JsonUser user = mUsers.get(position);
		// A cached view is returned as it was first bound; the whole binding block below runs only
		// for a position with no stored view.
		View view = mViewMap.get(position);
		if (view == null) {
			if (view == null) {
				view = mInflater.inflate(R.layout.item_hash_tag_search, null);
				viewHolder = new ViewHolder();
				viewHolder.nameTextView = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.scoreTextView = (TextView) view.findViewById(R.id.score);
				viewHolder.profileImage = (ImageView) view.findViewById(R.id.profile);
				viewHolder.genderImage = (ImageView) view.findViewById(R.id.gender);
				viewHolder.followButton = (Button) view.findViewById(R.id.btn_follow);

				viewHolder.ageTextView = (TextView) view.findViewById(R.id.age_text_view);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			mImageLoader.displayImage(user.getLogo(), viewHolder.profileImage, mPortraitOptions);

			viewHolder.genderImage.setVisibility(View.GONE);
			viewHolder.scoreTextView.setVisibility(View.GONE);

			try {
				// The birthday is parsed with LoginInfos' formatNormal, and the daysOfTwo value
				// for that date fills the "years" string. If parsing fails, the stack trace is
				// printed and the age text keeps its inflated content.
				Date dateOfBirth = LoginInfos.get(mContext).formatNormal.parse(user.getBirthday());
				String age = String.format(mContext.getString(R.string.years),
						String.valueOf(GeneralTools.daysOfTwo(dateOfBirth)));
				viewHolder.ageTextView.setText(age);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A non-empty first name gives "First Last"; otherwise only the last name is shown,
			// with no leading space.
			if (!user.getFirstName().isEmpty()) {
				viewHolder.nameTextView.setText(user.getFirstName() + " " + user.getLastName());
			} else {
				viewHolder.nameTextView.setText(user.getLastName());
			}

			if (user.isFollow()) {
				viewHolder.followButton.setText(R.string.button_unfollow);
			} else {
				viewHolder.followButton.setText(R.string.button_follow);
			}

			// Captured as final so the async callback below can reach this row's button after
			// getView returns.
			final Button followButton = viewHolder.followButton;
			viewHolder.followButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final Button button = (Button) v;

					// The shared dialog is dismissed in both onSuccess and onFailure, so every
					// request that completes closes it.
					mDialog.show();

					ChangeFollowStateUserTask changeFollowStateUserTask = new ChangeFollowStateUserTask(
							mActivity, new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									mDialog.dismiss();
									followButton.setVisibility(View.VISIBLE);
									Json_Result_Code jsonResultCode = JSON.parseObject(t,
											Json_Result_Code.class);
									// Only result code "1" counts as success: the follow flag
									// flips and the label follows it. Any other code shows the
									// server's message and leaves the flag unchanged.
									if ("1".equals(jsonResultCode.result.code)) {
										user.setFollow(!user.isFollow());
										if (user.isFollow()) {
											button.setText(mContext
													.getString(R.string.button_unfollow));
										} else {
											button.setText(mContext
													.getString(R.string.button_follow));
										}

										notifyDataSetChanged();
									} else {
										Toast.makeText(mContext, jsonResultCode.result.message,
												Toast.LENGTH_LONG).show();
									}

								}

								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									// On failure only the dialog closes; the flag and label keep
									// their previous state.
									mDialog.dismiss();
								}
							});

					changeFollowStateUserTask.params.put("sso", LoginInfos.get(mContext)
							.getLoginInfo().sso_value);
					changeFollowStateUserTask.params.put("mbr_id", user.getMemberId());
					// wantFollowing comes from the state before the response, so a followed user
					// sends "0" and an unfollowed one sends "1". The flag itself flips only in
					// onSuccess.
					changeFollowStateUserTask.params.put("wantFollowing",
							user.isFollow() ? "0" : "1");
					changeFollowStateUserTask.execute();
				}
			});

			viewHolder.profileImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A user with an empty member id ignores the tap. The viewer's own id switches
					// the parent MainActivity to tab index 4 instead of opening a detail page.
					if (!TextUtils.isEmpty(user.getMemberId())) {
						if (LoginInfos.get(mContext).getLoginInfo().mbr_id.equals(user
								.getMemberId())) {
							if (mActivity.getParent() instanceof MainActivity) {
								((MainActivity) mActivity.getParent()).mTabHost.setCurrentTab(4);
							}
						} else {
							// The detail page is pushed through whichever of the two activity
							// types is present, each using its own mStackLevel; any other activity
							// type does nothing.
							if (mActivity instanceof AbstractTabActivity) {
								Bundle bundle = new Bundle();
								bundle.putString("mbr_id", user.getMemberId());
								((AbstractTabActivity) mActivity).redirectFragmentToStack(
										UserDetailFragment
												.newInstance(((AbstractTabActivity) mActivity).mStackLevel),
										bundle);
							} else if (mActivity instanceof BaseGeneralActivity) {
								Bundle bundle = new Bundle();
								bundle.putString("mbr_id", user.getMemberId());
								((BaseGeneralActivity) mActivity).redirectFragmentToStack(
										UserDetailFragment
												.newInstance(((BaseGeneralActivity) mActivity).mStackLevel),
										bundle);
							}
						}
					}
				}
			});

			// Storing the view is what makes later calls for this position skip inflation and
			// binding.
			mViewMap.put(position, view);
		}
		return view;
	}

	class ViewHolder {
		TextView nameTextView;
		TextView scoreTextView;
		ImageView profileImage;
		ImageView genderImage;
		Button followButton;
		TextView ageTextView;

	}
}
