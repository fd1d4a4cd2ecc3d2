/*
 * Fills a list of comments, each row showing the sender's portrait and first name, the comment
 * text and a timestamp. Portraits load through FinalBitmap, with one placeholder configured for
 * both loading and failure. Portrait view size is taken from LoginInfos when a row is first
 * inflated. Tapping a portrait reads the sender's mbr_id from the view's tag. Unless that id is
 * the logged-in member's own, it pushes a UserDetailFragment for that member onto the hosting
 * activity's stack.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Comment;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CommentAdapter extends BaseAdapter
{
	public WeakReference<Activity>	mWeakReference;
	private LayoutInflater			inflater		= null;
	private FinalBitmap				fb				= null;
	private List<Json_Comment>		conversations	= null;
	/**
	 * Two values from LoginInfos: index 0 becomes the portrait height and index 1 its width.
	 */
	private int[]					size;

	public CommentAdapter(Activity _activity, List<Json_Comment> _conversations)
	{
		this.mWeakReference = new WeakReference<Activity>(_activity);
		this.conversations = _conversations;
		this.inflater = LayoutInflater.from(mWeakReference.get());
		this.fb = FinalBitmap.create(mWeakReference.get());
		this.fb.configLoadingImage(R.drawable.home_place_holder);
		this.fb.configLoadfailImage(R.drawable.home_place_holder);
		size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
	}

	public List<Json_Comment> getList()
	{
		return conversations;
	}

	@Override
	public int getCount()
	{
		return conversations.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for every position, so code needing a comment must go through getList().
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Json_Comment comment = conversations.get(position);
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_post_comment, null);
			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_sender_portrait);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_sender_name);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_sender_comment);
			holder.tvTimeStamp = (TextView) convertView.findViewById(R.id.time_stamp);

			// Applied only when a row is inflated; recycled rows already carry this size.
			ViewGroup.LayoutParams para = holder.ivPortrait.getLayoutParams();
			para.height = size[0];
			para.width = size[1];
			holder.ivPortrait.setLayoutParams(para);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Without a sender the portrait, name and tag of a recycled row are cleared.
		if (comment.sender != null)
		{
			// An empty logo string loads a fixed fallback URL instead. Any failed load shows the
			// configured placeholder.
			if (!comment.sender.mbr_logo.isEmpty())
			{
				fb.display(holder.ivPortrait, comment.sender.mbr_logo);
			}
			else
			{
				fb.display(holder.ivPortrait, "http://wwww.test.png");
			}
			holder.tvName.setText(comment.sender.mbr_firstname);
			// The sender's mbr_id is the only input the portrait click handler reads.
			holder.ivPortrait.setTag(comment.sender.mbr_id);
		}
		else
		{
			holder.ivPortrait.setImageResource(R.drawable.home_place_holder);
			holder.tvName.setText("");
			holder.ivPortrait.setTag(null);
		}
		holder.tvComment.setText(comment.content);
		// comment_update is passed with the pattern yyyy-MM-dd HH:mm:ss, and the returned string
		// is shown as is.
		holder.tvTimeStamp.setText(CommonUtils.getDateFromSingaporeToLocal(comment.comment_update, "yyyy-MM-dd HH:mm:ss"));

		// One shared listener serves every row and tells rows apart only by the tag set above.
		holder.ivPortrait.setOnClickListener(portrait);
		return convertView;
	}

	public void destoryAdapter()
	{
		inflater = null;
		conversations.clear();
	}

	class ViewHolder
	{
		ImageView	ivPortrait;
		TextView	tvName;
		TextView	tvComment;
		TextView	tvTimeStamp;
	}

	private View.OnClickListener	portrait	= new View.OnClickListener() {
									@Override
									public void onClick(View v)
									{
										// A null tag marks a row with no sender, and the tap does
										// nothing.
										if (v.getTag() != null)
										{
											String mbrId = (String) v.getTag();
											// Taps on the member's own portrait do nothing.
											// Otherwise the id goes into a Bundle under mbr_id and
											// the fragment is built with the activity's
											// mStackLevel. The casts require the host Activity to
											// be a BaseGeneralActivity.
											if (!LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id.equals(mbrId))
											{
												Bundle bundle = new Bundle();
												bundle.putString("mbr_id", mbrId);
												((BaseGeneralActivity) mWeakReference.get()).redirectFragmentToStack(
														UserDetailFragment.newInstance(((BaseGeneralActivity) mWeakReference.get()).mStackLevel), bundle);
											}
										}
									}
								};

}
