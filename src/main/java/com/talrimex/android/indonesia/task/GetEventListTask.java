/*
 * Loads events with a GET request and shows them in the categoryList of parentView, grouped under
 * one heading per start day. The success handler hides the waiting view and switches between the
 * list and no_result. It then collects each distinct start day in order of first appearance,
 * builds an EventListItemAdapter for each day and adds it to the shared sectioned adapter. On
 * failure a popup offers mRetry, which starts a new task for the same view with the current SSO
 * value.
 */
package com.talrimex.android.indonesia.task;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.EventListAdapter;
import com.talrimex.android.indonesia.adapter.EventListItemAdapter;
import com.talrimex.android.indonesia.impl.EventListFragmentImpl;
import com.talrimex.android.indonesia.interfaces.INetworkRetry;
import com.talrimex.android.indonesia.json.Json_Event;
import com.talrimex.android.indonesia.json.Json_Result_Event;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class GetEventListTask extends BaseHttpTask {
	/**
	 * Root view that holds the waiting, categoryList and no_result views; the callbacks read it
	 * and the retry task receives it.
	 */
	private View parentView;
	/**
	 * Sectioned adapter made once per task; each start day is added to it as a category backed by
	 * its own item adapter.
	 */
	private EventListAdapter mCategoryAdapter;

	public GetEventListTask(Activity mActivity, View parentView) {
		super(mActivity);
		mCategoryAdapter = new EventListAdapter() {
			@Override
			protected View getTitleView(String title, int index,
					View convertView, ViewGroup parent) {
				// Title views are recycled: a new item_event_title view is inflated only when
				// convertView is null, otherwise the passed view is reused as a TextView.
				TextView titleView;
				if (convertView == null) {
					titleView = (TextView) mWeakReference.get().getLayoutInflater()
							.inflate(R.layout.item_event_title, null);
				} else {
					titleView = (TextView) convertView;
				}
				titleView.setText(title);
				return titleView;
			}
		};
		this.parentView = parentView;
	}

	@Override
	public void execute() {
		FinalHttp fh = new FinalHttp();
		Log.e("mUrl", mUrl.toString());
		fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("onFailure", "" + strMsg);
				GeneralTools.initPopupNetworkRetry(mWeakReference.get(), mRetry);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// Hidden before parsing, so the spinner goes away whatever the response holds.
				parentView.findViewById(R.id.waiting).setVisibility(View.GONE);
				// JSON解析类（JSON->Java）
				Json_Result_Event events = JSON.parseObject(t,
						Json_Result_Event.class);
				if(events != null && events.result != null && events.result.row != null) {
					// An empty row list still reaches the loops below, but they add no category,
					// so the list shows nothing while no_result is visible.
					if (events.result.row.size() == 0) {
						parentView.findViewById(R.id.categoryList).setVisibility(
								View.GONE);
						parentView.findViewById(R.id.no_result).setVisibility(
								View.VISIBLE);
					} else {
						parentView.findViewById(R.id.categoryList).setVisibility(
								View.VISIBLE);
						parentView.findViewById(R.id.no_result).setVisibility(
								View.GONE);
					}
					// 收集所有不重复的活动日期
					ArrayList<String> categories = new ArrayList<String>();
					int count = events.result.row.size();
					Date sortTime;
					String sortDay;
					// First pass: each evt_date_start is parsed with formatNormal, reformatted
					// with formatDisplay_6, and kept once. For example, rows on days A, B, A give
					// the categories [A, B]. A row whose date fails to parse is logged and left
					// out.
					for (int i = 0; i < count; i++) {
						try {
							sortTime = LoginInfos.get(mWeakReference.get()).formatNormal.parse(events.result.row
									.get(i).evt_date_start);
							sortDay = LoginInfos.get(mWeakReference.get()).formatDisplay_6.format(sortTime);
							if (!TextUtils.isEmpty(sortDay)
									&& !categories.contains(sortDay)) {
								categories.add(sortDay);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// 按日期把活动分组
					String time;
					// Second pass: for every day, all rows are scanned again, so the work grows as
					// days times rows. Within a day, rows keep the order the server sent.
					int size = categories.size();
					for (int i = 0; i < size; i++) {
						// 每个日期使用新的列表
						List<Json_Event> events2 = new ArrayList<Json_Event>();
						time = categories.get(i);
						Date sortTime2;
						String sortDay2;
						for (int j = 0; j < count; j++) {
							try {
								sortTime2 = LoginInfos.get(mWeakReference.get()).formatNormal
										.parse(events.result.row.get(j).evt_date_start);
								sortDay2 = LoginInfos.get(mWeakReference.get()).formatDisplay_6.format(sortTime2);
								if (!TextUtils.isEmpty(sortDay2)
										&& time.equals(sortDay2)) {
									events2.add(events.result.row.get(j));
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// 依据相同类型名归类的数据，推进到不同类型的列表项
						try {
							// The day string is parsed back with formatDisplay_6 so it can be
							// reformatted with formatDisplay_2 as the heading. If that parse
							// fails, that day's events are not added.
							Date date = LoginInfos.get(mWeakReference.get()).formatDisplay_6.parse(categories
									.get(i));
							EventListItemAdapter mEventListAdapter = new EventListItemAdapter(
									mWeakReference.get(), events2);
							// 使用自设的，带有标题栏的适配器
							mCategoryAdapter.addCategory(LoginInfos.get(mWeakReference.get()).formatDisplay_2
									.format(date), mEventListAdapter);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				} else {
					parentView.findViewById(R.id.categoryList).setVisibility(
							View.GONE);
					parentView.findViewById(R.id.no_result).setVisibility(
							View.VISIBLE);
				}
				// 将处理好的类型化列表推进展示
				ListView categoryList = (ListView) parentView
						.findViewById(R.id.categoryList);
				// The adapter is set in every branch, including when events is null.
				categoryList.setAdapter(mCategoryAdapter);
				// Click handling is wired only when result is present, and it receives the
				// ungrouped row list.
				if (events != null && events.result != null) {
					EventListFragmentImpl mEventListFragmentImpl = new EventListFragmentImpl(mWeakReference.get(), events.result.row);
					categoryList.setOnItemClickListener(mEventListFragmentImpl.mOnItemClickListener);
				}
			}
		});
	}
	
	/**
	 * Retry handler passed to the failure popup. It builds a separate task for the same parentView
	 * with the event-list URL and the sso value now stored in LoginInfos.
	 */
	public INetworkRetry mRetry = new INetworkRetry() {
		@Override
		public void networkRetry() {
			GetEventListTask mTask = new GetEventListTask(mWeakReference.get(), parentView);
			mTask.mUrl.append("https://api.example/webservices/").append("Event/GetListWithSSO.php");
			mTask.params.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
			mTask.execute();
		}
	};
}
