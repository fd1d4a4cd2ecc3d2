/*
 * Backs a list of chat conversations, one row per conversation showing the partner's portrait,
 * name, last message and elapsed time. Rows are built once and kept in a weak map keyed by
 * position, rather than recycled through convertView. Tapping a row opens ChatActivity for that
 * partner and also stores the partner's id, name and portrait in static fields of
 * ApplicationProject. Tapping the portrait pushes a user detail fragment onto the host tab
 * activity. A long press asks for confirmation; confirming lowers the badge, deletes the stored
 * conversation, removes it from the list and rebuilds the rows.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.chat.ChatActivity;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.json.Json_Conversation;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.util.StickerUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import net.tsz.afinal.FinalBitmap;

public class ConversationAdapter extends BaseAdapter {

	/**
	 * The host activity is held weakly; every use calls get() and expects the activity to still
	 * exist, and the portrait listener also needs it to be an AbstractTabActivity.
	 */
	public WeakReference<Activity> mWeakReference;

	private LayoutInflater inflater;
	private List<Json_Conversation> conversations = null;

	private FinalBitmap fb = null;

	/**
	 * Placeholder size read from LoginInfos: index 0 becomes the portrait's height and index 1 its
	 * width.
	 */
	private int[] size;

	// Rows are built once per position and reused from this cache
	private WeakHashMap<Integer, View> mViewMap = new WeakHashMap<Integer, View>();
	
	private Dialog dialog;

	/**
	 * The caller's list is kept by reference, not copied, so changes made to it appear here after
	 * notifyDataSetChanged; the loader shows home_place_holder both while an image loads and when
	 * it fails.
	 */
	public ConversationAdapter(Activity _activity, List<Json_Conversation> _conversations) {
		mWeakReference = new WeakReference<Activity>(_activity);
		conversations = _conversations;
		inflater = LayoutInflater.from(mWeakReference.get());
		fb = FinalBitmap.create(mWeakReference.get());
		fb.configLoadingImage(R.drawable.home_place_holder);
		fb.configLoadfailImage(R.drawable.home_place_holder);
		size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
	}

	public List<Json_Conversation> getList() {
		return conversations;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The cache is keyed by position and ignores convertView; a change of the list clears it
		// (notifyDataSetChanged), so that each position is built anew from its conversation.
		View view = mViewMap.get(position);
		if (view == null) {
			ViewHolder holder = null;
			Json_Conversation jsonConversation = conversations.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_conversations, null);
				
				holder.llConversation = (LinearLayout) view.findViewById(R.id.ll_conversation);
				holder.conversationLayout = (LinearLayout) view.findViewById(R.id.conversation_layout);
				holder.ivPortrait = (ImageView) view.findViewById(R.id.iv_portrait);
				holder.tvName = (TextView) view.findViewById(R.id.tv_conversation_name);
				holder.tvLastMessage = (TextView) view.findViewById(R.id.tv_last_message);
				holder.tvTime = (TextView) view.findViewById(R.id.tv_time);

				// Sizing happens only when a row is inflated, and since rows are cached instead of
				// recycled, each built view is sized exactly once.
				ViewGroup.LayoutParams para = holder.ivPortrait.getLayoutParams();
				para.height = size[0];
				para.width = size[1];
				holder.ivPortrait.setLayoutParams(para);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			// A null or empty logo skips the image loader and shows the placeholder directly.
			if (!TextUtils.isEmpty(jsonConversation.mbr_logo))
				fb.display(holder.ivPortrait, jsonConversation.mbr_logo);
			else
				holder.ivPortrait.setImageResource(R.drawable.home_place_holder);
			
			// The portrait's tag carries only the member identifier for the portrait listener,
			// while both layouts below carry the whole conversation for mOnClickListener.
			holder.ivPortrait.setOnClickListener(portrait);
			holder.ivPortrait.setTag(jsonConversation.mbr_identifier);

			holder.tvName.setText(jsonConversation.mbr_name);
			
			StickerUtils.setReplacedMessage(mWeakReference.get(), jsonConversation.text, 30, holder.tvLastMessage);

			// Elapsed time is measured from the moment the row is built, so a cached row keeps the
			// same label until the cache is cleared.
			Date shareDate2 = Calendar.getInstance().getTime();
			holder.tvTime.setText(GeneralTools.twoDateDistance(mWeakReference.get(), jsonConversation.date, shareDate2));
			
			holder.llConversation.setTag(jsonConversation);
			holder.conversationLayout.setTag(jsonConversation);
			
			FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
			holder.tvName.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
			holder.tvLastMessage.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
			holder.tvTime.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
			
			// Each listener captures the position at build time; the cache is cleared whenever the
			// list changes, so rebuilt rows always get current positions.
			holder.llConversation.setOnLongClickListener(new MyLongClickListener(position));
			holder.llConversation.setOnClickListener(mOnClickListener);
			holder.conversationLayout.setOnLongClickListener(new MyLongClickListener(position));
			holder.conversationLayout.setOnClickListener(mOnClickListener);
			
			mViewMap.put(position, view);
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		mViewMap.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * Because the list is the caller's own object, clearing it empties the caller's list too;
	 * afterwards getCount returns 0.
	 */
	public void destoryAdapter() {
		inflater = null;
		conversations.clear();
	}

	class ViewHolder {
		LinearLayout llConversation;
		LinearLayout conversationLayout;
		ImageView ivPortrait;
		TextView tvName;
		TextView tvLastMessage;
		TextView tvTime;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the conversation set on the layout in getView; a view without one is
			// ignored.
			Json_Conversation jsonConversation = (Json_Conversation) v.getTag();
			if (jsonConversation != null) {
				Intent mIntent = new Intent(mWeakReference.get(), ChatActivity.class);
				// Dashes are removed from the identifier, so "ab-12" becomes "ab12", and this same
				// value goes into the intent and into ApplicationProject.xmppUid.
				mIntent.putExtra("send_to_id", jsonConversation.mbr_identifier.replace("-", ""));
				mIntent.putExtra("send_to_name", jsonConversation.mbr_name);
				mIntent.putExtra("send_to_portrait", jsonConversation.mbr_logo);
				
				ApplicationProject.xmppUid = jsonConversation.mbr_identifier.replace("-", "");
				ApplicationProject.userName = jsonConversation.mbr_name;
				ApplicationProject.portrait = jsonConversation.mbr_logo;
				mWeakReference.get().startActivity(mIntent);
			}
		}
	};
	
	private View.OnClickListener portrait = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The identifier comes from the tag set in getView and is passed as the "identifier"
			// argument to a UserDetailFragment built at the tab activity's current stack level.
			String identifier = (String) v.getTag();
			final Bundle args = new Bundle();
			args.putString("identifier", identifier);
			((AbstractTabActivity) mWeakReference.get()).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity) mWeakReference.get()).mStackLevel), args);
		}
	};
	
	/**
	 * A new dialog is built and shown on every long press; the remove button is bound to this
	 * position, and cancel only dismisses.
	 */
	private void initPopupWindow(final int _position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mWeakReference.get());
		builder.setIcon(R.drawable.icon);
		builder.setTitle(mWeakReference.get().getString(R.string.popup_delete_chat_thread_title));
		builder.setMessage(R.string.popup_delete_chat_thread_content);
		builder.setNegativeButton(mWeakReference.get().getString(R.string.button_cancel), negative);
		builder.setPositiveButton(mWeakReference.get().getString(R.string.button_remove),
				new MyPositiveClickListener(_position));

		dialog = builder.create();
		dialog.show();
	}
	
	private DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	private class MyPositiveClickListener implements DialogInterface.OnClickListener {

		private int position;

		public MyPositiveClickListener(int _position) {
			this.position = _position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The conversation is read before it is removed, so the badge and the stored data
			// belong to the member that was pressed; removing first would act on the next item
			// instead.
			Json_Conversation jsonConversation = getList().get(position);
			GeneralTools.reduceBadge(mWeakReference.get(), jsonConversation.mbr_identifier.replace("-", ""));
			Utils.deleteConversation(mWeakReference.get(), jsonConversation);
			getList().remove(position);
			// Positions have shifted, so the cached rows no longer match the list
			mViewMap.clear();
			notifyDataSetChanged();
		}
	}
	
	private class MyLongClickListener implements View.OnLongClickListener {

		private int position;

		public MyLongClickListener(int _position) {
			this.position = _position;
		}

		@Override
		public boolean onLongClick(View v) {
			initPopupWindow(position);
			// The long press is consumed, so the release does not also open the chat.
			return true;
		}
	}
}
