package com.talrimex.android.indonesia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.adapter.StickPagerAdapter;
import com.talrimex.android.indonesia.adapter.StickerGridViewAdapter;
import com.talrimex.android.indonesia.json.Json_Sticker_Category_Model;
import com.talrimex.android.indonesia.util.StickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * The message box under the chat and comment lists: the text field (et_msg), the send button
 * (btn_msg_send) and a sticker button that opens a pager of the downloaded sticker categories.
 * A picked sticker goes into the text as its code "[code]", drawn as the sticker's image.
 */
public class StickerLayout extends LinearLayout {
	private final EditText mEtMsg;
	private final ViewPager mPager;
	private final List<Json_Sticker_Category_Model> mCategories = new ArrayList<Json_Sticker_Category_Model>();

	public StickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.sticker_layout, this, true);
		mEtMsg = (EditText) findViewById(R.id.et_msg);
		mPager = (ViewPager) findViewById(R.id.sticker_layout_pager);
		findViewById(R.id.sticker_layout_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A second tap closes the pager; the keyboard is not brought back.
				if (mPager.getVisibility() == View.VISIBLE) {
					mPager.setVisibility(View.GONE);
				} else {
					// Order matters: hideKeyboard also hides the pager, so it must run before
					// showStickers shows it.
					hideKeyboard();
					showStickers();
				}
			}
		});
	}

	/** The message as typed, each sticker written as its code in brackets. */
	public String getMsgCode() {
		// toString drops the image spans, so each sticker comes out as its "[code]" text.
		return mEtMsg.getText().toString();
	}

	/**
	 * Hides the soft keyboard and the sticker pager; true when the pager was open, so that the
	 * back key only closes it.
	 */
	public boolean hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
		boolean open = mPager.getVisibility() == View.VISIBLE;
		mPager.setVisibility(View.GONE);
		return open;
	}

	/** Opens the pager with one page for each category whose stickers are in the cache. */
	private void showStickers() {
		// Rebuilt on each open, so newly downloaded categories appear. Only categories with a
		// folder are kept, and the pager's page index is their index here.
		mCategories.clear();
		List<Json_Sticker_Category_Model> all = FinalDb.create(getContext()).findAll(Json_Sticker_Category_Model.class);
		if (all != null) {
			for (Json_Sticker_Category_Model category : all) {
				if (new File(StickerUtils.getStickerCategoryFolderById(getContext(), category.getSequence())).isDirectory()) {
					mCategories.add(category);
				}
			}
		}
		mPager.setAdapter(new StickPagerAdapter(getContext(), mCategories, mStickerClick));
		mPager.setVisibility(View.VISIBLE);
	}

	private StickerGridViewAdapter.StickerClickInterface mStickerClick = new StickerGridViewAdapter.StickerClickInterface() {
		@Override
		public void onStickerClick(String code) {
			String text = "[" + code + "]";
			SpannableString span = new SpannableString(text);
			File file = new File(StickerUtils.getStickerCategoryFolderById(getContext(),
					mCategories.get(mPager.getCurrentItem()).getSequence()), code);
			Drawable drawable = Drawable.createFromPath(file.getPath());
			if (drawable != null) {
				// The sticker is drawn 1.5 lines tall: a 40 px line gives a 60 px square. If the
				// file cannot be read, the plain "[code]" text goes in.
				int size = (int) (mEtMsg.getLineHeight() * 1.5f);
				drawable.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(drawable), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// With no cursor, the selection start is -1, so the sticker goes at the start. A
			// selected range is not replaced.
			mEtMsg.getText().insert(Math.max(0, mEtMsg.getSelectionStart()), span);
		}
	};
}
