/*
 * Joins several child adapters into one sectioned list, in which each category contributes one
 * title row followed by its child adapter's rows. Categories keep the order in which addCategory
 * is called. Every positional method walks the categories, subtracting each section's size until
 * the position falls inside one. Subclasses draw the title rows through getTitleView.
 */
package com.talrimex.android.indonesia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.talrimex.android.indonesia.util.EventCategory;

import java.util.ArrayList;
import java.util.List;

public abstract class EventListAdapter extends BaseAdapter {
	
	private List<EventCategory> categories = new ArrayList<EventCategory> ();

	public void addCategory(String title, Adapter adapter) {
		categories.add (new EventCategory(title, adapter));
	}
	
	@Override
	public int getCount() {
		int total = 0;
		// Each category adds one title row, so categories with 2 and 3 items give 3 + 4 = 7 rows.
		for (EventCategory  category : categories)
			total += category.getAdapter().getCount() + 1;
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (EventCategory  category : categories) {
			int size = category.getAdapter().getCount() + 1;
			// Position 0 of a section is its title, so the category itself is returned; item p of
			// the section maps to child position p - 1.
			if (position == 0) return category;
			if (position < size) return category.getAdapter().getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Type 0 is shared by all title rows, and each child adapter's types follow in a block of
		// their own.
		int total = 1;
		for (EventCategory category : categories)
			total += category.getAdapter().getViewTypeCount();
		return total;
	}
	
	@Override
	public int getItemViewType(int position) {
		int typeOffset = 1;
		for (EventCategory category : categories) {
			if (position == 0) return 0;
			int size = category.getAdapter().getCount() + 1;
			// With a first child of 1 type and a second of 2 types, titles are 0, first-section
			// items are 1, and second-section items are 2 or 3.
			if (position < size) return typeOffset + category.getAdapter ().getItemViewType(position-1);
			position -= size;
			typeOffset += category.getAdapter().getViewTypeCount();
		}
		return -1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int categoryPosition = 0;
		for (EventCategory category : categories) {
			// The index passed is the category's order, counted from 0, not the list position.
			if (position == 0) return getTitleView(category.getTitle(), categoryPosition, convertView, parent);
			int size = category.getAdapter().getCount() + 1;
			if (position < size) return category.getAdapter().getView(position - 1, convertView, parent);
			position -= size;
			categoryPosition++;
		}
		return null;
		
	}
	
	protected abstract View getTitleView(String title, int index, View convertView, ViewGroup parent);

}
