/*
 * Deletes a conversation row when ContextualUndoAdapter asks for it: it clears the partner's
 * badge, deletes the conversation through Utils and removes the row from the adapter's list.
 */
package com.talrimex.android.indonesia.chat.util;

import com.haarman.listviewanimations.itemmanipulation.contextualundo.ContextualUndoAdapter;
import com.talrimex.android.indonesia.adapter.ConversationAdapter;
import com.talrimex.android.indonesia.json.Json_Conversation;
import com.talrimex.android.indonesia.util.GeneralTools;

public class ChatDeleteItemCallback implements ContextualUndoAdapter.DeleteItemCallback {
    private ConversationAdapter mAdapter;

    public ChatDeleteItemCallback(ConversationAdapter _adapter) {
        mAdapter = _adapter;
    }

    @Override
    public void deleteItem(int position) {
        // Read before the row is removed below, while position still indexes this entry.
        Json_Conversation conversation = (Json_Conversation) mAdapter.getList().get(position);
        // Badge keys use the identifier without hyphens, so "ab-12" clears the badge stored for
        // "ab12".
        GeneralTools.reduceBadge(mAdapter.mWeakReference.get(), conversation.mbr_identifier.replace("-", ""));
        Utils.deleteConversation(mAdapter.mWeakReference.get(), conversation);
        mAdapter.getList().remove(position);
        mAdapter.notifyDataSetChanged();
    }
}
