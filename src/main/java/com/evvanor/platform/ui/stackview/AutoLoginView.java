/*
 * Shows the remembered user with a loading animation and logs in again in the background with the
 * stored session. The constructor posts autoLogin to the view's queue; autoLogin starts an
 * AsyncTask whose background step calls the synchronous login and whose onPostExecute passes the
 * result to shared handling in mode 6. When that returns false, switchAccount clears the global
 * session and fires a synthetic click tagged 11 through the listener. The isSwitched flag, set by
 * switchAccount and cancelTask, stops any later autoLogin call from starting a task.
 */
package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.entry.Session;
import com.evvanor.utils.futils.Logger;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.utils.futils.FLogger;

import java.util.concurrent.Executors;

public class AutoLoginView extends BaseStackView {

    private AsyncTask<Integer, Void, String> autoLoginTask;
    private View.OnClickListener listener;
    /**
     * Kept so the AsyncTask, which takes no activity argument, can reach the API client and result
     * handling.
     */
    private Activity mContext;
    /**
     * Only set to true in this class, so once switching or cancelling has happened autoLogin never
     * runs again on this instance.
     */
    private boolean isSwitched;

    public AutoLoginView(final Activity context, View.OnClickListener listener) {
        super(context, "gowan_login_auto");
        this.listener = listener;
        mContext = context;
        initView(context, listener);
        // Posting defers the login until the current message is done, so construction finishes
        // before the request starts.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                autoLogin(context);
            }
        });
    }

    private void initView(Activity context, View.OnClickListener listener) {
        TextView userNameView = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_auto_username"));
        ImageView userIconView = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_auto_usericon"));
        if (GowanService.mSession != null) {
            userNameView.setText(GowanService.mSession.userName);
        }
        ImageView loading = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_loading_img"));

        // Assumes the loading image's drawable is an AnimationDrawable; any other drawable fails
        // this cast.
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
        animationDrawable.start();
        TextView changeAccount = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_auto_change_account"));
        changeAccount.setTag(1);
        changeAccount.setOnClickListener(listener);
    }

    public void autoLogin(final Activity context) {
        if(isSwitched){
            return;
        }
        autoLoginTask = new AutoLogin();
        // Each call creates a new cached thread pool for the task.
        autoLoginTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void switchAccount(Activity context) {
        FLogger.d("切换帐号");
        isSwitched = true;
        if (autoLoginTask != null) {
            // For a cancelled AsyncTask, onCancelled runs instead of onPostExecute, so a cancelled
            // login cannot trigger switchAccount again.
            autoLoginTask.cancel(true);
        }
        // Global login state is cleared before reloading users, so autoLoadUser and the listener
        // see no active session.
        GowanService.isLogin = false;
        GowanService.mSession = null;
        GowanService.autoLoadUser(context);
        // A throwaway view tagged 11 sends this action through the same listener branch as the
        // register views' login buttons.
        View view = new View(context);
        view.setTag(11);
        view.setOnClickListener(listener);
        view.performClick();
    }

    public void cancelTask(){
        isSwitched = true;
        if (autoLoginTask != null) {
            autoLoginTask.cancel(true);
        }
    }

    class AutoLogin extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            Session session = GowanService.mSession;
            if (session == null) {
                // Without a session, an empty string becomes the result that onPostExecute passes
                // to result handling.
                return "";
            }
            FLogger.d("自动登录");
            // Uses the blocking login overload that returns the result string, unlike the callback
            // form used by the other views.
            return ApiClient.getInstance(mContext).login(session.userName, session.password);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread; a false return from result handling in mode 6
            // falls back to switching accounts.
            if (!dealLoginOrRegisterResult(6, mContext, result, listener)) {
                Logger.d("onPostExecute");
                switchAccount(mContext);
            }
        }
    }
}
