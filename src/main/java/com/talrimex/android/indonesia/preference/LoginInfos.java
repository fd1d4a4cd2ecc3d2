/*
 * Holds the logged-in member, read lazily from the "login" key of the shared preference file and
 * rewritten on every set or clear. It also carries helpers shared across screens: eight date
 * formats built once, screen width and height from the window manager, and the pixel sizes of
 * three default drawables. All of it lives on one process-wide instance obtained through get,
 * whose first call fixes the application context used by every later method.
 */
package com.talrimex.android.indonesia.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.json.Json_Member;

import java.text.SimpleDateFormat;

public class LoginInfos {

	private static LoginInfos M_TASK = null;
	public static final String ACCOUNT_PREFERENCE = "com.talrimex.android";
	public Context mContext;
	private Json_Member mLogin;
	
	/**
	 * Created once in the constructor with the device's default locale, so month and day names
	 * follow that locale. SimpleDateFormat is not thread-safe, and these instances are shared by
	 * every caller of the singleton.
	 */
	public SimpleDateFormat formatNormal;
	public SimpleDateFormat formatDisplay;
	public SimpleDateFormat formatDisplay_2;
	public SimpleDateFormat formatDisplay_3;
	public SimpleDateFormat formatDisplay_4;
	public SimpleDateFormat formatDisplay_5;
	public SimpleDateFormat formatDisplay_6;
	public SimpleDateFormat formatDisplay_facebook;
	
	private LoginInfos(Context context) {
		if (context != null) {
			mContext = context.getApplicationContext();
		}
		// The patterns differ in clock style. HH gives 24-hour time in formatNormal,
		// formatDisplay_4 and formatDisplay_5, while hh with aa in formatDisplay_3 gives 12-hour
		// time with an AM/PM marker.
		formatNormal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		formatDisplay = new SimpleDateFormat("E MMMM dd hh:mm:ss z yyyy");
		formatDisplay_2 = new SimpleDateFormat("E dd MMMM yyyy");
		formatDisplay_3 = new SimpleDateFormat("dd MMMM yyyy, hh:mmaa");
		formatDisplay_4 = new SimpleDateFormat("dd-MM-yyyy 'at' HH:mm:ss");
		formatDisplay_5 = new SimpleDateFormat("dd MMMM yyyy HH:mm");
		formatDisplay_6 = new SimpleDateFormat("yyyy-MM-dd");
		formatDisplay_facebook = new SimpleDateFormat("MM/dd/yyyy");
	}

	/**
	 * Creates the instance lazily; later calls ignore their context argument.
	 */
	public static LoginInfos get(Context context) {
		if (M_TASK == null) {
			M_TASK = new LoginInfos(context);
		}
		return M_TASK;
	}

	public Json_Member getLoginInfo() {
		if (mLogin == null) {
			this.getDataFromPreferences();
		}
		return mLogin;
	}

	private void getDataFromPreferences() {
		String jsonString = mContext.getSharedPreferences(ACCOUNT_PREFERENCE,
				Context.MODE_PRIVATE).getString("login", null);
		// A missing key gives a null string and a null parse result, which is replaced by an empty
		// Json_Member so getLoginInfo returns non-null.
		Json_Member info = JSON.parseObject(jsonString, Json_Member.class);
		if (info == null) {
			mLogin = new Json_Member();
		} else {
			mLogin = info;
		}
	}

	/**
	 * Commits synchronously. When mLogin is null, as after setLoginInfo(null), nothing is written
	 * and the next getLoginInfo reloads the stored member.
	 */
	public void saveDataToPreferences() {
		if (mLogin != null) {
			SharedPreferences settings = mContext.getSharedPreferences(
					ACCOUNT_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			String jsonString = JSON.toJSONString(mLogin);
			edit.putString("login", jsonString);
			edit.commit();
			edit.clear();
		}
	}

	// Ham tao ra doi tuong chua thong tin dang nhap
	public void clearMyConstants() {
		mLogin = new Json_Member();
		saveDataToPreferences();
		
	}

	// Ham luu doi tuong chua dang nhap
	public void setLoginInfo(Json_Member login) {
		mLogin = login;
		saveDataToPreferences();

	}
	
	/**
	 * Ham nay se lay gia tri width man hinh dang su dung
	 * */
	public int getScreenWidth(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Reads the default display from the window manager, so the value is in pixels for the
		// current orientation.
		int width = wm.getDefaultDisplay().getWidth();
		return width;
	}
	
	/**
	 * Ham nay se lay gia tri height man hinh dang su dung
	 * */
	public int getScreenHeight(){
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}
	
	/**
	 * 
	 * @return mang value 0 la height, value 1 la width
	 * @see home_place_holder
	 */
	public int[] getPlaceHolderSize(){
		int[] size = new int[2];
		// The cast requires home_place_holder to resolve to a BitmapDrawable; the sizes are those
		// of the decoded bitmap in pixels.
		Bitmap placeHolder = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.home_place_holder)).getBitmap();
		// Lay height-
		size[0] = placeHolder.getHeight();
		size[1] = placeHolder.getWidth();
		
		return size;
	}
	
	/**
	 * 
	 * @return mang value 0 la height, value 1 la width
	 * @see profile_pict_default
	 */
	public int[] getProtraitSize(){
		int[] size = new int[2];
		Bitmap protraitDefault = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.profile_pict_default)).getBitmap();
		// Lay height-
		size[0] = protraitDefault.getHeight();
		size[1] = protraitDefault.getWidth();
		
		return size;
	}
	
	/**
	 * 
	 * @return mang value 0 la height, value 1 la width
	 * @see logo_playboy_fragrance 
	 */
	public int[] getPhotoContestSize(){
		// Works the same way as the other size helpers, for the photo-contest default drawable
		// named above.
		int[] size = new int[2];
		Bitmap photoContestDefault = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.logo_playboy_fragrance)).getBitmap();
		// Lay height-
		size[0] = photoContestDefault.getHeight();
		size[1] = photoContestDefault.getWidth();
		
		return size;
	}
	
}
