/*
 * Base activity that creates an analytics helper in onCreate for its subclasses and stacks
 * fragments onto the user_fragment container with back-stack entries.
 */
package com.talrimex.android.indonesia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.common.FaceBookFragmentActivity;
import com.talrimex.android.indonesia.util.GoogleAnalyticsHelper;

public class BaseGeneralActivity extends FaceBookFragmentActivity {
    
    public int mStackLevel = 1;
    public GoogleAnalyticsHelper mGoogleAnalyticsHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleAnalyticsHelper = new GoogleAnalyticsHelper(this);
    }
    
    /**
     * The fragment is added, not replaced, so earlier fragments stay underneath and Back pops the
     * new one. commitAllowingStateLoss lets the commit proceed even after state has been saved, at
     * the cost that this transaction may not be restored.
     */
    public void redirectFragmentToStack(Fragment newFragment, Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        newFragment.setArguments(bundle);
        ft.add(R.id.user_fragment, newFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(null);
        try {
            ft.commitAllowingStateLoss();            
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", e.getMessage());
        }
    }
    
}
