/*
 * Builds the phone-and-code login screen from the gowan_login_phone layout, binds its fields and
 * sends every control's click to one listener supplied by the caller, with an integer tag on each
 * control to tell them apart. The caller then calls waitCode to request a verification code and
 * phoneLogin to submit. Both run checks inherited from BaseStackView before they call ApiClient.
 * Each request shows a non-cancelable progress dialog, and the callback dismisses it before
 * passing the raw response to the inherited dealSendCode or dealLoginOrRegisterResult.
 * GowanService.initResult decides whether the phone-register link shows and which tag it carries.
 */
package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.utils.ToastUtil;
import com.evvanor.utils.futils.FLogger;

public class PhoneLoginView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;

    private TextView getCode;
    /**
     * Kept so that the callback in phoneLogin can hand it to dealLoginOrRegisterResult once the
     * request finishes.
     */
    private View.OnClickListener listener;

    public PhoneLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_login_phone");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Context context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_login_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_login_phone_code"));

        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_acceptAgreement"));

        TextView registerPhone = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_login_phone_phone_register"));
        // If initResult is null or getPhoneLoginCfg() is not 1, the link keeps the visibility the
        // layout gives it.
        if(GowanService.initResult!=null){
        	if(GowanService.initResult.getPhoneLoginCfg()==1){
        		registerPhone.setVisibility(View.VISIBLE);
        	}
        }

        TextView phoneHelp = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_login_phone_help"));

        getCode = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_login_phone_get_code"));
        Button confimBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_login_phone_game_login"));
        Button accountLogin = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_login_phone_account_login"));

        TextView agreementPhone = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_account_agreement"));

        TextView phonePrivacy = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_account_secret"));

        // The tag is 16 when the registration UI config is 1 and 8 otherwise, including when
        // initResult is null. The same link therefore reaches the listener as a different source
        // depending on server config.
        if(GowanService.initResult!=null && GowanService.initResult.getRegUiCfg()==1){
        	registerPhone.setTag(16);
        }else{
        	registerPhone.setTag(8);
        }

        registerPhone.setOnClickListener(listener);

        phoneHelp.setTag(7);
        phoneHelp.setOnClickListener(listener);


        getCode.setTag(12);
        getCode.setOnClickListener(listener);

        confimBtn.setTag(13);
        confimBtn.setOnClickListener(listener);

        accountLogin.setTag(11);
        accountLogin.setOnClickListener(listener);

        agreementPhone.setTag(9);
        agreementPhone.setOnClickListener(listener);

        phonePrivacy.setTag(91);
        phonePrivacy.setOnClickListener(listener);
    }

    /**
     * Requests a code for the typed number, and sends nothing when phoneValidation rejects it. It
     * passes 1 as the first argument of sendCode, where the register views pass 2, and hands the
     * getCode control to dealSendCode together with the response.
     */
    public void waitCode(final Activity context) {
    	String phoneNumberStr = phoneNumber.getText().toString();
        boolean result = phoneValidation(context, phoneNumberStr);
        if(result == true) {
            // The dialog cannot be cancelled and is dismissed only inside the callback, so it
            // stays up for the whole request.
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            ApiClient.getInstance(context).sendCode(1, phoneNumber.getText().toString(),
                    new ApiCallBack() {
                        @Override
                        public void onFinish(String resultStr) {
                            dialog.dismiss();
                            dealSendCode(context, resultStr, getCode);
                        }
                    });
        }
    }

    @Override
    protected boolean acceptAgreementValidation(Activity context,CheckBox acceptAgreement) {
        if(!acceptAgreement.isChecked()) {
            String error = "请勾选<游戏网络服务协议><隐私政策>";
            ToastUtil.getToastUtil().showToast(error);
            return false;
        }
        return true;
    }

    public void phoneLogin(final Activity context) {
        String phoneNumberStr = phoneNumber.getText().toString();
        String codeStr = code.getText().toString();

        boolean result = phoneAndCodeValidation(context, phoneNumberStr, codeStr);
        // The && short-circuits, so the agreement check and its toast run only after the phone and
        // code have passed validation.
        if(result == true && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号登录中", false);
            // Logs both inherited timeout values, but only timeout is sent with the login,
            // together with the inherited sign.
            FLogger.d("timeout:"+timeout+" timeout_new:"+timeout2);
            ApiClient.getInstance(context).login(phoneNumber.getText().toString(),
            		code.getText().toString(), sign, timeout, new ApiCallBack() {
                        @Override
                        public void onFinish(String resultStr) {
                            dialog.dismiss();
                            // Passes 2 as the first argument; phone registration passes 3 and
                            // real-name registration passes 5.
                            dealLoginOrRegisterResult(2, context, resultStr, listener);
                        }
                    });
        }
    }
}
