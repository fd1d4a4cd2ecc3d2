/*
 * Backs a pager whose first page is the login form and whose later pages each show one tutorial
 * string. The constructor copies the given strings, so the page count is the list's size. The
 * string at index 0 is never displayed, because that position always gets the login layout.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrimex.android.indonesia.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TutorialAdapter extends PagerAdapter{

	private ArrayList<String> tutorialList = new ArrayList<String>();
	private WeakReference<Activity> mContext;
	private LayoutInflater mInflater;
	
	public TutorialAdapter(Context context, ArrayList<String>list) {
		super();
		mContext = new WeakReference<Activity>((Activity)context);
		if(list!=null){
			tutorialList.addAll(list);
		}else{
			// A null list still yields one page, so the login page is shown.
			tutorialList.add("");
		}
		mInflater = LayoutInflater.from(mContext.get());
	}

	@Override
	public int getCount() {
		return tutorialList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout itemTutorial = null;
		if(position!=0){
			itemTutorial = (LinearLayout)mInflater.inflate(R.layout.item_tutorial, null);
			TextView tvTutorial = (TextView)itemTutorial.findViewById(R.id.tv_tutorial);
			tvTutorial.setText(tutorialList.get(position));
		}else{
			itemTutorial = (LinearLayout)mInflater.inflate(R.layout.item_login, null);
			TextView tvForgetPassword = (TextView)itemTutorial.findViewById(R.id.tv_forget_password);
			// setFlags replaces all of the paint's flags, leaving only the underline set.
			tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		// The page view is also the key object returned, which isViewFromObject relies on by
		// comparing identity.
		container.addView(itemTutorial, 0);
		return itemTutorial;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

}
