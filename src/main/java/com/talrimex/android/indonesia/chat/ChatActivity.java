/*
 * Shows one XMPP conversation. On each resume it takes the chat partner handed over through
 * ApplicationProject's static fields, opens a Smack chat to that partner, and builds the message
 * list and send button through ChatActivityImpl. It then fills the list from the local greenDAO
 * message table. The message list, adapter, ListView and partner uid are static so the nested
 * ChatBroadcastReceiver, registered in onCreate and unregistered in onDestroy, can append incoming
 * messages for the open partner. The receiver relies on onResume having already built the adapter
 * and found the ListView.
 */
package com.talrimex.android.indonesia.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.BaseGeneralActivity;
import com.talrimex.android.indonesia.chat.dao.MessageDao;
import com.talrimex.android.indonesia.chat.model.Message;
import com.talrimex.android.indonesia.chat.model.User;
import com.talrimex.android.indonesia.chat.util.ChatActivityImpl;
import com.talrimex.android.indonesia.chat.util.ChatMsgEntity;
import com.talrimex.android.indonesia.chat.util.ChatMsgViewAdapter;
import com.talrimex.android.indonesia.chat.util.DatabaseManager;
import com.talrimex.android.indonesia.chat.util.Utils;
import com.talrimex.android.indonesia.chat.util.XmppTool;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.ActionBarUtils;
import com.talrimex.android.indonesia.util.GeneralTools;
import com.talrimex.android.indonesia.widget.StickerLayout;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;

/**
 * 聊天界面类
 */
public class ChatActivity extends BaseGeneralActivity {
    /**
     * Shared by the activity, its adapter, ChatActivityImpl and the static receiver. It is
     * refilled and emptied in place, never replaced, so every holder keeps seeing the same
     * contents.
     */
    private static List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
    /**
     * Rebuilt over mDataArrays on each onResume and set to null in onDestroy.
     */
    private static ChatMsgViewAdapter mAdapter;// 消息视图的Adapter
    private ChatBroadcastReceiver mBroadcastReceiver;

    private static ListView lvMessages;// 消息视图

    /**
     * Static so the receiver can compare each incoming message against it. It is kept across
     * resumes when no new partner is handed over.
     */
    private static String sendToXmppUid;
    private String sendToUsername;
    private String sendToPortrait;

    private TextView tvUserName;// 昵称文本对象
    private Chat newChat;
    /**
     * The partner's JID: the uid plus the fixed chat domain, built in onResume.
     */
    private String TO_SOMEONE = "";

    private StickerLayout mStickerLayout;
    private Button btnChatMsgSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationProject.getInstance().addActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_chat);

        // Registered here and unregistered in onDestroy, so it listens for the whole life of this
        // instance, not only while the screen is visible.
        mBroadcastReceiver = new ChatBroadcastReceiver(ChatActivity.this);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.talrimex.android.indonesia.chat.action.receive");
        registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化相关 view
     */
    private void initView() {
        initActionBar();
        // Must come after setContentView, because the ChatActivityImpl constructor looks up the
        // sticker layout and input field in this activity's layout.
        final ChatActivityImpl mChatActivityImpl = new ChatActivityImpl(ChatActivity.this);
        lvMessages = (ListView) findViewById(R.id.lv_message_list);
        // mAdapter is the adapter that onResume built just before calling initView.
        lvMessages.setAdapter(mAdapter);
        lvMessages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Touching the message list hides the keyboard. Returning false lets the list
                // still handle the touch and scroll.
                mStickerLayout.hideKeyboard();
                return false;
            }
        });

        // Gives the send handler the same list, adapter and chat, so sent messages land in the
        // list the receiver also appends to.
        mChatActivityImpl.setData(lvMessages, mAdapter, mDataArrays, newChat, sendToXmppUid, sendToUsername,
                sendToPortrait);

        mStickerLayout = (StickerLayout) findViewById(R.id.sticker_layout);
        btnChatMsgSend = (Button) mStickerLayout.findViewById(R.id.btn_msg_send);
        btnChatMsgSend.setOnClickListener(mChatActivityImpl.mOnClickListener);
        // Clears this partner's unread badge once the conversation is open.
        GeneralTools.reduceBadge(ChatActivity.this, sendToXmppUid);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When hideKeyboard returns true, the key is not passed to the superclass, so its default
        // handling (for Back, leaving the screen) does not run.
        if (mStickerLayout.hideKeyboard()) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Retrieve the DB message and show in the chatting area.
     */
    private void initData() {
        User myself = Utils.getMyInfoFromDB(getApplicationContext());
        User sendTo = Utils.getUserInfoFromDB(getApplicationContext(), sendToXmppUid);
        // If the partner is missing from the local user table, nothing is loaded and the list
        // keeps its previous contents.
        if (sendTo != null) {
            MessageDao messageDao = DatabaseManager.sharedInstance(this).getDaoSession().getMessageDao();
            QueryBuilder<Message> qb = messageDao.queryBuilder();
            // Selects both directions of the conversation, me to partner and partner to me, oldest
            // first.
            qb.where(qb.or(qb.and(MessageDao.Properties.SenderId.eq(myself.getId()),
                            MessageDao.Properties.ReceiverId.eq(sendTo.getId())),
                    qb.and(MessageDao.Properties.SenderId.eq(sendTo.getId()),
                            MessageDao.Properties.ReceiverId.eq(myself.getId()))))
                    .orderAsc(MessageDao.Properties.Date);
            List<Message> messages = qb.list();
            if(mDataArrays != null){
            	// Cleared in place so the adapter and receiver keep pointing at the same list.
            	mDataArrays.clear();
            }
            // Keeps only the newest 101 messages. With 250 rows, i starts at 149 and loads indices
            // 149 to 249; with 30 rows, it starts at 0 and loads all of them.
            for (int count = messages.size(), i = Math.max(0, count - 101); i < count; ++i) {
                Message message = messages.get(i);
                ChatMsgEntity entity = new ChatMsgEntity();
                String date = LoginInfos.get(ChatActivity.this).formatDisplay_4.format(message.getDate());
                entity.setDate(date);
                entity.setText(message.getText());
                entity.setSendToIdentifier(sendTo.getIdentifier());
                // A message type of false marks the user's own messages and true marks the
                // partner's. Only incoming messages get a portrait, and only when the sender row
                // resolves.
                if (myself.getId().equals(message.getSenderId())) {
                    entity.setMsgType(false);
                } else {
                    User sender = message.getSender();
                    if (message.getSender() != null) {
                        entity.setPortrait(sender.getLogo());
                    }
                    entity.setMsgType(true);
                }
                mDataArrays.add(entity);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        ActionBarUtils.addActionBar(ChatActivity.this, (ViewGroup) findViewById(R.id.main));
        ActionBarUtils.setVisibleButtons(ChatActivity.this, findViewById(R.id.main), new Integer[]{R.id.btn_actionbar_back}, View.VISIBLE);
        tvUserName = (TextView) findViewById(R.id.tv_actionbar_title);
        // If no name was handed over, the title keeps the layout's default text.
        if (!TextUtils.isEmpty(sendToUsername)) {
            tvUserName.setText(sendToUsername);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty handoff switches to a new partner. Otherwise the uid from the previous
        // resume is reused, because the handoff fields are blanked after use.
        if (!TextUtils.isEmpty(ApplicationProject.xmppUid)) {
            sendToXmppUid = ApplicationProject.xmppUid;
            sendToUsername = ApplicationProject.userName;
            sendToPortrait = ApplicationProject.portrait;
        }
        if (TextUtils.isEmpty(sendToXmppUid)) {
            // With no partner from either source there is nothing to show, so the screen closes.
            finish();
        } else {
            TO_SOMEONE = sendToXmppUid + "@chat.example";
            // A new Smack chat object is created on every resume, on the connection that XmppTool
            // returns.
            newChat = XmppTool.getConnection().getChatManager().createChat(TO_SOMEONE, null);
            // Creates a fresh adapter over the same shared list. It must exist before initView
            // attaches it and before the receiver notifies it.
            mAdapter = new ChatMsgViewAdapter(ChatActivity.this, mDataArrays);
            initView();
            // Because the handoff is cleared here, the next caller must set these fields again to
            // open a different partner.
            ApplicationProject.xmppUid = "";
            ApplicationProject.userName = "";
            ApplicationProject.portrait = "";
            initData();
            if (lvMessages != null) {
                // Moves the list to its last, newest row after the load.
                lvMessages.setSelection(lvMessages.getCount() - 1);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent. The partner comes from ApplicationProject in the
        // onResume that follows, not from intent extras.
        setIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the static list and drops the adapter, so the static fields no longer feed this
        // instance's views.
        if (mDataArrays != null) {
            mDataArrays.clear();
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (lvMessages != null) {
            lvMessages.setAdapter(null);
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * A static nested receiver, so it reaches the open conversation only through ChatActivity's
     * static fields.
     */
    public static class ChatBroadcastReceiver extends BroadcastReceiver {

        Context mContext;

        public ChatBroadcastReceiver(Context _context) {
            mContext = _context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talrimex.android.indonesia.chat.action.receive".equals(action)) {
                ChatMsgEntity entity = (ChatMsgEntity) intent.getSerializableExtra("chat_entity");
                if (entity != null) {
                    // Appends only entities whose identifier equals the open partner's uid, then
                    // refreshes the list and scrolls to the new last row.
                    if (entity.getIdentifier().equals(sendToXmppUid)) {
                        mDataArrays.add(entity);
                        mAdapter.notifyDataSetChanged();
                        lvMessages.setSelection(mDataArrays.size() - 1);
                    }
                }
            } else if ("com.talrimex.android.indonesia.chat.action.block".equals(action)) {
            }
        }
    }
}
