/*
 * Builds the account-and-password login screen, or tries a login straight from pasted credentials.
 * The constructor asks PasteLoginApi for pasted data; when it is non-empty the form stays hidden
 * and pasteLogin runs, and the form is built by initView only if the JSON fails to parse or the
 * result handling returns false. initView fills the fields, tags each clickable view for the
 * shared listener and builds the saved-accounts popup that selectAccount toggles. The fields and
 * popup stay null until initView has run, so callers of accountLogin and pasteLoginDataInView
 * depend on the form having been built.
 */
package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.adapter.SelectItemAdapter;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.entry.UserInfo;
import com.evvanor.platform.sdkfuntion.pastelogin.PasteLoginApi;
import com.evvanor.platform.util.AllCapTransformationMethod;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.platform.util.UserFileUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginView extends BaseStackView {

	private ImageView pullImage;

	private EditText userName;
	private EditText password;

	private RelativeLayout userNameLayout;

	private PopupWindow selectPopupWindow;

	private ImageView ivWxLogin;

	private View.OnClickListener listener;
    /**
     * Credentials JSON read from PasteLoginApi at construction; a non-empty value sends the
     * constructor down the paste-login path instead of building the form.
     */
    private String pasteData;

	public AccountLoginView(Activity context, View.OnClickListener listener) {
		super(context, "gowan_login_account");
		this.listener = listener;
        pasteData = PasteLoginApi.getInstance(context).getAccountPwd(context);
        if(!TextUtils.isEmpty(pasteData)){
			// The form stays hidden while the pasted credentials are tried; pasteLogin makes it
			// visible again only on failure.
			contentView.setVisibility(View.GONE);
			pasteLogin(context,pasteData);
		} else {
            initView(context, listener);
        }
	}

	/**
	 * Finds each view by resource name through ResIdManger and prefills the fields from
	 * GowanService.mSession when one exists. It gives every clickable view an integer tag plus the
	 * shared listener, then builds the popup. It runs once, from the constructor on the normal
	 * path or from pasteLogin after a failed paste login.
	 */
	private void initView(final Activity context, View.OnClickListener listener) {
		userName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_username"));
		// A TransformationMethod changes only how the text is displayed; getText still returns the
		// characters as typed, and those are what get sent to login.
		userName.setTransformationMethod(new AllCapTransformationMethod());
		password = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_password"));
		userNameLayout = (RelativeLayout) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_username_layout"));
		if (GowanService.mSession != null) {
			userName.setText(GowanService.mSession.userName);
			password.setText(GowanService.mSession.password);
		}

		TextView phoneLogin = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_phone_login"));
		TextView forgetPassword = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_forget_password"));
		Button login = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_login"));
		Button fastRegister = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_fast_register"));
		TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_help"));

		pullImage = (ImageView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_login_account_select"));

		// The shared listener gets the clicked view and tells the actions apart by these integer
		// tags. The same numbers recur in the other stack views, for example 7 for help.
		phoneLogin.setTag(2);
		phoneLogin.setOnClickListener(listener);

		forgetPassword.setTag(4);
		forgetPassword.setOnClickListener(listener);

		login.setTag(5);
		login.setOnClickListener(listener);

		// The fast-register button's tag depends on the init config: 15 when getRegUiCfg() is 1,
		// otherwise 6. A null initResult also gives 6.
		if (GowanService.initResult != null && GowanService.initResult.getRegUiCfg() == 1) {
			fastRegister.setTag(15);
		} else {
			fastRegister.setTag(6);
		}
		fastRegister.setOnClickListener(listener);

		help.setTag(7);
		help.setOnClickListener(listener);
		// The arrow only forwards its click, tagged 3, to the listener; selectAccount does the
		// actual toggling.
		pullImage.setTag(3);
		pullImage.setOnClickListener(listener);

		initPopuWindow(context);
	}

	private void initPopuWindow(final Activity context) {
		// The user list is loaded once, when the popup is built, and the same list backs both the
		// adapter and the item-click handler, so a list position indexes it directly.
		final ArrayList<UserInfo> users = UserFileUtil.getInstance(context).getUsers();
		View popuview = LayoutInflater.from(context).inflate(ResIdManger.getResId(context, "layout", "gowan_login_select"), null);
		ListView listView = (ListView) popuview.findViewById(ResIdManger.getResId(context, "id", "gowan_login_select_list_view"));
		// The delete callback clears both fields only when the deleted name equals the typed
		// username exactly; deleting any other saved account leaves the form unchanged.
		listView.setAdapter(new SelectItemAdapter(context, users, new SelectItemAdapter.OnDeleteCurrentAccountListener() {
			@Override
			public void onClick(String userName) {
				if (AccountLoginView.this.userName.getText().toString().equals(userName)) {//删除的是当前登录的账号
					AccountLoginView.this.userName.setText("");
					AccountLoginView.this.password.setText("");
				}
			}
		}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo u = users.get(position);
				String account = u.getUserName();
				String pass = u.getUserPassword();
				userName.setText(account);
				password.setText(pass);
				// Dismissing fires the OnDismissListener below, which resets the arrow icon.
				selectPopupWindow.dismiss();
			}

		});
		// The final argument makes the popup focusable.
		selectPopupWindow = new PopupWindow(popuview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResIdManger.getResId(context, "drawable", "gowan_login_select_bg")));
		// Resets the arrow on every dismissal, including item picks and dismissals that do not go
		// through selectAccount.
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				pullImage.setImageResource(ResIdManger.getResId(context, "drawable", "gowan_login_register_arrow_down"));
			}
		});
	}

	/**
	 * Toggles the dropdown under the username row and flips the arrow icon to match. It does
	 * nothing when the popup has not been built, which is the case on the paste-login path before
	 * any failure.
	 */
	public void selectAccount(Context context) {
		if (selectPopupWindow != null) {
			if (selectPopupWindow.isShowing()) {
				pullImage.setImageResource(ResIdManger.getResId(context, "drawable", "gowan_login_register_arrow_down"));
				selectPopupWindow.dismiss();
			} else {
				pullImage.setImageResource(ResIdManger.getResId(context, "drawable", "gowan_login_register_arrow_up"));
				selectPopupWindow.showAsDropDown(userNameLayout);
			}
		}
	}

	/**
	 * Validates the fields in mode 0, then shows a non-cancellable progress dialog and calls
	 * ApiClient.login with the current field text. The callback closes the dialog and passes the
	 * raw result to dealLoginOrRegisterResult together with the shared listener.
	 */
	public void accountLogin(final Activity context) {
		if (userNameAndPasswordValidation(0, context, userName.getText().toString(), password.getText().toString())) {
			final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
			ApiClient.getInstance(context).login(userName.getText().toString(), password.getText().toString(), new ApiCallBack() {
				@Override
				public void onFinish(String result) {
					dialog.dismiss();
					dealLoginOrRegisterResult(0, context, result, listener);
				}
			});
		}
	}

    /**
     * @param s JSON with "account" and "password"
     */
	public void pasteLogin(final Activity activity,String s) {
        // optString returns an empty string for a missing key, so JSON without "account" or
        // "password" still attempts a login with empty values. A parse error is thrown before the
        // dialog is shown, so the catch block has no dialog to close.
        try {
            JSONObject data = new JSONObject(s);
            String account = data.optString("account");
            String pwd = data.optString("password");
            final Dialog dialog = DialogHelper.showProgress(activity, "账号登录中", false);
            ApiClient.getInstance(activity).login(account, pwd, new ApiCallBack() {
				@Override
				public void onFinish(String result) {
					dialog.dismiss();
					// On failure the hidden form is revealed and built here, so on this path the
					// fields first exist only after a failed login.
					if(!dealLoginOrRegisterResult(0, activity, result, listener)){
						contentView.setVisibility(View.VISIBLE);
						initView(activity, listener);
					}
				}
			});
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable pasted data falls back to the normal form.
            contentView.setVisibility(View.VISIBLE);
            initView(activity, listener);
        }
    }

	/**
	 * 粘贴的登录信息同步到视图上
	 *  @param s
	 */
	public void pasteLoginDataInView(String s) {
		// The form is visible only after initView has run on either constructor path, so this
		// guard also keeps userName and password from being null below.
		if(contentView.getVisibility() != View.VISIBLE)
			return;
		try {
			JSONObject data = new JSONObject(s);
			String account = data.optString("account");
			String pwd = data.optString("password");
			userName.setText(account);
			password.setText(pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
