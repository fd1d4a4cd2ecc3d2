// Stand-in for the old com.haarman name of ListViewAnimations' ContextualUndoAdapter (outside library): a thin
// class over the served com.nhaarman 2.6.0 one, with the constructor and setters this app's code calls. The
// DeleteItemCallback it takes is the served class's nested interface.
package com.haarman.listviewanimations.itemmanipulation.contextualundo;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class ContextualUndoAdapter
		extends com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter {

	private final Forward mForward;

	public ContextualUndoAdapter(BaseAdapter baseAdapter, int undoLayoutResId, int undoActionResId) {
		this(baseAdapter, undoLayoutResId, undoActionResId, new Forward());
	}

	private ContextualUndoAdapter(BaseAdapter baseAdapter, int undoLayoutResId, int undoActionResId, Forward forward) {
		super(baseAdapter, undoLayoutResId, undoActionResId, forward);
		mForward = forward;
	}

	public void setDeleteItemCallback(DeleteItemCallback deleteItemCallback) {
		mForward.mTarget = deleteItemCallback;
	}

	public void setListView(ListView listView) {
		setAbsListView(listView);
	}

	/** The served adapter takes its callback in the constructor; this one is set afterwards. */
	private static class Forward implements DeleteItemCallback {

		private DeleteItemCallback mTarget;

		@Override
		public void deleteItem(int position) {
			if (mTarget != null) {
				mTarget.deleteItem(position);
			}
		}
	}
}
