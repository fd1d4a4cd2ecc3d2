/*
 * Backs a plain list of nearby members, where each row shows a photo and a display name. Rows
 * follow the usual recycling pattern: a ViewHolder is created with each newly inflated row and
 * fetched back from the view's tag when the list hands over a convertView. Photos load through
 * FinalBitmap, which is capped at the stored placeholder size and shows the placeholder while
 * loading and on failure.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Around_Me;
import com.talrimex.android.indonesia.preference.LoginInfos;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AroundMeListAdapter extends BaseAdapter {
    private WeakReference<Activity> mWeakReference;
    private List<Json_Around_Me> aroundmes = null;
    private LayoutInflater inflater;
    private FinalBitmap fb = null;
    private int[] size;
    
    public AroundMeListAdapter(Activity mActivity,
            List<Json_Around_Me> challeng_Lists) {
        super();
        this.mWeakReference = new WeakReference<Activity>(mActivity);
        aroundmes = challeng_Lists;
        inflater = LayoutInflater.from(mWeakReference.get());
        fb = FinalBitmap.create(mWeakReference.get());
        fb.configLoadingImage(R.drawable.home_place_holder);
        fb.configLoadfailImage(R.drawable.home_place_holder);
        // These caps use the same two values that size[0] and size[1] apply to the row photo,
        // which limits decoded bitmaps to the dimensions of the view that shows them.
        fb.configBitmapMaxHeight(LoginInfos.get(mWeakReference.get()).getPlaceHolderSize()[0]);
        fb.configBitmapMaxWidth(LoginInfos.get(mWeakReference.get()).getPlaceHolderSize()[1]);
        size = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
    }
    
    public List<Json_Around_Me> getList() {
        return this.aroundmes;
    }
    
    @Override
    public int getCount() {
        return aroundmes.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Every position returns null here and getItemId returns 0, so callers read entries
        // through getList instead.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Json_Around_Me aroundme = aroundmes.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_around_me_list, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivLogo = (ImageView) convertView
                    .findViewById(R.id.iv_potrait);
            final ViewGroup.LayoutParams para = holder.ivLogo.getLayoutParams();
            // The photo size is applied only when a row is first inflated; recycled rows keep it
            // through their layout params.
            para.height = size[0];
            para.width = size[1];
            holder.ivLogo.setLayoutParams(para);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The tag is rewritten on every bind, so a recycled row always carries the current
        // member's id.
        holder.ivLogo.setTag(aroundme.mbr_id);
        // With an empty logo URL the placeholder is shown, so a reused row does not keep the
        // previous member's picture.
        if (!TextUtils.isEmpty(aroundme.mbr_logo)) {
            fb.display(holder.ivLogo, aroundme.mbr_logo);
        } else {
            holder.ivLogo.setImageResource(R.drawable.home_place_holder);
        }
        // Unlike the logo, the display name is set without an empty check; a null name shows as
        // empty text.
        holder.tvName.setText(aroundme.mbr_displayName);
        return convertView;
    }
    
    public void destoryAdapter() {
    	inflater = null;
        // This empties the caller's list as well, so getCount becomes 0, and with the inflater set
        // to null no row can be inflated afterwards.
        aroundmes.clear();
    }
    
    class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
    }
    
}
