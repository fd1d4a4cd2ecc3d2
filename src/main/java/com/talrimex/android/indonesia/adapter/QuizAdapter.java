/*
 * Pages through its own copy of a quiz list, one page per quiz. Each page is inflated from
 * item_quiz and added to the pager container, without quiz data being bound to it here.
 * getGameListTask separately starts a GetQuizTask against the quiz endpoint.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Quiz;
import com.talrimex.android.indonesia.task.GetQuizTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QuizAdapter extends PagerAdapter {
	private List<View> options;
	private WeakReference<Activity> mWeakReference;
	private LayoutInflater mInflater;
	/**
	 * Own copy of the quizzes; a null argument leaves it empty, giving the pager zero pages.
	 */
	private ArrayList<Json_Quiz> quizs = new ArrayList<Json_Quiz>();

	public QuizAdapter(Context mContext, ArrayList<Json_Quiz> quizs) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mWeakReference = new WeakReference<Activity>((Activity) mContext);

		if (quizs != null) {
			this.quizs.addAll(quizs);
		}

		mInflater = LayoutInflater.from(mWeakReference.get());
	}

	@Override
	public int getCount() {
		return quizs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout itemLinearLayout = (LinearLayout) mInflater.inflate(
				R.layout.item_quiz, null);

		container.addView(itemLinearLayout);
		return itemLinearLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same page view that instantiateItem returned as the key for this position.
		container.removeView((LinearLayout) object);
	}

	public void getGameListTask(LinearLayout itemRangeList) {
		GetQuizTask mTask = new GetQuizTask(
				mWeakReference.get());
		mTask.mUrl.append("https://mobile.app-backend.example/webservices/").append(
				"Game/GetQuizzWithSSO.php");

		mTask.execute();
	}

}
