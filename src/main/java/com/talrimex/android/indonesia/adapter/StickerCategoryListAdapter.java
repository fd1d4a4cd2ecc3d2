/*
 * Lists sticker categories with an icon, a name, a description and a button. The button shows
 * "completed" when the category icon file is on disk, "start" when the category is open, and
 * "locked" otherwise. Pressing start runs DownloadStickersByCategoryTask, which downloads the two
 * category icons and then each sticker found for the category in the local FinalDb table. Each
 * sticker is copied into the shared downloaded-stickers folder while the button shows progress as
 * current/total. On success the category is marked downloaded in shared preferences and an
 * unlock-history request is posted; on failure the button and the preference are reset.
 */
package com.talrimex.android.indonesia.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Sticker_Category;
import com.talrimex.android.indonesia.json.Json_Sticker_Model;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.task.AddStickerUnlockHistoryTask;
import com.talrimex.android.indonesia.util.SharedPreferenceUtils;
import com.talrimex.android.indonesia.util.StickerUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class StickerCategoryListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * FinalBitmap loads the category icons from their URLs into the row image views.
     */
    private FinalBitmap mFinalBitmap;
    private Activity mActivity;
    private ArrayList<Json_Sticker_Category> mCategories;
    /**
     * The game id is sent with each unlock-history request.
     */
    private String mGameId;

    public StickerCategoryListAdapter (Activity activity, ArrayList<Json_Sticker_Category> categories, String gameId) {
        super();
        mActivity = activity;
        mCategories = categories;
        mInflater = LayoutInflater.from(activity);
        mFinalBitmap = FinalBitmap.create(activity);

        mGameId = gameId;
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        final Json_Sticker_Category category = mCategories.get(position);
        if(view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_stick_category, null);
            viewHolder.logoImageView = (ImageView) view.findViewById(R.id.iv_logo);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.contentTextView = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.downloadButton = (Button) view.findViewById(R.id.download_button);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        mFinalBitmap.display(viewHolder.logoImageView, category.icon);
        viewHolder.titleTextView.setText(category.category_name);
        viewHolder.contentTextView.setText(category.info);
        // The category icon file on disk decides the "completed" state here, not the shared
        // preference that the task writes.
        String categoryPath = StickerUtils.getStickerCategoryFolderById(mActivity, category.id) + File.separator + "sticker_category_image_name";
        File file = new File(categoryPath);
        if(file.exists()) {
            viewHolder.downloadButton.setText(R.string.completed);
            viewHolder.downloadButton.setEnabled(false);
            viewHolder.downloadButton.setBackgroundResource(R.drawable.start_btn_disable);
        } else {
	        // Only a lock_status of exactly "open" enables downloading, and a null lock_status
	        // throws.
	        if (category.lock_status.equals("open")) {
	            viewHolder.downloadButton.setBackgroundResource(R.drawable.start_btn);
	            viewHolder.downloadButton.setText(R.string.start);
                viewHolder.downloadButton.setEnabled(true);
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each click starts a new task bound to this row's button, which the task
                        // then updates with progress and results.
                        new DownloadStickersByCategoryTask((Button)v, category).execute();
                    }
                });
	        } else {
	            viewHolder.downloadButton.setEnabled(false);
	            viewHolder.downloadButton.setText(R.string.locked);
	            viewHolder.downloadButton.setBackgroundResource(R.drawable.start_btn_disable);
	        }
        }
        return view;
    }

    /**
     * Sends the session value, game id and category id to the unlock-history endpoint. It is
     * called only from the success path of a download.
     */
    private void addUnlockHistory (int stickerCategoryId) {

        AddStickerUnlockHistoryTask task = new AddStickerUnlockHistoryTask(mActivity);
        task.mUrl.append("https://api.example/webservices/").
                append("Stickers/addUnlockHistory.php");

        String sOutput = LoginInfos.get(mActivity).getLoginInfo().sso_value;

        task.params.put("sso",
                sOutput);

        task.params.put("game_id", mGameId);
        task.params.put("stickers_category_id", String.valueOf(stickerCategoryId));
        task.execute();
    }

    /**
     * Resolves both paths canonically and returns true only when the file lies inside the folder.
     * For example, fileName "../x" resolves to the folder's parent and gives false. The separator
     * is appended so that a folder "/a/st" does not match "/a/stx/f", and an IOException also
     * gives false.
     */
    private static boolean isFileInFolder(String folder, String fileName) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder + File.separator + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    class ViewHolder {
        ImageView logoImageView;
        TextView titleTextView;
        TextView contentTextView;
        Button downloadButton;
    }

    class DownloadStickersByCategoryTask extends AsyncTask<Void, String, Void> {

        Button downloadButton;
        List<Json_Sticker_Model> stickers;
        Json_Sticker_Category category;
        /**
         * Set on the UI thread by onCancelled and read by onPostExecute to choose between the
         * success and failure branches.
         */
        boolean isCanceled;

        public DownloadStickersByCategoryTask(Button downloadButton,
                                              Json_Sticker_Category category) {
            super();
            this.downloadButton = downloadButton;
            this.category = category;

            // This runs in the constructor, on the UI thread at click time, and loads every
            // sticker row whose category matches category.id.
            FinalDb db = FinalDb.create(mActivity);
            stickers = db.findAllByWhere(Json_Sticker_Model.class,
                    "stickers_category = " + category.id);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows "0/N" on the button, for example "0/12", and disables the button so the same
            // download cannot be started twice.
            publishProgress("0" + "/" + stickers.size());
            downloadButton.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The normal category icon is fetched first and the pressed icon second; if either
            // fails, nothing else is downloaded.
            boolean success =
                    StickerUtils.downloadSticker(category.thumb_src,
                            StickerUtils.getStickerCategoryFolderById(mActivity, category.id),
                            "sticker_category_image_name");

            if(!success) {
                onCancelled();
            } else {
                success = StickerUtils.downloadSticker(category.thumb_inactive_src,
                        StickerUtils.getStickerCategoryFolderById(mActivity, category.id),
                        "sticker_category_pressed_image_name");

                if(!success) {
                    onCancelled();
                } else {
                    if(stickers != null) {
                        int size = stickers.size();
                        for(int i = 0; i< size; i++) {
                            // Progress is posted before each sticker is fetched, so the third of
                            // twelve shows "3/12".
                            updateProgress(i+1, size);
                            Json_Sticker_Model stickerModel = stickers.get(i);
                            String fileName = stickerModel.getStickers_code();
                            String url = stickers.get(i).getStickers_src();
                            // Each sticker code must resolve to a path inside both the category
                            // folder and the shared folder; otherwise the whole task stops before
                            // that file is written.
                            if (!isFileInFolder(StickerUtils.getStickerCategoryFolderById(mActivity, category.id), fileName)
                                    || !isFileInFolder(StickerUtils.getDownloadedStickersFolder(mActivity), fileName)) {
                                onCancelled();
                                return null;
                            }
                            success = StickerUtils.downloadSticker(url,
                                    StickerUtils.getStickerCategoryFolderById(mActivity, category.id),
                                    fileName);

                            if(!success) {
                                onCancelled();
                                return null;
                            } else {
                                // Copy the downloaded file to downloaded sticker folder
                                File dir = new File(StickerUtils.getDownloadedStickersFolder(mActivity));
                                // The shared folder is created on first use, so the copy below has
                                // a directory to write into.
                                if(!dir.exists() || !dir.isDirectory()) {
                                    dir.mkdirs();
                                }

                                File srcFile = new File(StickerUtils.getStickerCategoryFolderById(mActivity, category.id) +
                                        File.separator + fileName);

                                File destinationFile = new File(StickerUtils.getDownloadedStickersFolder(mActivity) +
                                        File.separator + fileName);
                                StickerUtils.copy(srcFile, destinationFile);
                            }
                        }
                    }
                }
            }
            return null;
        }

        public void updateProgress(int current, int total) {
            publishProgress(current + "/" + total);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            downloadButton.setText(values[0]);
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if(!isCanceled) {
                downloadButton.setText(R.string.completed);
                // Stores true under a key made from the category id, for example
                // "download_category_preference_key_7" for id 7.
                SharedPreferenceUtils.saveSharedPreference(mActivity,
                        "download_category_preference_name",
                        "download_category_preference_key_" + category.id, true);
                downloadButton.setEnabled(false);
                downloadButton.setBackgroundResource(R.drawable.start_btn_disable);

                // Add Unlock Sticker History
                addUnlockHistory(category.id);
            } else {
                Toast.makeText(mActivity, "Download failed, please try again.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
        	super.onCancelled();
        	
            // The state is changed on the UI thread because this method is also called from
            // doInBackground. It re-enables "start" and stores false for the category's
            // preference.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    isCanceled = true;
                    downloadButton.setEnabled(true);
                    downloadButton.setText(R.string.start);

                    SharedPreferenceUtils.saveSharedPreference(mActivity,
                            "download_category_preference_name",
                            "download_category_preference_key_" + category.id, false);
                    downloadButton.setBackgroundResource(R.drawable.start_btn);
                }
            });
        }
    }
}
