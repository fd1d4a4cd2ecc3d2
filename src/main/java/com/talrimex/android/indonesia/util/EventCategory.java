package com.talrimex.android.indonesia.util;

import android.widget.Adapter;

/**
 * One section of a sectioned list: its title and the adapter of its rows.
 */
public class EventCategory {

	private String mTitle;
	private Adapter mAdapter;

	/**
	 * Any Adapter type serves, since only the interface is kept.
	 */
	public EventCategory(String title, Adapter adapter) {
		mTitle = title;
		mAdapter = adapter;
	}

	public String getTitle() {
		return mTitle;
	}

	public Adapter getAdapter() {
		return mAdapter;
	}
}
