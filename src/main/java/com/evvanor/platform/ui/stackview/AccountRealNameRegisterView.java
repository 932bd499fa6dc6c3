/*
 * Registration form that asks for a real name and ID number in addition to the account and
 * password. The constructor builds the form at once. initView always prefills a random username,
 * prefills a random password only when getRegAutoPwdCfg() is 1, and reveals the phone-registration
 * entry when getPhoneLoginCfg() is 1. realNameRegister runs three validations in order and sends
 * the request only when all of them pass, then hands the result to the shared result handling in
 * mode 4.
 */
package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.util.AllCapTransformationMethod;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.platform.util.Utils;

/**
 *启用实名制后界面
 */
public class AccountRealNameRegisterView extends BaseStackView {

	private EditText userName;
	private EditText password;
	private EditText realName;

	private EditText idNumber;
	private CheckBox acceptAgreement;

	/**
	 * The click listener receives the tagged clicks and is also passed to result handling once
	 * registration finishes.
	 */
	private View.OnClickListener listener;

	public AccountRealNameRegisterView(Activity context, View.OnClickListener listener) {
		super(context, "gowan_register_real_name_account");
		this.listener = listener;
		initView(context, listener);
	}

	private void initView(Activity context, View.OnClickListener listener) {
		userName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_account_name_username"));
		userName.setTransformationMethod(new AllCapTransformationMethod());
		password = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_account_password"));
		realName = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name"));
		idNumber = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_id_number"));
		acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_acceptAgreement"));

		String userNamePassword = Utils.getRandomUserNameOrPassword();// 随机生成账号
		userName.setText(userNamePassword);

		// A null initResult or any other config value leaves the password field empty for the user
		// to fill in.
		if (GowanService.initResult != null && GowanService.initResult.getRegAutoPwdCfg() == 1) {
			String userPassword = Utils.getRandomUserNameOrPassword();// 随机生成密码
			password.setText(userPassword);
		}

		if (GowanService.initResult != null && GowanService.initResult.getPhoneLoginCfg() == 1) {
			// The same resource id is cast to TextView in portrait and to Button in landscape,
			// following the layout for each orientation. Both branches show the view and give it
			// tag 16. When the config flag is not 1 the view keeps its layout default.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				TextView phone_login = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
				phone_login.setVisibility(View.VISIBLE);
				phone_login.setTag(16);
				phone_login.setOnClickListener(listener);
			} else {// 横屏
				Button phone_login = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_account_phone_register"));
				phone_login.setVisibility(View.VISIBLE);
				phone_login.setTag(16);
				phone_login.setOnClickListener(listener);
			}
		}

		TextView help = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_help"));
		TextView agreement = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_agreement"));
		Button register = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_account_register"));
		Button login = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_register_real_name_account_login"));

		help.setTag(7);
		help.setOnClickListener(listener);

		agreement.setTag(9);
		agreement.setOnClickListener(listener);

		register.setTag(17);
		register.setOnClickListener(listener);

		// Tag 11 matches the synthetic click that AutoLoginView.switchAccount fires, so both reach
		// the same listener branch.
		login.setTag(11);
		login.setOnClickListener(listener);
	}

	public void realNameRegister(final Activity context) {
		// The && short-circuits, so a later check runs only when the earlier ones have passed:
		// username and password in mode 4, then real name and ID number, then the agreement
		// checkbox.
		if (userNameAndPasswordValidation(4, context, userName.getText().toString(), password.getText().toString()) &&
				realNameAndIdNumberValidation(context, realName.getText().toString(), idNumber.getText().toString()) &&
				acceptAgreementValidation(context, acceptAgreement)) {
			final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
			// All four values are read from the fields at the moment of the call, not at
			// validation time.
			ApiClient.getInstance(context).registerRealName(userName.getText().toString(), password.getText().toString(), realName.getText().toString(), idNumber.getText().toString(), new ApiCallBack() {
				@Override
				public void onFinish(String result) {
					dialog.dismiss();
					dealLoginOrRegisterResult(4, context, result, listener);
				}
			});
		}

	}
}
