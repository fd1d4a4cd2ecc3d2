/*
 * Feeds a chat ListView with one row per ChatMsgEntity, inflating a left-hand layout for incoming
 * messages (getMsgType true) and a right-hand layout for outgoing ones. The two row kinds are
 * reported through getItemViewType and getViewTypeCount. Each built row is cached by position, and
 * getView returns the cached row unchanged until notifyDataSetChanged or notifyDataSetInvalidated
 * clears the cache. Incoming rows load the sender portrait through FinalBitmap and keep the entity
 * as the avatar's tag. onClick reads that tag back and, inside a ChatActivity, opens a
 * UserDetailFragment for the sender's identifier.
 */
package com.talrimex.android.indonesia.chat.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.ChatActivity;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.util.StickerUtils;

import java.util.List;
import java.util.WeakHashMap;

import net.tsz.afinal.FinalBitmap;

public class ChatMsgViewAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Values returned by getItemViewType; they have to stay within 0 to getViewTypeCount() minus
     * 1, so adding a kind means raising that count too.
     */
    public static interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    private List<ChatMsgEntity> entities;
    private LayoutInflater mInflater;
    private Context context;
    private FinalBitmap fb;
    /**
     * Holds the row built for each position. Keys are weak, so an entry can disappear once its
     * Integer key is collected, and getView then simply builds that row again.
     */
    private WeakHashMap<Integer, View> mViewMap = new WeakHashMap<Integer, View>();

    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> entities) {
        this.context = context;
        this.entities = entities;
        mInflater = LayoutInflater.from(context);
        // The same placeholder drawable shows while a portrait is loading and when loading fails.
        fb = FinalBitmap.create(this.context);
        fb.configLoadfailImage(R.drawable.home_place_holder);
        fb.configLoadingImage(R.drawable.home_place_holder);
    }

    public int getCount() {
        return entities.size();
    }

    public Object getItem(int position) {
        return entities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        ChatMsgEntity entity = entities.get(position);
        // A true getMsgType marks an incoming message. For example, an entity with getMsgType() ==
        // true yields type 0 and the left layout.
        return entity.getMsgType() ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before notifying; otherwise getView would keep handing back rows
        // showing the old data.
        mViewMap.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        mViewMap.clear();
        super.notifyDataSetInvalidated();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached row is returned as is and convertView is never used, so rows are rebuilt only
        // after the cache is cleared.
        View itemView = mViewMap.get(position);

        if (itemView != null) {
            return itemView;
        }

        ChatMsgEntity entity = entities.get(position);
        boolean isComMsg = entity.getMsgType();

        ViewHolder viewHolder;

        if (itemView == null) {
            if (isComMsg) {
                // Inflating with a null root means the layout's root layout parameters are not
                // applied from a parent.
                itemView = mInflater.inflate(
                        R.layout.chatting_item_msg_text_left, null);
            } else {
                itemView = mInflater.inflate(
                        R.layout.chatting_item_msg_text_right, null);
            }

            viewHolder = new ViewHolder();
            viewHolder.ivUserHead = (ImageView) itemView
                    .findViewById(R.id.iv_userhead);
            viewHolder.tvSendTime = (TextView) itemView
                    .findViewById(R.id.tv_sendtime);
            viewHolder.tvUserName = (TextView) itemView
                    .findViewById(R.id.tv_username);
            viewHolder.tvContent = (TextView) itemView
                    .findViewById(R.id.tv_chatcontent);
            viewHolder.isComMsg = isComMsg;

            // The holder rides on the row's tag, while the avatar view gets its own tag below for
            // onClick.
            itemView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) itemView.getTag();
        }

        viewHolder.tvContent.setVisibility(View.VISIBLE);

        viewHolder.tvSendTime.setText(entity.getDate());
        viewHolder.tvUserName.setText(entity.getName());

        final String msg = entity.getText();

        // When the text is empty, tvContent keeps whatever the inflated layout gave it; otherwise
        // StickerUtils writes the processed message into it.
        if (!TextUtils.isEmpty(msg)) {
            StickerUtils.setReplacedMessage(context, msg, 140, viewHolder.tvContent);
        }

        // Only incoming rows get a portrait load and a click handler; outgoing rows keep the
        // avatar from their layout.
        if (isComMsg) {

            fb.display(viewHolder.ivUserHead, entity.getPortrait());
            viewHolder.ivUserHead.setOnClickListener(ChatMsgViewAdapter.this);
            // onClick depends on this tag holding the entity, not the ViewHolder.
            viewHolder.ivUserHead.setTag(entity);
        }

        mViewMap.put(position, itemView);

        return itemView;
    }

    static class ViewHolder {
        public ImageView ivUserHead;
        public TextView tvSendTime;
        public TextView tvUserName;
        public TextView tvContent;
        public boolean isComMsg = true;
    }

    @Override
    public void onClick(View v) {

        // Opening a fragment needs ChatActivity's stack, so taps in any other host are ignored.
        if (!(context instanceof ChatActivity)) {
            return;
        }

        if (v.getTag() instanceof ChatMsgEntity) {
            ChatMsgEntity entity = (ChatMsgEntity) v.getTag();

            // A sender with no identifier has no detail page to open, so the tap does nothing.
            if (entity == null || TextUtils.isEmpty(entity.getSendToIdentifier())) {
                return;
            }

            Bundle bundle = new Bundle();
            // The sender identifier is passed to the new fragment under the key "identifier".
            bundle.putString("identifier", entity.getSendToIdentifier());

            ((ChatActivity) context).redirectFragmentToStack(UserDetailFragment.newInstance(((ChatActivity)context).mStackLevel),
                    bundle);
        }
    }

}
