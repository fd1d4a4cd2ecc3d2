/*
 * Base class for tab screens: on creation it registers the activity with ApplicationProject and
 * creates a GoogleAnalyticsHelper for subclasses. Its helper methods add or replace fragments in
 * the simple_fragment container and push each transaction onto the back stack. A back key press
 * with an empty back stack opens a quit dialog, while other key presses go to the default
 * handling. onBackPressed first offers the press to the last fragment passed to a helper if it is
 * a PhotoContestFragment.
 */
package com.talrimex.android.indonesia.activity.tab;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.activity.game.PhotoContestFragment;
import com.talrimex.android.indonesia.common.FaceBookFragmentActivity;
import com.talrimex.android.indonesia.util.GoogleAnalyticsHelper;

/**
 * Description: 所有Tab Activity的父类
 */
public class AbstractTabActivity extends FaceBookFragmentActivity{
	/**
	 * Starts at 1 and only replaceFragmentToStack changes it, by adding one; nothing in this class
	 * lowers it when fragments are popped.
	 */
	public int mStackLevel = 1;
	
	private Dialog dialog;
	/**
	 * Last fragment passed to a redirect or replace helper. It is not updated when the back stack
	 * pops, so it can differ from the fragment on screen.
	 */
	private Fragment  mFragment;
	
	public GoogleAnalyticsHelper  mGoogleAnalyticsHelper;

	/**
	 * 加入每个Activity到List
	 */
    @Override
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
    	ApplicationProject.getInstance().addActivity(this);
    	
    	// Google Analytics Helper
    	mGoogleAnalyticsHelper = new GoogleAnalyticsHelper(this);
    }
    
    /**
     * 点击Back Key且没有Fragment可返回时，弹出退出popup
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag = true; 
        // The quit dialog opens only when no fragment transaction is left to pop; otherwise the
        // default handling runs and its result is returned.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && getSupportFragmentManager().getBackStackEntryCount() == 0) { 

    		dialog = new Dialog(this, R.style.MyDialog);
    		dialog.setContentView(R.layout.dialog_quit);
    		
    		dialog.findViewById(R.id.btn_popup_quit_yes).setOnClickListener(mOnClickListener);
    		dialog.findViewById(R.id.btn_popup_quit_no).setOnClickListener(mOnClickListener);
    		
    		dialog.show();
        } else { 
            flag = super.onKeyDown(keyCode, event); 
        } 
        return flag; 
    } 
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_popup_quit_yes :
				dialog.dismiss();
				// Yes opens the home screen rather than finishing this activity, so the app's task
				// stays alive behind it.
				Intent i = new Intent(Intent.ACTION_MAIN);  
                i.addCategory(Intent.CATEGORY_HOME);  
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                startActivity(i); 
				break;
			case R.id.btn_popup_quit_no :
				dialog.dismiss();
				break;
			}
		}
	};
	
    public void redirectFragmentToStack(Fragment newFragment) {  
    	mFragment = newFragment;
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    // Add this fragment to the simple_fragment view,  
	    // and add the transaction to the back stack 

	    ft.add(R.id.simple_fragment, newFragment);  
	    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);  
	    ft.addToBackStack(null);  
	    // Commit the transaction  
	    ft.commit();  
    }
    
    public void redirectFragmentToStack(Fragment newFragment, Bundle bundle){
    	mFragment = newFragment;
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    // Add this fragment to the simple_fragment view,  
	    // and add the transaction to the back stack 
	    newFragment.setArguments(bundle);
	    ft.add(R.id.simple_fragment, newFragment);  
	    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);  
	    ft.addToBackStack(null);  
	    
	    // Commit the transaction
	    ft.commitAllowingStateLoss(); 
    }
    
    public void replaceFragmentToStack(Fragment newFragment) {
    	mFragment = newFragment;
    	mStackLevel++;
	    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    // Replace whatever is in the simple_fragment view with this fragment,  
	    // and add the transaction to the back stack 
	    ft.replace(R.id.simple_fragment, newFragment);  
	    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);  
	    ft.addToBackStack(null);  
	    // Commit the transaction
	    ft.commit();  
    }
    
    @Override
    public void onBackPressed() {
    	// PhotoContestFragment.onBackPressed returning true means it handled the press; in every
    	// other case the default back handling runs.
    	if (mFragment != null && mFragment instanceof PhotoContestFragment && ((PhotoContestFragment)mFragment).onBackPressed()) {
    		// Back press already handled by the fragment
    	} else {
    		super.onBackPressed();
    	}
    }
}
