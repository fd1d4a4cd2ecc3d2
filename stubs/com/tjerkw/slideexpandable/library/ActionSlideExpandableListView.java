// Stand-in for SlideExpandableListView's ActionSlideExpandableListView (outside library): a ListView whose rows'
// action buttons (found by id in each row the adapter makes) report their clicks, with the row's position, to
// the OnActionClickListener set with setItemActionListener.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private OnActionClickListener mListener;
	private int[] mButtonIds = new int[0];

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		mListener = listener;
		mButtonIds = buttonIds;
	}

	/**
	 * Rows never expand here, unlike the library, whose view also slides a row's expandable part
	 * open from its toggle button.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new HeaderViewListAdapter(null, null, adapter) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View row = super.getView(position, convertView, parent);
				for (int id : mButtonIds) {
					View button = row.findViewById(id);
					if (button != null) {
						button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mListener != null) {
									mListener.onClick(row, v, position);
								}
							}
						});
					}
				}
				return row;
			}
		});
	}
}
