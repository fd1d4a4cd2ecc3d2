/*
 * Sends the typed chat message for ChatActivity. The constructor finds the sticker layout and
 * input field in the activity's layout. setData then points it at the activity's shared message
 * list, adapter, ListView, Smack chat and partner details. The send button's listener reads the
 * composed text and calls sendMsg. A message is shown and stored only after the XMPP send
 * succeeds; otherwise the user sees a toast and the input is kept.
 */
package com.talrimex.android.indonesia.chat.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.widget.StickerLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public class ChatActivityImpl {
    private ListView lvMessages;// 消息视图
    private ChatMsgViewAdapter mAdapter;// 消息视图的Adapter
    /**
     * Replaced by the activity's list in setData, so sent messages go into the list that the
     * activity and its receiver share.
     */
    private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    private Chat newChat;
    private String sendToIdentifier;
    private String sendToUsername;
    private String sendToPortrait;

    /**
     * The activity is held weakly, and every use below calls get() again.
     */
    private WeakReference<Activity> mWeakReference;

    private StickerLayout mStickerLayout;
    private EditText etSendMessage;

    public ChatActivityImpl(Activity mActivity) {
        mWeakReference = new WeakReference<Activity>(mActivity);
        // The activity must already have its content view set, or these lookups find nothing.
        mStickerLayout = (StickerLayout) mWeakReference.get().findViewById(R.id.sticker_layout);
        etSendMessage = (EditText) mStickerLayout.findViewById(R.id.et_msg);
    }

    /**
     * 初始化相关数据变量
     */
    public void setData(ListView _lvMessages, ChatMsgViewAdapter _mAdapter, List<ChatMsgEntity> _mDataArrays,
                        Chat _newChat, String _sendToIdentifier, String _sendToUsername, String _sendToPortrait) {
        // Must run before the first click, because sendMsg uses every one of these fields.
        lvMessages = _lvMessages;
        mAdapter = _mAdapter;
        mDataArrays = _mDataArrays;
        newChat = _newChat;
        sendToIdentifier = _sendToIdentifier;
        sendToUsername = _sendToUsername;
        sendToPortrait = _sendToPortrait;
    }

    public View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_msg_send) {
                String contentCode = mStickerLayout.getMsgCode();
                sendMsg(contentCode);
            }
        }
    };

    /**
     * 发送文本信息
     */
    private void sendMsg(String message) {
        // Without a connection nothing is built or sent; the user only sees a retry toast.
        if (Utils.checkConnectState(mWeakReference.get())) {
            // Null or empty input is ignored without any message.
            if (null != message && message.length() > 0) {
                ChatMsgEntity entity = new ChatMsgEntity();
                entity.setDate(GeneralTools.getDate());
                entity.setName(LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_firstname);
                String avatar = LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_logo;
                entity.setPortrait(avatar);
                // false marks the message as the user's own, matching how ChatActivity labels
                // stored messages it loads.
                entity.setMsgType(false);
                entity.setText(message);
                entity.setSendToIdentifier(sendToIdentifier);
                entity.setSendToUsername(sendToUsername);
                entity.setSendToPortrait(sendToPortrait);
                try {
                    Message mess = new Message();
                    // The text and the sender's avatar go as two named bodies, and the sender's
                    // first name goes as the subject. ChatHandleImpl reads the msg_text body on
                    // the receiving side.
                    mess.addBody("msg_text", message);
                    mess.addBody("msg_user_sender_portrait", entity.getPortrait());
                    mess.setSubject(entity.getName());
                    // Saving, listing and clearing the input run only if this send returns without
                    // an exception, so a failed message is neither stored nor shown.
                    newChat.sendMessage(mess);
                    Utils.saveToDB(mWeakReference.get(), entity, false);
                    mDataArrays.add(entity);
                    mAdapter.notifyDataSetChanged();
                    etSendMessage.setText("");
                    lvMessages.setSelection(lvMessages.getCount() - 1);
                } catch (XMPPException e) {
                    Log.e("ChatActivityImpl XMPPException", e.getMessage());
                    Toast.makeText(mWeakReference.get(), "message not sent", Toast.LENGTH_SHORT).show();
                } catch (IllegalStateException e) {
                    Log.e("ChatActivityImpl IllegalStateException", e.getMessage());
                    Toast.makeText(mWeakReference.get(), "message not sent", Toast.LENGTH_SHORT).show();
                    // Also calls XmppTool.getConnection() after an IllegalStateException from the
                    // send. The text stays in the input, so the user can try again.
                    XmppTool.getConnection();
                }
            }
        } else {
            Toast.makeText(mWeakReference.get(), "retrying connect to server", Toast.LENGTH_SHORT).show();
        }
    }
}
