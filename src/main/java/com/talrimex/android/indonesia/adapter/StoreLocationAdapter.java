/*
 * Shows store addresses as a list, one TextView per row holding the address name, and reuses
 * recycled rows through a ViewHolder. The caller's list is returned by getList and emptied by
 * destoryAdapter, which also drops the inflater, after which the adapter reports no rows.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Address;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoreLocationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private WeakReference<Activity> mWeakReference;
    private List<Json_Address> addresses = null;

    public StoreLocationAdapter(Context context, List<Json_Address> addresses) {
        // The context must be an Activity and is held only weakly; the inflater is taken from it
        // at once, while it is still reachable.
        mWeakReference = new WeakReference<Activity>((Activity) context);
        this.addresses = addresses;
        inflater = LayoutInflater.from(mWeakReference.get());
    }

    public List<Json_Address> getList() {
        return addresses;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size gives the row count directly.
        return addresses.size();
    }

    @Override
    public Json_Address getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Json_Address jsonObject = addresses.get(position);

        ViewHolder viewHolder = null;

        // A recycled row keeps its holder as its tag, so only new rows are inflated and searched
        // for the TextView.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_store_location, null);
            viewHolder.tvStoreLocation = (TextView) view.findViewById(R.id.tv_store_location);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvStoreLocation.setText(jsonObject.add_name);

        return view;
    }

    public void destoryAdapter() {
        inflater = null;
        // This clears the very list the caller passed in, so the caller sees it emptied too.
        addresses.clear();
    }

    class ViewHolder {
        TextView tvStoreLocation;

    }

}
