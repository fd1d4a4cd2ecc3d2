/*
 * Binds an array of hashtag search results to list rows and handles the taps on those rows.
 * setNews supplies the array, and getView inflates or reuses a row through ViewHolder. It then
 * fills in the images, text, relative time, companion names and like heart, and stores per-row
 * data in view tags. The adapter is itself the click listener: onClick reads those tags to open a
 * profile or a like list, or to send a like or unlike request. A successful request changes the
 * shared news object and calls notifyDataSetChanged, so the row redraws from the new state. On one
 * tab, tapping a hashtag calls back into HashTagClickInterface.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.common.NonUnderlinedClickableSpan;
import com.talrimex.android.indonesia.common.Regex;
import com.talrimex.android.indonesia.fragment.LikeListFragment;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.interfaces.AnimateFirstDisplayListener;
import com.talrimex.android.indonesia.json.JsonHashTagNews;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.NewsLikeTask;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * for news
 */
public class SearchHashTagNewsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Host activity, used for resources and preferences and as the base for fragment navigation;
	 * onClick casts it to AbstractTabActivity, and its parent to MainActivity.
	 */
	private Activity mActivity;

	/**
	 * Current rows; null means an empty list, because getCount returns 0 for null.
	 */
	private JsonHashTagNews[] mNews;

	private Dialog dialog;

	private Dialog mReportDialog;

	private LayoutInflater inflater;

	private Resources res;

	/**
	 * Two-element size read from preferences; index 0 and 1 shape both the content picture and the
	 * portrait in getView.
	 */
	private int[] sizePortrait;

	private int[] sizePicture;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private DisplayImageOptions optionsPortrait, optionsImage;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String mNewActivityURL = "content://com.talrimex.android.indonesia.activity.hashtaglistactivity/";
	/**
	 * Content picture width: 200 dp converted to pixels once in the constructor.
	 */
	private int mImageWidth;
	private FontUtil mFontUtil;

	/**
	 * Receives the hashtag text when a bold hashtag span is tapped.
	 */
	private HashTagClickInterface mInterface;

	public SearchHashTagNewsAdapter(Activity activity, HashTagClickInterface inteface) {
		this.mActivity = activity;
		this.mInterface = inteface;
		mImageWidth = CommonUtils.dip2px(activity, 200);
		inflater = LayoutInflater.from(activity);
		res = activity.getResources();
		sizePicture = LoginInfos.get(activity).getPhotoContestSize();
		sizePortrait = LoginInfos.get(activity).getPlaceHolderSize();
		mFontUtil = FontUtil.getInstance(activity);
		// Loading, empty-URI and failure states all show the same placeholder, and results are
		// cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
		// with no alpha channel.
		optionsPortrait = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.home_place_holder).showImageForEmptyUri(R.drawable.home_place_holder)
				.showImageOnFail(R.drawable.home_place_holder).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		optionsImage = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo_playboy_fragrance).showImageForEmptyUri(R.drawable.logo_playboy_fragrance)
				.showImageOnFail(R.drawable.logo_playboy_fragrance).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * The array is kept as given, not copied, so the like tasks later change the caller's own news
	 * objects.
	 */
	public void setNews(JsonHashTagNews[] news) {
		mNews = news;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNews != null ? mNews.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the news object; nothing in this adapter reads it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/**
		 * define view holder
		 */
		ViewHolder holder = null;

		// Safe only while position < getCount(), which guarantees mNews is non-null here.
		final JsonHashTagNews news = mNews[position];

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_hash_tag_news, null);

			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_news_content_picture);
			holder.tvNewsName = (TextView) convertView.findViewById(R.id.tv_news_name);
			holder.tvNewsContent = (TextView) convertView.findViewById(R.id.tv_news_content);
			holder.tvNewsPublishInfo = (TextView) convertView.findViewById(R.id.tv_news_publish_info);
			holder.tvNewsLike = (ImageView) convertView.findViewById(R.id.tv_news_like_image);
			holder.tvLikeCount = (TextView) convertView.findViewById(R.id.like_size_text);
			holder.tvWithFollowers = (TextView) convertView.findViewById(R.id.tv_with_followers);

			// Keeps the picture at a fixed width and scales its height by
			// sizePortrait[1]/sizePortrait[0]; for example, a 400 px width and sizes {300, 450}
			// give 400*450/300 = 600 px. Integer division truncates, and a zero at index 0 would
			// throw.
			LinearLayout.LayoutParams linePara = new LinearLayout.LayoutParams(mImageWidth, mImageWidth * sizePortrait[1] / sizePortrait[0]);
			linePara.topMargin = CommonUtils.dip2px(mActivity, 10);
			holder.ivPicture.setLayoutParams(linePara);

			LinearLayout.LayoutParams paraPortrait = (LinearLayout.LayoutParams) holder.ivPortrait.getLayoutParams();
			// Height takes index 0 and width takes index 1, the reverse of the picture ratio
			// above.
			paraPortrait.height = sizePortrait[0];
			paraPortrait.width = sizePortrait[1];
			holder.ivPortrait.setLayoutParams(paraPortrait);
			convertView.setTag(holder);

			// Typefaces are set only when the row is first created; recycled rows keep them.
			holder.tvNewsName.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
			holder.tvNewsContent.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
			holder.tvNewsPublishInfo.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));
			holder.tvWithFollowers.setTypeface(mFontUtil.getFont("AvenirLTStd-Book.otf"));

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * set background for special member
		 */
		if ("brand".equals(news.getMemberType())) {
			if (ApplicationProject.sIsIndonesia) {
				convertView.setBackgroundResource(R.drawable.newsfeed_pb_container_plain);
			} else {
				convertView.setBackgroundResource(R.drawable.background_official_news);
			}
			holder.ivPortrait.setOnClickListener(null);
		} else {
			if (ApplicationProject.sIsIndonesia) {
				convertView.setBackgroundResource(R.drawable.newsfeed_container_plain);
			} else {
				convertView.setBackgroundResource(R.drawable.background_portrait);
			}
			holder.ivPortrait.setOnClickListener(this);
		}

		// An empty logo sets the placeholder directly, which also replaces any image left from a
		// recycled row.
		if (!TextUtils.isEmpty(news.getLogo())) {
			imageLoader.displayImage(news.getLogo(), holder.ivPortrait, optionsPortrait, animateFirstListener);
		} else {
			holder.ivPortrait.setImageResource(R.drawable.home_place_holder);
		}

		if (news.getMedia() != null) {
			if (!TextUtils.isEmpty(news.getMedia().getMediaDefaultUrl())) {
				holder.ivPicture.setVisibility(View.VISIBLE);
				imageLoader.displayImage(news.getMedia().getMediaDefaultUrl(), holder.ivPicture, optionsImage, animateFirstListener);
			} else {
				holder.ivPicture.setVisibility(View.GONE);
			}
			// The large URL is stored as the picture's tag, kept apart from the other views' tags
			// that onClick reads.
			if (!TextUtils.isEmpty(news.getMedia().getMediaLargeUrl())) {
				holder.ivPicture.setTag(news.getMedia().getMediaLargeUrl());
			}
		} else {
			holder.ivPicture.setVisibility(View.GONE);
		}

		holder.tvNewsName.setText(news.getFirstName());
		holder.tvNewsContent.setText(news.getNewsText());
		// Each clickable view carries its own payload in its tag: the news id for the like count,
		// the whole news object for the heart, and the member id for the portrait. onClick relies
		// on these exact types.
		holder.tvLikeCount.setText(news.getNewsLikeCount());
		holder.tvLikeCount.setOnClickListener(this);
		holder.tvLikeCount.setTag(news.getNewsId());
		holder.tvNewsLike.setOnClickListener(this);
		holder.tvNewsLike.setTag(news);
		holder.ivPicture.setOnClickListener(this);

		holder.ivPortrait.setTag(news.getMemberId());

		/**
		 * set if like or not
		 */
		Drawable like = null;
		if (news.isLiked()) {
			like = res.getDrawable(R.drawable.icon_heart_on);
		} else {
			like = res.getDrawable(R.drawable.icon_heart_off);
		}

		// Bounds are set to the drawable's intrinsic minimum size before it becomes the heart's
		// background.
		like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
		holder.tvNewsLike.setBackgroundDrawable(like);

		Date today = Calendar.getInstance().getTime();
		try {
			// Parses the stored date with the shared format and shows its distance from now,
			// followed by the address when there is one. If parsing fails, only a stack trace is
			// printed and the publish text is left as it was.
			Date pubTime = LoginInfos.get(mActivity).formatNormal.parse(news.getNewsDate());
			String distanceTime = GeneralTools.twoDateDistance(mActivity, pubTime, today);
			if (!TextUtils.isEmpty(news.getAddress())) {
				holder.tvNewsPublishInfo.setText(distanceTime + "  " + news.getAddress());
			} else {
				holder.tvNewsPublishInfo.setText(distanceTime);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (news.getWiths() != null && news.getWiths().length > 0) {
			holder.tvWithFollowers.setVisibility(View.VISIBLE);
			StringBuilder sbWith = new StringBuilder();
			sbWith.append(mActivity.getString(R.string.text_with_my_friend));
			// One companion shows just that name; two or more show only the first two. For
			// example, with names Ana, Budi and Citra the text is the prefix followed by
			// "Ana,Budi...", and the same ellipsis appears with exactly two names.
			if (news.getWiths().length == 1) {
				String name = news.getWiths()[0].getFirstName();
				sbWith.append(name);
			} else {
				for (int i = 0; i < 2; i++) {
					String name = news.getWiths()[i].getFirstName();
					sbWith.append(name);
					if (i == 1) {
						sbWith.append("...");
					} else {
						sbWith.append(",");
					}
				}
			}
			holder.tvWithFollowers.setText(sbWith.toString());
		} else {
			holder.tvWithFollowers.setVisibility(View.GONE);
		}

		// URLs are linkified on every row, but hashtags become tappable only when the parent
		// MainActivity is on tab 2. The text is set again as a spannable so the spans can receive
		// clicks.
		Linkify.addLinks(holder.tvNewsContent, Linkify.WEB_URLS);
		if (((MainActivity) mActivity.getParent()).mTabHost.getCurrentTab() == 2) {
			holder.tvNewsContent.setMovementMethod(LinkMovementMethod.getInstance());
			holder.tvNewsContent.setText(getClickablePart(holder.tvNewsContent.getText()), TextView.BufferType.SPANNABLE);
		}

		return convertView;
	}

	/**
	 * Copies the text with its existing spans and adds, for each match of Regex.VALID_HASHTAG, a
	 * tap span and a bold span over the same range. Text with no matches comes back unchanged.
	 */
	private SpannableStringBuilder getClickablePart(final CharSequence news) {
		final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(news);
		final Matcher matcher = Regex.VALID_HASHTAG.matcher(news);
		while (matcher.find()) {
			final int start = matcher.start();
			final int end = matcher.end();
			stringBuilder.setSpan(new NonUnderlinedClickableSpan() {
				@Override
				public void onClick(View widget) {
					// skip the leading '#'
					CharSequence matchSequence = news.subSequence(start + 1, end);
					// For "#bali" matched at 0..5, the callback receives "bali".
					mInterface.refreshHashTags(matchSequence.toString());
				}
			}, start, end, 0);
			stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return stringBuilder;
	}

	/**
	 * Returns the whole regex match as the link target, ignoring the url argument.
	 */
	private Linkify.TransformFilter mFilter = new Linkify.TransformFilter() {
		@Override
		public final String transformUrl(final Matcher match, String url) {
			return match.group();
		}
	};

	/**
	 * Caches one row's child views in the row's tag, so reused rows skip findViewById.
	 */
	class ViewHolder {
		ImageView ivPicture;

		ImageView ivPortrait;

		TextView tvNewsName;

		TextView tvNewsContent;

		TextView tvNewsPublishInfo;

		ImageView tvNewsLike;

		TextView tvLikeCount;

		TextView tvWithFollowers;
	}

	/**
	 * Sends the unlike request. On success it lowers the cached count by one, clears the liked
	 * flag and notifies the adapter, so the heart switches to off. Failures are only logged, and
	 * the count must be a numeric string or parseInt throws.
	 */
	private void launchUnLikeTask(final JsonHashTagNews news) {
		NewsLikeTask task = new NewsLikeTask(mActivity) {
			@Override
			public void execute() {
				super.execute();
				FinalHttp fh = new FinalHttp();
				Log.e("mUrl", mUrl.toString());
				fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.e("onFailure", "" + strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						int likeNumber = Integer.parseInt(news.getNewsLikeCount());
						news.setNewsLikeCount(String.valueOf(likeNumber - 1));
						news.setLiked(false);
						notifyDataSetChanged();
					}
				});
			}
		};
		// The request URL and parameters must be filled in before execute(), which reads mUrl and
		// params.
		task.mUrl.append("https://mobile.app-backend.example/webservices/").append("News_like/removeLikeWithNewsId.php");
		task.params.put("sso", LoginInfos.get(mActivity).getLoginInfo().sso_value);
		task.params.put("nws_id", news.getNewsId());
		task.execute();
	}

	/**
	 * Mirror of launchUnLikeTask: on success it adds one to the count and sets the liked flag.
	 * Unlike the unlike path, its execute() does not call super.execute().
	 */
	private void launchLikeTask(final JsonHashTagNews news) {
		NewsLikeTask task = new NewsLikeTask(mActivity) {
			@Override
			public void execute() {
				FinalHttp fh = new FinalHttp();
				Log.e("mUrl", mUrl.toString());
				fh.get(mUrl.toString(), params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.e("onFailure", "" + strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						int likeNumber = Integer.parseInt(news.getNewsLikeCount());
						news.setNewsLikeCount(String.valueOf(likeNumber + 1));
						news.setLiked(true);
						notifyDataSetChanged();
					}
				});
			}
		};
		task.mUrl.append("https://mobile.app-backend.example/webservices/").append("News_like/addLikeWithNewsId.php");
		task.params.put("sso", LoginInfos.get(mActivity).getLoginInfo().sso_value);
		task.params.put("nws_id", news.getNewsId());
		task.execute();
	}

	/**
	 * Implemented by the host to reload results for a tapped hashtag; the argument has no leading
	 * '#'.
	 */
	public interface HashTagClickInterface {

		/**
		 * refresh hash tags
		 */
		public void refreshHashTags (String hashTag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_portrait:
			// A non-empty member id other than the signed-in user's opens that user's detail
			// fragment, with the id passed as "mbr_id". The user's own id switches the main tabs
			// to tab 4 instead.
			String mbrId = (String) v.getTag();
			if (!TextUtils.isEmpty(mbrId)) {
				if (!LoginInfos.get(mActivity).getLoginInfo().mbr_id.equals(mbrId)) {
					if (mActivity instanceof AbstractTabActivity) {
						Bundle args = new Bundle();
						args.putString("mbr_id", mbrId);
						((AbstractTabActivity) mActivity).redirectFragmentToStack(UserDetailFragment.newInstance(((AbstractTabActivity) mActivity).mStackLevel), args);
					}
				} else {
					if (mActivity.getParent() instanceof MainActivity) {
						((MainActivity) mActivity.getParent()).mTabHost.setCurrentTab(4);
					}
				}
			}
			break;

		case R.id.like_size_text:
			((AbstractTabActivity) mActivity).redirectFragmentToStack(LikeListFragment.newInstance(v.getTag().toString()));
			break;
		case R.id.tv_news_like_image:
			JsonHashTagNews news = (JsonHashTagNews) v.getTag();
			int likeCount = Integer.parseInt(news.getNewsLikeCount());
			// Toggles against the current flag. The UI changes only after the server call
			// succeeds, so repeated taps before then send repeated requests.
			if (!news.isLiked()) {
				launchLikeTask(news);
			} else {
				launchUnLikeTask(news);
			}
			break;

		}

	}

}
