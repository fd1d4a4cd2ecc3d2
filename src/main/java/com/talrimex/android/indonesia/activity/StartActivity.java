/*
 * Entry screen with four sign-in and sign-up buttons, whose Facebook session state is kept in step
 * with the activity through UiLifecycleHelper. When launched with an exit extra, onCreate shuts
 * the app down instead; otherwise it builds the UI and may open a country picker. Confirming that
 * picker runs launchSignInWithFacebookTask, which fills a SignInWithFacebookTask from the current
 * Facebook user and then resolves the profile picture URL in GetRedirectUrlTask. The login request
 * runs only after that lookup returns. The mLoginTask field and the selected index carry state
 * between these steps.
 */
package com.talrimex.android.indonesia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.talrimex.android.indonesia.ApplicationProject;
import com.talrimex.android.indonesia.R;
import com.talrimex.android.indonesia.chat.util.FacebookUtil;
import com.talrimex.android.indonesia.impl.StartActivityImpl;
import com.talrimex.android.indonesia.preference.LoginInfos;
import com.talrimex.android.indonesia.preference.ProjectInfos;
import com.talrimex.android.indonesia.task.SignInWithFacebookTask;
import com.talrimex.android.indonesia.util.CommonUtils;
import com.talrimex.android.indonesia.util.FontUtil;

import java.text.ParseException;
import java.util.Date;

public class StartActivity extends BaseGeneralActivity {
    /**
     * Created in onCreate and fed the lifecycle callbacks below; it stays null when onCreate takes
     * the exit path.
     */
    private UiLifecycleHelper uiLifecycleHelper;
    public FacebookUtil mFacebookUtil;
    /**
     * Built by launchSignInWithFacebookTask and executed later from
     * GetRedirectUrlTask.onPostExecute, so it must be set before that task finishes.
     */
    private SignInWithFacebookTask mLoginTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                String exit = bundle.getString("exit");
                // An "exit" extra equal to "exit" ends the application and returns before any
                // window setup, so uiLifecycleHelper is never created. Finishing inside onCreate
                // makes the platform skip onStart through onStop and go straight to onDestroy, and
                // its null check covers this case.
                if ("exit".equals(exit)) {
                    ApplicationProject.getInstance().exit();
                    finish();
                    return;
                }
            }
        }
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start);

        mFacebookUtil = new FacebookUtil(this);
        // The helper routes Facebook session changes to the FacebookUtil callback; its onCreate
        // must be forwarded before the session is used.
        uiLifecycleHelper = new UiLifecycleHelper(this, mFacebookUtil.callback);
        uiLifecycleHelper.onCreate(savedInstanceState);
        initView();
        // Only a true facebookCountry extra opens the country picker, and it is shown after
        // initView so the layout already exists.
        if (mIntent != null && mIntent.getBooleanExtra("facebookCountry", false)) {
            showDialog(DIALOG);
        }
    }

    private void initView() {
        // One StartActivityImpl supplies the single click listener shared by all four buttons, and
        // that listener tells them apart itself.
        StartActivityImpl mStartActivityImpl = new StartActivityImpl(this);
        mStartActivityImpl.setFacebookUtil(mFacebookUtil);
        FontUtil mFontUtil = FontUtil.getInstance(StartActivity.this);
        Button btnFacebookSignIn = (Button) findViewById(R.id.btn_facebook_sign_in);
        Button btnInstagramSignIn = (Button) findViewById(R.id.btn_instagram_sign_in);
        Button btnGoToSignUp = (Button) findViewById(R.id.btn_go_to_sign_up);
        Button btnGoToSignIn = (Button) findViewById(R.id.btn_go_to_sign_in);
        Bitmap placeHolder = ((BitmapDrawable) ((BitmapDrawable) getResources()
                .getDrawable(R.drawable.butt_signup_facebook))).getBitmap();

        ViewGroup.LayoutParams paraSignUp = btnGoToSignUp.getLayoutParams();
        // Each of the two lower buttons gets half the width of the Facebook button image less 20
        // pixels, so both fit side by side under it. With a 600-pixel-wide image, each becomes 280
        // pixels wide.
        paraSignUp.width = (placeHolder.getWidth() / 2) - 20;
        btnGoToSignUp.setLayoutParams(paraSignUp);
        ViewGroup.LayoutParams paraSignIn = btnGoToSignIn.getLayoutParams();
        paraSignIn.width = (placeHolder.getWidth() / 2) - 20;
        btnGoToSignIn.setLayoutParams(paraSignIn);
        btnFacebookSignIn.setOnClickListener(mStartActivityImpl.mClickListener);
        btnInstagramSignIn.setOnClickListener(mStartActivityImpl.mClickListener);
        btnGoToSignUp.setOnClickListener(mStartActivityImpl.mClickListener);
        btnGoToSignIn.setOnClickListener(mStartActivityImpl.mClickListener);

        btnFacebookSignIn.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        btnInstagramSignIn.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        btnGoToSignUp.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
        btnGoToSignIn.setTypeface(mFontUtil.getFont("AvenirLTStd-Black.otf"));
    }

    public static final int DIALOG = 1;
    private int selected = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG:
                String[] countries;
                // The Indonesia build offers one fixed entry. Other builds take the names from the
                // project country list in its order, so an index into this array is also an index
                // into that list.
                if (ApplicationProject.sIsIndonesia) {
                    countries = new String[1];
                    countries[0] = "Indonesia";
                } else {
                    int count = ProjectInfos.get(this).getProjectInfo().countries.size();
                    countries = new String[count];
                    for (int i = 0; i < count; i++) {
                        countries[i] = ProjectInfos.get(this).getProjectInfo().countries.get(i).cty_name;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.icon);
                builder.setTitle(getString(R.string.text_choose_country));

                // Item 0 starts checked and selected starts at 0, so confirming without a tap
                // picks the first country; each tap only records the index.
                builder.setSingleChoiceItems(countries, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                });

                builder.setPositiveButton(getString(R.string.button_confirm), new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen index is read later by launchSignInWithFacebookTask
                                // when it sets cty_id.
                                launchSignInWithFacebookTask();
                            }
                        });
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    /**
     * Copies the logged-in Facebook user from ApplicationProject.me into the login request
     * parameters. email, facebookId, cty_id and dev_uuid are always put, while name, gender and
     * birthday are put only when non-empty. No request is sent here: the picture URL is resolved
     * first, and GetRedirectUrlTask then runs the request.
     */
    public void launchSignInWithFacebookTask() {
        GraphUser me = ApplicationProject.me;
        String email = me.getProperty("email").toString();
        String userId = me.getId();
        String firstName = me.getFirstName();
        String lastName = me.getLastName();
        String gender = me.getProperty("gender") != null ? me.getProperty("gender").toString() : null;
        String birthday = me.getBirthday();
        // Graph picture URL for the large profile image; it goes through a redirect lookup so the
        // final image address is what gets sent.
        String portrait = "http://graph.facebook.com/" + me.getId()
                + "/picture?type=large";

        mLoginTask = new SignInWithFacebookTask(this);
        mLoginTask.mUrl.append("https://mobile.app-backend.example/webservices/").append(
                "Member/ConnectWithFacebook.php");
        mLoginTask.params.put("email", email);
        mLoginTask.params.put("facebookId", userId);
        if (!TextUtils.isEmpty(firstName)) {
            mLoginTask.params.put("firstname", firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            mLoginTask.params.put("lastname", lastName);
        }

        if (!TextUtils.isEmpty(gender)) {
            mLoginTask.params.put("gender", gender);
        }

        // The birthday is converted from the Facebook date format to the app's normal format
        // through the two LoginInfos formatters. If parsing fails, the stack trace is printed and
        // the birthday parameter is left out.
        if (!TextUtils.isEmpty(birthday)) {
            Date date;
            try {
                date = LoginInfos.get(this)
                        .formatDisplay_facebook.parse(birthday);
                String birth = LoginInfos.get(this).formatNormal.format(date);
                mLoginTask.params.put("birthday", birth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The Indonesia build sends the fixed id shown. Other builds send the id of the country at
        // index selected in the project country list.
        if (ApplicationProject.sIsIndonesia) {
            mLoginTask.params.put("cty_id", "100");
        } else {
            mLoginTask.params.put("cty_id", ProjectInfos
                    .get(this).getProjectInfo().countries.get(selected).cty_id);
        }
        mLoginTask.params.put("dev_uuid", ApplicationProject.getUDID(this));
        // Runs the redirect lookup off the main thread; the login request starts only from its
        // onPostExecute.
        new GetRedirectUrlTask().execute(portrait);
    }

    @Override
    public void onResume() {
        super.onResume();
        uiLifecycleHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiLifecycleHelper != null) {
            uiLifecycleHelper.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports this screen to analytics each time it becomes visible; onStop dispatches the
        // queued data.
        mGoogleAnalyticsHelper.trackScreen("start_page");
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleAnalyticsHelper.dispatchTracker();
        uiLifecycleHelper.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back opens the home screen instead of finishing, so this activity stays in the task and
        // is not destroyed.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    /**
     * Resolves a URL to its redirect target in the background, then completes and starts the
     * pending login request on the main thread.
     */
    class GetRedirectUrlTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String shortUrl = params[0];
            return CommonUtils.getRedirectUrl(shortUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Whatever getRedirectUrl returned is stored as facebookPicture before the login task
            // executes.
            mLoginTask.params.put("facebookPicture", s);
            mLoginTask.execute();
        }
    }
}
