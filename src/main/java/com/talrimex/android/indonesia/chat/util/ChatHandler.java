/*
 * Turns messages posted by ChatHandleImpl into UI effects, on the looper of the thread that built
 * this object. For an incoming chat message, it broadcasts the entity to ChatActivity when that
 * activity is on top of the task. Otherwise it shows a system notification and sets the sender's
 * unread badge. In both cases the chat thread list is refreshed.
 */
package com.talrimex.android.indonesia.chat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.talrimex.android.indonesia.util.GeneralTools;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * android 线程通信
 */
public class ChatHandler {

    public static final int HANDLER_MSG_COMPOSING = 2;
    public static final int HANDLER_MSG_PAUSE = 3;
    public static final int HANDLER_MSG_SERVER_CALL_BACK = 1;
    /**
     * The context used for broadcasts, notifications and the running-task lookup; each use reads
     * it with get().
     */
    private WeakReference<Context> mWeakReference;

    public ChatHandler(Context mContext) {
        mWeakReference = new WeakReference<Context>(mContext);
    }

    public void setContent(List<ChatMsgEntity> _mDataArrays, ListView _mListView, ChatMsgViewAdapter _mAdapter) {
    }

    /**
     * 处理消息
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_SERVER_CALL_BACK:
                    ChatMsgEntity entity = (ChatMsgEntity) msg.obj;
                    // Keeps the part of the entity's JID before "@" (for "u1@host", "u1") as the
                    // key for the notification and badge.
                    String xmppUid = entity.getXmppUid().split("@")[0];
                    if (isTopActivy(mWeakReference, "ChatActivity")) {
                        Intent mIntent = new Intent("com.talrimex.android.indonesia.chat.action.receive");
                        mIntent.setAction("com.talrimex.android.indonesia.chat.action.receive");
                        // Restricted to this app's package, so only the app's own receivers get
                        // the entity.
                        mIntent.setPackage(mWeakReference.get().getPackageName());
                        mIntent.putExtra("chat_entity", entity);
                        // ChatActivity's receiver appends the entity only if it belongs to the
                        // open conversation.
                        mWeakReference.get().sendBroadcast(mIntent);
                    } else {
                        Utils.showNotification(mWeakReference.get(), xmppUid, entity.getName(),
                                entity.getText(), entity.getPortrait());
                        GeneralTools.setBadge(mWeakReference.get(), xmppUid);
                    }

                    GeneralTools.refreshChatThread(mWeakReference.get());
                    break;
            }
        }
    };

    /**
     * Tests whether the string form of the top task's top-activity ComponentName contains cmdName.
     * Because it is a substring test, any class name containing cmdName matches. Returns false
     * when no task info comes back.
     */
    public boolean isTopActivy(WeakReference<Context> mWeakReference, String cmdName) {
        ActivityManager am = (ActivityManager) mWeakReference.get().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String topActivityName = null;
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            topActivityName = runningTaskInfos.get(0).topActivity.toString();
        }
        if (topActivityName == null) {
            return false;
        }
        return topActivityName.contains(cmdName);
    }
}
