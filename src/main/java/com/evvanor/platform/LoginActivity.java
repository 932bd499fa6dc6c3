/*
 * Runs login and registration as a stack of BaseStackView screens inside one FrameLayout root.
 * onCreate starts with account login when the intent's type is 1 or there is no session, and with
 * auto login otherwise. Every screen gets this activity as its listener, and onClick switches on
 * the clicked view's Integer tag. A tag may push a screen, call an action on the top screen, open
 * a web page, or finish the activity. On TAG_LOGIN_SUCCESS the activity reads
 * GowanService.mSession, marks the SDK logged in, sends a JSON result to the stored login callback
 * and closes.
 */
package com.evvanor.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.evvanor.platform.api.Constants;
import com.evvanor.platform.entry.Session;
import com.evvanor.platform.sdkfuntion.pastelogin.PasteLoginApi;
import com.evvanor.platform.ui.stackview.AccountLoginView;
import com.evvanor.platform.ui.stackview.AccountRealNameRegisterView;
import com.evvanor.platform.ui.stackview.AccountRegisterView;
import com.evvanor.platform.ui.stackview.AutoLoginView;
import com.evvanor.platform.ui.stackview.BaseStackView;
import com.evvanor.platform.ui.stackview.PhoneLoginView;
import com.evvanor.platform.ui.stackview.PhoneRealNameRegisterView;
import com.evvanor.platform.ui.stackview.PhoneRegisterView;
import com.evvanor.platform.ui.stackview.RealNameView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The login and register screens, as a stack; one listener acts on the tags the screens set. */
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Screens, oldest first, with the last one attached to root; after onCreate the list always
     * holds at least one, so top() has an element.
     */
    private final ArrayList<BaseStackView> stack = new ArrayList<>();
    private FrameLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        setContentView(root);
        // Type 1 forces account login even when a saved session exists.
        if (getIntent().getIntExtra("type", 0) == 1 || GowanService.mSession == null) {
            push(new AccountLoginView(this, this));
        } else {
            push(new AutoLoginView(this, this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pasted account data is loaded on every resume and filled in only when account login is
        // the top screen.
        PasteLoginApi pasteLoginApi = PasteLoginApi.getInstance(this);
        pasteLoginApi.loadAccountPwd(this);
        String data = pasteLoginApi.getAccountPwd(this);
        if (!TextUtils.isEmpty(data) && top() instanceof AccountLoginView) {
            ((AccountLoginView) top()).pasteLoginDataInView(data);
        }
    }

    private BaseStackView top() {
        return stack.get(stack.size() - 1);
    }

    /**
     * Swaps root's single child for the new screen; the old screen stays on the stack so back can
     * return to it.
     */
    private void push(BaseStackView view) {
        stack.add(view);
        root.removeAllViews();
        root.addView(view);
    }

    /** Account login as the only screen. */
    private void showAccountLogin() {
        // A running auto-login task is cancelled before its screen is dropped.
        if (top() instanceof AutoLoginView) {
            ((AutoLoginView) top()).cancelTask();
        }
        // Clearing first leaves account login as the only screen, so back from it finishes the
        // activity.
        stack.clear();
        push(new AccountLoginView(this, this));
    }

    private void openPage(String action) {
        // Help and agreement open in WebviewPageActivity, with the action URL under webview_url.
        Intent intent = new Intent(this, WebviewPageActivity.class);
        intent.putExtra("webview_url", Constants.getActionUrl(action));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Leaving auto login by back cancels its task, whether the screen is popped or the
        // activity finishes.
        if (top() instanceof AutoLoginView) {
            ((AutoLoginView) top()).cancelTask();
        }
        // The bottom screen is never popped; back on it closes the activity.
        if (stack.size() > 1) {
            stack.remove(stack.size() - 1);
            BaseStackView view = top();
            root.removeAllViews();
            root.addView(view);
        } else {
            finish();
        }
    }

    private void loginSuccess() {
        // mSession must be set by the time a screen reports success; its uid, time, sign and
        // realPi form the result.
        Session session = GowanService.mSession;
        GowanService.isLogin = true;
        JSONObject data = new JSONObject();
        try {
            // ret is fixed at 0, because this method runs only for TAG_LOGIN_SUCCESS.
            data.put("ret", 0);
            data.put("uid", session.uid);
            data.put("time", session.time);
            data.put("sign", session.sign);
            data.put("real_pi", session.realPi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no callback registered, the result is dropped but the activity still closes.
        if (GowanService.loginCallBack != null) {
            GowanService.loginCallBack.callback(data.toString());
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so every cast below acts on the screen that was on top when the
        // click happened.
        BaseStackView top = top();
        // Each tag expects a certain top screen: tag 5 casts to AccountLoginView and tag 10 to
        // AccountRegisterView, so a tag coming from another screen fails its cast.
        switch ((Integer) v.getTag()) {
            case 1:
                ((AutoLoginView) top).switchAccount(this);
                break;
            case 2:
                push(new PhoneLoginView(this, this));
                break;
            case 3:
                ((AccountLoginView) top).selectAccount(this);
                break;
            case 4:
            // Tags 4 and 7 both open the help page.
            case 7:
                openPage("help");
                break;
            case 5:
                ((AccountLoginView) top).accountLogin(this);
                break;
            case 6:
                push(new AccountRegisterView(this, this));
                break;
            case 15:
                push(new AccountRealNameRegisterView(this, this));
                break;
            case 8:
                push(new PhoneRegisterView(this, this));
                break;
            case 16:
                push(new PhoneRealNameRegisterView(this, this));
                break;
            case 9:
                openPage("agreement");
                break;
            // 91 opens the privacy page through the SDK facade, not through openPage.
            case 91:
                SdkCenterManger.getInstance().showPrivacy(this);
                break;
            case 10:
                ((AccountRegisterView) top).accountRegister(this);
                break;
            case 17:
                ((AccountRealNameRegisterView) top).realNameRegister(this);
                break;
            case 14:
                ((PhoneRegisterView) top).phoneRegister(this);
                break;
            case 18:
                ((PhoneRealNameRegisterView) top).realNameRegister(this);
                break;
            case 11:
                // 11 goes back to a fresh account login and drops every screen above it.
                showAccountLogin();
                break;
            case 12:
                // 12 asks whichever phone screen is on top to wait for a code; any other top
                // screen ignores it.
                if (top instanceof PhoneLoginView) {
                    ((PhoneLoginView) top).waitCode(this);
                } else if (top instanceof PhoneRegisterView) {
                    ((PhoneRegisterView) top).waitCode(this);
                } else if (top instanceof PhoneRealNameRegisterView) {
                    ((PhoneRealNameRegisterView) top).waitCode(this);
                }
                break;
            case 13:
                ((PhoneLoginView) top).phoneLogin(this);
                break;
            case 21:
                ((RealNameView) top).addRealName(this);
                break;
            case BaseStackView.TAG_REAL_NAME:
                push(new RealNameView(this, this));
                break;
            case BaseStackView.TAG_LOGIN_SUCCESS:
                loginSuccess();
                break;
            // Unknown tags do nothing.
            default:
                break;
        }
    }
}
