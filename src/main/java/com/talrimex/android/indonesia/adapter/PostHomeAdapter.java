/*
 * Binds a list of news-feed posts to list rows and routes taps on those rows to their actions.
 * getView inflates a row layout chosen by a region flag, caches its views in a ViewHolder, fills
 * them from the post, and stores the post, its id or an image URL as each clickable view's tag.
 * The one onClick reads those tags back and branches on the view id. Like, unlike, delete, report
 * and share run through network tasks, dialogs or intents. The host activity is reached only
 * through a weak reference.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.CommentActivity;
import com.talrimex.android.indonesia.activity.MainActivity;
import com.talrimex.android.indonesia.activity.PictureDetailActivity;
import com.talrimex.android.indonesia.activity.tab.AbstractTabActivity;
import com.talrimex.android.indonesia.activity.tab.HomeActivity;
import com.talrimex.android.indonesia.common.NonUnderlinedClickableSpan;
import com.talrimex.android.indonesia.common.Regex;
import com.talrimex.android.indonesia.fragment.LikeListFragment;
import com.talrimex.android.indonesia.fragment.UserDetailFragment;
import com.talrimex.android.indonesia.interfaces.AnimateFirstDisplayListener;
import com.talrimex.android.indonesia.json.Json_New;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.DeleteStatusPostTask;
import com.talrimex.android.indonesia.task.NewsLikeTask;
import com.talrimex.android.indonesia.task.ReportTask;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;
import com.talrimex.android.indonesia.util.GeneralTools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * One instance of this adapter is the click listener for every row and for the report dialog's
 * confirm button, so onClick tells sources apart only by view id and tag.
 */
public class PostHomeAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds the caller's list itself, so removing a deleted post or calling destoryAdapter also
	 * changes the list the caller holds.
	 */
	private List<Json_New> news = null;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private DisplayImageOptions optionsPortrait;
	private DisplayImageOptions optionsImage;
	private Resources res;
	private int mImageWidth;
	private ProgressDialog mProgressDialog;
	private Dialog mReportDialog;
	private String mNewActivityURL = "content://com.talrimex.android.indonesia.activity.hashtaglistactivity/";
	/**
	 * Returns the whole match unchanged, so a link built with this filter points at exactly the
	 * matched text.
	 */
	private Linkify.TransformFilter mFilter = new Linkify.TransformFilter() {
		@Override
		public final String transformUrl(Matcher match, String url) {
			return match.group();
		}
	};
	/**
	 * Both arrays are read at indexes 0 and 1; sizePortrait[0] is a divisor in getView, so it must
	 * be non-zero.
	 */
	private int[] sizePicture;
	private int[] sizePortrait;
	private FontUtil mFontUtil;
	/**
	 * Lets the adapter avoid keeping the activity alive; get() is called without a null check, so
	 * every method assumes the activity still exists.
	 */
	private WeakReference<Activity> mWeakReference;

	/**
	 * Leaves news, inflater and the activity reference unset, so getCount, getView and the click
	 * handlers need the two-argument constructor.
	 */
	public PostHomeAdapter() {

	}

	public PostHomeAdapter(Activity activity, List<Json_New> news) {
		this.mWeakReference = new WeakReference<Activity>(activity);
		this.news = news;
		this.mImageWidth = CommonUtils.dip2px(activity, 200);
		this.inflater = LayoutInflater.from(mWeakReference.get());
		// Loading, empty-URL and failed loads all show the same placeholder; images are cached in
		// memory and on disk, and RGB_565 stores two bytes per pixel.
		this.optionsPortrait = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_place_holder)
				.showImageForEmptyUri(R.drawable.home_place_holder)
				.showImageOnFail(R.drawable.home_place_holder).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.optionsImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo_playboy_fragrance)
				.showImageForEmptyUri(R.drawable.logo_playboy_fragrance)
				.showImageOnFail(R.drawable.logo_playboy_fragrance).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		this.res = mWeakReference.get().getResources();
		sizePicture = LoginInfos.get(mWeakReference.get()).getPhotoContestSize();
		sizePortrait = LoginInfos.get(mWeakReference.get()).getPlaceHolderSize();
		mFontUtil = FontUtil.getInstance(mWeakReference.get());
		// Created once and reused for every report request.
		mProgressDialog = new ProgressDialog(activity);
	}

	public List<Json_New> getList() {

		return this.news;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {

		// Rows are never looked up by item or id; each clickable view carries its post data in its
		// tag instead.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final Json_New newItem = news.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Both layouts must contain every id looked up below, or the findViewById results are
			// null.
			if (ApplicationProject.sIsIndonesia) {
				convertView = inflater.inflate(R.layout.item_status_post, null);
			} else {
				convertView = inflater.inflate(R.layout.item_status_post_sin, null);
			}

			holder.ivPortrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.ivPicture = (ImageView) convertView
					.findViewById(R.id.iv_news_content_picture);
			holder.ivShare = (ImageView) convertView.findViewById(R.id.iv_share);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tvNewsName = (TextView) convertView.findViewById(R.id.tv_news_name);
			holder.tvNewsContent = (TextView) convertView
					.findViewById(R.id.tv_news_content);
			holder.tvNewsPublishInfo = (TextView) convertView
					.findViewById(R.id.tv_news_publish_info);
			holder.tvNewsLike = (TextView) convertView.findViewById(R.id.tv_news_like);
			holder.tvNewsLink = (TextView) convertView.findViewById(R.id.tv_news_link);
			holder.tvNewsWhoLikes = (TextView) convertView
					.findViewById(R.id.tv_news_like_count);
			holder.tvWithFollowers = (TextView) convertView
					.findViewById(R.id.tv_with_followers);
			holder.ivReport = (ImageView) convertView.findViewById(R.id.iv_report);

			// The picture is a fixed mImageWidth wide, with height scaled by
			// sizePortrait[1]/sizePortrait[0]; with width 400 and sizes {300, 450}, height is
			// 400*450/300 = 600. Multiplying before dividing keeps integer precision.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mImageWidth, mImageWidth * sizePortrait[1] / sizePortrait[0]);
			params.topMargin = CommonUtils.dip2px(mWeakReference.get(), 10f);
			holder.ivPicture.setLayoutParams(params);

			// The cast requires the portrait's parent in both layouts to be a LinearLayout; height
			// comes from index 0 and width from index 1.
			LinearLayout.LayoutParams paraPortrait = (LinearLayout.LayoutParams) holder.ivPortrait
					.getLayoutParams();
			paraPortrait.height = sizePortrait[0];
			paraPortrait.width = sizePortrait[1];

			holder.ivPortrait.setLayoutParams(paraPortrait);

			// The holder is stored on the row so a recycled convertView gets its views back
			// without new lookups.
			convertView.setTag(holder);

			// Fonts are set only when a row is inflated, because a recycled view keeps its
			// typeface.
			holder.tvNewsName.setTypeface(mFontUtil
					.getFont("AvenirLTStd-Black.otf"));
			holder.tvNewsContent.setTypeface(mFontUtil
					.getFont("AvenirLTStd-Book.otf"));
			holder.tvNewsPublishInfo.setTypeface(mFontUtil
					.getFont("AvenirLTStd-Book.otf"));
			holder.tvWithFollowers.setTypeface(mFontUtil
					.getFont("AvenirLTStd-Book.otf"));
			holder.tvNewsLink.setTypeface(mFontUtil
					.getFont("AvenirLTStd-Book.otf"));
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows may come from either kind of post, so both branches set the background and
		// the portrait listener explicitly.
		if ("brand".equals(newItem.mbr_type)) {
			if (ApplicationProject.sIsIndonesia) {
				convertView
						.setBackgroundResource(R.drawable.newsfeed_pb_container_plain);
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

		// Only the logged-in member's own posts show the delete icon.
		if (LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id
				.equals(newItem.mbr_id)) {
			holder.ivDelete.setVisibility(View.VISIBLE);
		} else {
			holder.ivDelete.setVisibility(View.GONE);
		}

		// Loads the portrait asynchronously; an empty URL sets the placeholder directly so a
		// recycled row doesn't keep an old image.
		if (!TextUtils.isEmpty(newItem.mbr_logo)) {
			imageLoader.displayImage(newItem.mbr_logo, holder.ivPortrait,
					optionsPortrait, animateFirstListener);
		} else {
			holder.ivPortrait.setImageResource(R.drawable.home_place_holder);
		}
		if (newItem.media != null) {
			if (!TextUtils.isEmpty(newItem.media.med_default_url)) {
				holder.ivPicture.setVisibility(View.VISIBLE);
				imageLoader.displayImage(newItem.media.med_default_url,
						holder.ivPicture, optionsImage, animateFirstListener);
			} else {
				holder.ivPicture.setVisibility(View.GONE);
			}
			// The large URL, when present, is the tag that onClick opens in the picture detail
			// screen.
			if (!TextUtils.isEmpty(newItem.media.med_large_url)) {
				holder.ivPicture.setTag(newItem.media.med_large_url);
			}
		} else {
			holder.ivPicture.setVisibility(View.GONE);
		}
		holder.tvNewsName.setText(newItem.mbr_firstname);
		holder.tvNewsContent.setText(newItem.nws_text);

		if (newItem.weblink == null) {
			holder.tvNewsLink.setVisibility(View.GONE);
		} else {
			holder.tvNewsLink.setVisibility(View.VISIBLE);
			// The weblink is parsed as HTML, and the movement method makes its anchors respond to
			// taps.
			holder.tvNewsLink.setText(Html.fromHtml(newItem.weblink));
			holder.tvNewsLink.setMovementMethod(LinkMovementMethod.getInstance());
		}
		holder.tvNewsWhoLikes.setText(newItem.nws_like);
		holder.tvComment.setText(newItem.commentCount);

		// Listeners are set on every bind, and the tags below tell onClick which post a tap
		// belongs to.
		holder.tvNewsLike.setOnClickListener(this);
		holder.tvNewsWhoLikes.setOnClickListener(this);
		holder.ivPicture.setOnClickListener(this);
		holder.tvComment.setOnClickListener(this);
		holder.ivShare.setOnClickListener(this);
		holder.ivDelete.setOnClickListener(this);
		// onClick casts each tag to a fixed type: member id String here, Json_New for like, share,
		// delete and report, news id String for like count and comment. Keep both sides in step.
		holder.ivPortrait.setTag(newItem.mbr_id);
		holder.tvNewsLike.setTag(newItem);
		holder.tvNewsWhoLikes.setTag(newItem.nws_id);
		holder.tvComment.setTag(newItem.nws_id);
		holder.ivShare.setTag(newItem);
		holder.ivDelete.setTag(newItem);
		// The report icon appears only on non-brand posts written by someone else.
		if (!newItem.mbr_type.equals("brand")
				&& !LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id
						.equals(newItem.mbr_id)) {
			holder.ivReport.setTag(newItem);
			holder.ivReport.setVisibility(View.VISIBLE);
			holder.ivReport.setOnClickListener(this);
		} else {
			holder.ivReport.setVisibility(View.GONE);
		}
		Drawable like = null;
		if (newItem.isliked) {
			like = res.getDrawable(R.drawable.icon_heart_on);
		} else {
			like = res.getDrawable(R.drawable.icon_heart_off);
		}
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
		// to its intrinsic minimum size first.
		like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
		holder.tvNewsLike.setCompoundDrawables(like, null, null, null);
		Date now = Calendar.getInstance().getTime();

		// The line shows relative time, then two spaces and the address if one exists; if the date
		// fails to parse, the trace is printed and the row keeps its earlier text.
		try {
			Date publishTime = LoginInfos.get(mWeakReference.get()).formatNormal
					.parse(newItem.nws_date);
			String dateCompare = GeneralTools.twoDateDistance(
					mWeakReference.get(), publishTime, now);
			if (!TextUtils.isEmpty(newItem.nws_address)) {
				holder.tvNewsPublishInfo
						.setText(dateCompare + "  " + newItem.nws_address);
			} else {
				holder.tvNewsPublishInfo.setText(dateCompare);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Shows the prefix followed by one name, or by the first two names joined by a comma and
		// followed by "..."; for [Ann, Bob, Cy] the text is prefix + "Ann,Bob...". Exactly two
		// names also get the ellipsis.
		if (newItem.with != null && newItem.with.size() > 0) {
			holder.tvWithFollowers.setVisibility(View.VISIBLE);
			StringBuilder sbWith = new StringBuilder();
			sbWith.append(mWeakReference.get().getString(R.string.text_with_my_friend));
			if (newItem.with.size() == 1) {
				String name = newItem.with.get(0).mbr_firstname;
				sbWith.append(name);
			} else {
				for (int i = 0; i < 2; i++) {
					String name = newItem.with.get(i).mbr_firstname;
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
		// Linkify runs first so its URL spans are already in the text that getClickablePart
		// copies; the hashtag spans are then added on top and set back as spannable text.
		Linkify.addLinks(holder.tvNewsContent, Linkify.WEB_URLS);
		holder.tvNewsContent.setMovementMethod(LinkMovementMethod.getInstance());
		holder.tvNewsContent.setText(
				getClickablePart(holder.tvNewsContent.getText()), TextView.BufferType.SPANNABLE);

		return convertView;
	}

	/**
	 * Copies the text, spans included, and marks each VALID_HASHTAG match with a clickable span
	 * and a bold span over the same range.
	 */
	private SpannableStringBuilder getClickablePart(final CharSequence news) {
		SpannableStringBuilder str = new SpannableStringBuilder(news);
		Matcher matcher = Regex.VALID_HASHTAG.matcher(news);
		while (matcher.find()) {
			final int start = matcher.start();
			final int end = matcher.end();
			str.setSpan(new NonUnderlinedClickableSpan() {

				// The casts assume the host is a HomeActivity inside a MainActivity; when tab
				// index 2 is current, the tag is trimmed, its '#' is removed and it is sent as the
				// search text, so " #sale" becomes "sale".
				@Override
				public void onClick(View widget) {
					// hashtag search only when the home tab is the current one
					if (((MainActivity) mWeakReference.get().getParent()).mTabHost
							.getCurrentTab() == 2) {
						// Offsets index the original sequence, which matches str because str was
						// built from it.
						CharSequence matchSequence = news.subSequence(start, end);
						((HomeActivity) mWeakReference.get()).homeFragment
								.setSearchText(matchSequence.toString().trim()
										.replace("#", ""));
					}
				}
			}, start, end, 0);
			str.setSpan(new StyleSpan(Typeface.BOLD), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return str;

	}

	class ViewHolder {
		ImageView ivPortrait;
		ImageView ivPicture;
		ImageView ivShare;
		ImageView ivDelete;
		ImageView ivReport;
		TextView tvNewsName;
		TextView tvNewsContent;
		TextView tvNewsPublishInfo;
		TextView tvNewsLike;
		TextView tvNewsWhoLikes;
		TextView tvNewsLink;
		TextView tvComment;
		TextView tvWithFollowers;
	}

	/**
	 * Empties the shared list and drops the inflater, so call it only once the list no longer
	 * displays this adapter.
	 */
	public void destoryAdapter() {

		this.inflater = null;
		this.news.clear();
	}

	@Override
	public void onClick(final View v) {
		String news_id = null;

		switch (v.getId()) {
		// Tapping one's own portrait switches MainActivity to tab 4; any other member's portrait
		// pushes a UserDetailFragment at the current stack level with mbr_id in the bundle.
		case R.id.iv_portrait:
			String mbr_id = (String) v.getTag();
			if (!TextUtils.isEmpty(mbr_id)) {
				if (LoginInfos.get(mWeakReference.get()).getLoginInfo().mbr_id
						.equals(mbr_id)) {
					if (mWeakReference.get().getParent() instanceof MainActivity) {
						((MainActivity) mWeakReference.get().getParent()).mTabHost
								.setCurrentTab(4);
					}
				} else {
					if (mWeakReference.get() instanceof AbstractTabActivity) {
						Bundle bundle = new Bundle();
						bundle.putString("mbr_id", mbr_id);
						((AbstractTabActivity) mWeakReference.get())
								.redirectFragmentToStack(UserDetailFragment
										.newInstance(((AbstractTabActivity) mWeakReference
												.get()).mStackLevel), bundle);
					}
				}
			}
			break;
		case R.id.iv_news_content_picture:
			String imageUrl = (String) v.getTag();
			// The tag is empty unless a large URL was bound, and then nothing opens.
			if (!TextUtils.isEmpty(imageUrl)) {
				Intent mIntent = new Intent(mWeakReference.get(),
						PictureDetailActivity.class);
				mIntent.putExtra("image_url", imageUrl);
				mWeakReference.get().startActivity(mIntent);
			}
			break;
		case R.id.tv_news_like:
			// The request is chosen by the current isliked flag; the flag and count change only
			// after the server reports success.
			final Json_New likeNews = (Json_New) v.getTag();
			if (!likeNews.isliked) {
				launchLikeTask(likeNews);
			} else {
				launchUnLikeTask(likeNews);
			}
			break;
		case R.id.tv_comment:
			news_id = (String) v.getTag();
			if (!TextUtils.isEmpty(news_id)) {
				Intent mIntent = new Intent(mWeakReference.get(), CommentActivity.class);
				mIntent.putExtra("news_id", news_id);
				mWeakReference.get().startActivity(mIntent);
			}
			break;
		case R.id.iv_share:
			Json_New shareNews = (Json_New) v.getTag();
			if (shareNews != null) {
				if (shareNews.media != null
						&& !TextUtils.isEmpty(shareNews.media.med_default_url)) {
					// Images are cached under folder + "newsId-<id>.jpg", so post 42 uses
					// "newsId-42.jpg"; an existing file is shared at once, otherwise it is
					// downloaded first.
					final String path = ApplicationProject.folder + "newsId-"
							+ shareNews.nws_id + ".jpg";
					File file = new File(path);
					if (!file.exists()) {
						downloadAndShare(v, shareNews.nws_text,
								shareNews.media.med_default_url, path);
						// Hiding the share icon blocks repeat taps while downloading; both
						// download callbacks show it again.
						v.setVisibility(View.INVISIBLE);
					} else {
						String uriString = GeneralTools.getUri(mWeakReference.get(),
								path);
						Uri uri = Uri.parse(uriString);
						share(shareNews.nws_text, uri);
					}
				} else {
					share(shareNews.nws_text, null);
				}
			}
			// Runs on every share tap, even when there is no post in the tag.
			ApplicationProject.REFRESH_LOCATION = false;
			break;
		case R.id.tv_news_like_count:
			((AbstractTabActivity) mWeakReference.get())
					.redirectFragmentToStack(LikeListFragment.newInstance(v.getTag()
							.toString()));
			break;
		case R.id.iv_report:
			Json_New reportNews = (Json_New) v.getTag();
			initPopupWindowReportConfirm(reportNews.mbr_firstname + " "
					+ reportNews.mbr_lastname, reportNews.mbr_id);
			break;
		case R.id.btn_popup_report_confirm:
			// The confirm button's tag holds the reported member's id, set in
			// initPopupWindowReportConfirm.
			String mbrId = (String) v.getTag();
			RadioGroup radioGroup = (RadioGroup) mReportDialog
					.findViewById(R.id.radioGroup1);
			int checkedId = radioGroup.getCheckedRadioButtonId();
			// With no reason chosen, -1 is returned and the dialog stays open.
			if (checkedId == -1) {
				break;
			}
			mReportDialog.dismiss();
			RadioButton radioButton = (RadioButton) mReportDialog
					.findViewById(checkedId);
			// Each radio button's tag holds the report type sent to the server.
			String type = radioButton.getTag().toString();
			launchReportTask(mbrId, mProgressDialog, type);
			mProgressDialog.show();
			break;
		case R.id.iv_delete:
			Json_New delNews = (Json_New) v.getTag();
			if (delNews != null) {
				initPopupWindow(delNews);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * ReportTask receives the progress dialog that onClick shows right after execute.
	 */
	private void launchReportTask(String id, ProgressDialog progressDialog, String type) {
		ReportTask mTask = new ReportTask(mWeakReference.get(), progressDialog);
		mTask.params
				.put("sso", LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		mTask.params.put("mbr_id", id);
		mTask.params.put("content", "News Feed");
		mTask.params.put("type", type);
		mTask.execute();
	}

	/**
	 * Builds a new dialog each time and replaces the field, which the confirm branch of onClick
	 * reads.
	 */
	private void initPopupWindowReportConfirm(String username, String mbrId) {
		mReportDialog = new Dialog(mWeakReference.get(),
				R.style.MyDialog);
		mReportDialog.setContentView(R.layout.dialog_report_against);
		TextView tvUsernameTextView = (TextView) mReportDialog
				.findViewById(R.id.tv_popup_report_user_name);
		tvUsernameTextView.setText(username);
		Button confirmButton = (Button) mReportDialog
				.findViewById(R.id.btn_popup_report_confirm);
		confirmButton.setOnClickListener(this);
		confirmButton.setTag(mbrId);
		mReportDialog.show();
	}

	/**
	 * The subclass sends its own GET with FinalHttp. On success the count string is parsed and
	 * incremented ("5" becomes "6"), the post is marked liked and rows rebind. A failure is only
	 * logged.
	 */
	private void launchLikeTask(final Json_New news) {

		NewsLikeTask task = new NewsLikeTask(mWeakReference.get()) {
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
						int likeNumber = Integer.parseInt(news.nws_like);
						news.nws_like = String.valueOf(likeNumber + 1);
						news.isliked = true;
						notifyDataSetChanged();

					}
				});

			}
		};
		// The URL and params are filled after construction and before execute, because the
		// overridden execute reads them.
		task.mUrl.append("https://mobile.example/webservices/").append("News_like/addLikeWithNewsId.php");
		task.params.put("sso",
				LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		task.params.put("nws_id", news.nws_id);
		task.execute();

	}

	/**
	 * Same flow as liking, except that super.execute() runs before the request and success
	 * decrements the count and clears isliked.
	 */
	private void launchUnLikeTask(final Json_New news) {
		NewsLikeTask task = new NewsLikeTask(mWeakReference.get()) {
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
						int likeNumber = Integer.parseInt(news.nws_like);
						news.nws_like = String.valueOf(likeNumber - 1);
						news.isliked = false;
						notifyDataSetChanged();
					}
				});

			}
		};
		task.mUrl.append("https://mobile.example/webservices/").append(
				"News_like/removeLikeWithNewsId.php");
		task.params.put("sso",
				LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		task.params.put("nws_id", news.nws_id);
		task.execute();
	}

	/**
	 * Sends the deletion; the row was already removed from the list by the confirm listener.
	 */
	private void launchDeleteTask(String newsId) {
		DeleteStatusPostTask task = new DeleteStatusPostTask(mWeakReference.get());
		task.params.put("sso",
				LoginInfos.get(mWeakReference.get()).getLoginInfo().sso_value);
		task.params.put("news_id", newsId);
		task.execute();
	}

	/**
	 * Keeps the last delete-confirmation dialog built by initPopupWindow.
	 */
	private Dialog dialog;
	/**
	 * Cancel only dismisses; the list is untouched.
	 */
	private DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}
	};

	/**
	 * The positive button carries the post to delete in its own listener instance.
	 */
	private void initPopupWindow(Json_New newItem) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mWeakReference.get());

		builder.setIcon(R.drawable.icon);
		builder.setTitle(mWeakReference.get().getString(R.string.popup_delete_post_title));
		builder.setMessage(R.string.popup_delete_post_content);

		builder.setNegativeButton(mWeakReference.get().getString(R.string.button_cancel),
				negative);

		builder.setPositiveButton(
				mWeakReference.get().getString(R.string.button_remove),
				new MyPositiveClickListener(newItem));
		dialog = builder.create();
		dialog.show();

	}

	private class MyPositiveClickListener implements DialogInterface.OnClickListener {
		private Json_New newItem;

		public MyPositiveClickListener(Json_New newItem) {
			this.newItem = newItem;
		}

		/**
		 * Removes the post and refreshes before the request is sent, so the row disappears at once
		 * whatever the server returns.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
			PostHomeAdapter.this.news.remove(newItem);
			PostHomeAdapter.this.notifyDataSetChanged();
			launchDeleteTask(newItem.nws_id);
		}
	}

	private void share(String content, Uri uri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if (uri != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("image/*");
			shareIntent.putExtra("sms_body", content);
		} else {
			shareIntent.setType("text/plain");
		}
		shareIntent.putExtra(Intent.EXTRA_TEXT, content);
		mWeakReference.get().startActivity(shareIntent);
	}

	private void downloadAndShare(final View view, final String content,
			String url, String localPath) {
		FinalHttp fh = new FinalHttp();

		// On success the file is shared only when getUri returns a non-empty string; both
		// callbacks make the share view visible again.
		fh.download(url, localPath, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {

				super.onSuccess(t);
				String uriString = GeneralTools.getUri(mWeakReference.get(),
						t.getAbsolutePath());
				if (!TextUtils.isEmpty(uriString)) {
					Uri uri = Uri.parse(uriString);
					share(content, uri);
				}
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				view.setVisibility(View.VISIBLE);
			}
		});
	}
}
