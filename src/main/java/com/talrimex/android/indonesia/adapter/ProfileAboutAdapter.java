/*
 * A ListView adapter that turns title and content pairs into rows. It reuses row views through a
 * ViewHolder stored in the view's tag. Content is rendered as HTML, and a fixed font is applied to
 * each text view on every bind.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_About;
import com.talrimex.android.indonesia.util.FontUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProfileAboutAdapter extends BaseAdapter{
    private WeakReference<Activity> mWeakReference;
	/**
	 * Holds the caller's list by reference, not a copy. getList returns the same list, and
	 * destoryAdapter empties it for the caller as well.
	 */
	private List<Json_About> following = null;
	private LayoutInflater inflater;
	
	public ProfileAboutAdapter(Activity mActivity, List<Json_About> following){
		this.mWeakReference = new WeakReference<Activity>(mActivity);
		this.following = following;
		this.inflater = LayoutInflater.from(this.mWeakReference.get());
	}
	
	public List<Json_About> getList(){
		return following;
	}
	
	@Override
	public int getCount() {
		return following.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
		Json_About about = following.get(position);
		// A new row is inflated only when no recycled view is offered. A recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
		    holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_profile_about, null);
			
		    holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_profile_section_about_title);
		    holder.tvContent = (TextView) convertView.findViewById(R.id.tv_profile_section_about_content);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(about.title);
		// Content is parsed as HTML. Null or empty content skips setText entirely.
		if(!TextUtils.isEmpty(about.content)){
    		holder.tvContent.setText(Html.fromHtml(about.content));
		}
		// Fonts are fetched through the FontUtil instance on every bind, not cached in the holder.
		FontUtil mFontUtil = FontUtil.getInstance(mWeakReference.get());
    	holder.tvTitle.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
    	holder.tvContent.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
		
		return convertView;
	}

	/**
	 * Call this only after the list stops binding rows, because getView needs the inflater to
	 * create new rows.
	 */
	public void destoryAdapter(){
	    inflater = null;
		following.clear();
	}
	
	class ViewHolder{
	    TextView tvTitle;
		TextView tvContent;
	}
	
}
