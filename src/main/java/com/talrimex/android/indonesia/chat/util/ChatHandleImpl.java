/*
 * Receives incoming XMPP messages in two ways: as a Smack packet listener, and through message
 * listeners it attaches to each chat the ChatManager creates. Both paths go into handleMessage.
 * Chat-state extensions become composing and pause codes posted to ChatHandler. A message with a
 * msg_text body becomes a ChatMsgEntity that is posted to ChatHandler and saved to the database.
 * One fixed control text is the exception: it is only saved, and it clears a badge and refreshes
 * the chat list. A single shared instance is created on first use.
 */
package com.talrimex.android.indonesia.chat.util;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.ChatActivity;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class ChatHandleImpl implements ChatManagerListener, PacketListener {
    private WeakReference<Context> mWeakReference;
    private ChatHandler mChatHandler;
    /**
     * Created lazily by get(). The context from the first call is the one that every later caller
     * shares.
     */
    private static ChatHandleImpl M_CHAT_HANDLE_IMPL;
    /**
     * The fallback that getContext() returns once the weakly held context has been collected.
     */
    private final Context mAppContext;

    public ChatHandleImpl(Context mContext) {
        mAppContext = mContext.getApplicationContext();
        mWeakReference = new WeakReference<Context>(mContext);
        // ChatHandler's Handler is built here, so it delivers on the looper of the thread that
        // constructs this object.
        mChatHandler = new ChatHandler(mWeakReference.get());
    }

    public static ChatHandleImpl get(Context mContext) {
        if (null == M_CHAT_HANDLE_IMPL) {
            M_CHAT_HANDLE_IMPL = new ChatHandleImpl(mContext);
        }
        return M_CHAT_HANDLE_IMPL;
    }

    private Context getContext() {
        Context context = mWeakReference.get();
        return context != null ? context : mAppContext;
    }

    public void setChatHandler(List<ChatMsgEntity> _mDataArrays, ListView _mListView, ChatMsgViewAdapter _mAdapter) {
        mChatHandler.setContent(_mDataArrays, _mListView, _mAdapter);
    }

    @Override
    public void processPacket(Packet packet) {
        Message message = (Message) packet;
        handleMessage(message);
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        // Every chat, whether created locally or remotely, gets a listener so its messages also
        // reach handleMessage.
        chat.addMessageListener(new MessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
                handleMessage(message);
            }
        });
    }

    private void handleMessage(Message message) {
        Log.e("msg type", message.getType().toString());
        PacketExtension pe = message.getExtension("composing", "http://jabber.org/protocol/chatstates");
        // Typing notices are passed on only while the held context is a ChatActivity.
        if (mWeakReference.get() instanceof ChatActivity && pe != null) {
            android.os.Message msg = mChatHandler.handler.obtainMessage();
            msg.what = ChatHandler.HANDLER_MSG_COMPOSING;
            msg.sendToTarget();
        }
        if (message.getExtension("active", "http://jabber.org/protocol/chatstates") != null) {
            android.os.Message msg = mChatHandler.handler.obtainMessage();
            msg.what = ChatHandler.HANDLER_MSG_PAUSE;
            msg.sendToTarget();
        }
        // A message without the msg_text body has nothing to show, so processing stops after the
        // chat-state checks.
        if (message.getBody("msg_text") == null) {
            return;
        }
        ChatMsgEntity entity = Utils.createComingEntity(message);
        entity.setText(message.getBody("msg_text"));
        // This fixed text is saved with the true flag and never shown. It clears the badge keyed
        // by the part of the From address before "@" (for "u1@host/res", "u1") and refreshes the
        // chat list.
        if ("abdlroicakn".equals(message.getBody("msg_text"))) {
            Utils.saveToDB(getContext(), entity, true);
            GeneralTools.reduceBadge(getContext(), message.getFrom().split("@")[0]);
            GeneralTools.refreshChatThread(getContext());
        } else if ("audnrbilaonck".equals(message.getBody("msg_text"))) {
            // This other fixed text is shown as the localized unblock notice instead of its raw
            // body.
            entity.setText(getContext().getResources().getString(R.string.text_notification_unblock));
            android.os.Message msg = mChatHandler.handler.obtainMessage();
            msg.what = ChatHandler.HANDLER_MSG_SERVER_CALL_BACK;
            msg.obj = entity;
            // The entity is posted before it is saved. The handler runs later on its looper, so
            // the display does not wait for the database write.
            msg.sendToTarget();

            Utils.saveToDB(getContext(), entity, false);
        } else {
            android.os.Message msg = mChatHandler.handler.obtainMessage();
            msg.what = ChatHandler.HANDLER_MSG_SERVER_CALL_BACK;
            msg.obj = entity;
            msg.sendToTarget();

            Utils.saveToDB(getContext(), entity, false);
        }
    }
}
