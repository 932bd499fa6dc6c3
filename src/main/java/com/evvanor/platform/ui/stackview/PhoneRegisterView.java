/*
 * Builds the phone registration screen from the gowan_register_phone layout. It binds the number
 * field, the code field and the agreement checkbox, and tags each clickable control for the
 * caller's single listener. waitCode asks the server for a verification code, and phoneRegister
 * submits the number and code; each runs only after inherited validation succeeds. Once the
 * progress dialog is dismissed, responses go to the inherited dealSendCode and
 * dealLoginOrRegisterResult.
 */
package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.utils.futils.FLogger;

public class PhoneRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private CheckBox acceptAgreement;

    private TextView getCode;
    /**
     * Kept so that the callback in phoneRegister can forward it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;

    public PhoneRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_register_phone");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_phone_code"));
        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_acceptAgreement"));


        TextView loginPhone = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_phone_login"));
        TextView phoneHelp = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_phone_help"));
        TextView agreementPhone = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_phone_agreement"));

        getCode = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_phone_get_code"));
        Button confimBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_phone_register"));

        // Tag 2 matches the phone-login control in PhoneRealNameRegisterView, so both screens
        // report the same source to the listener.
        loginPhone.setTag(2);
        loginPhone.setOnClickListener(listener);

        phoneHelp.setTag(7);
        phoneHelp.setOnClickListener(listener);

        agreementPhone.setTag(9);
        agreementPhone.setOnClickListener(listener);

        getCode.setTag(12);
        getCode.setOnClickListener(listener);

        // Tag 14 marks this submit button; the login confirm button uses 13 and the real-name
        // register button uses 18.
        confimBtn.setTag(14);
        confimBtn.setOnClickListener(listener);
    }

    public void waitCode(final Activity context) {

    	String phoneNumberStr = phoneNumber.getText().toString();
        // If validation fails, no request and no dialog are made.
        boolean result = phoneValidation(context, phoneNumberStr);
        if(result == true) {
            final Dialog dialog = DialogHelper.showProgress(context, "", false);
            
            ApiClient.getInstance(context).sendCode(2, phoneNumber.getText().toString(),
                    new ApiCallBack() {
                        @Override
                        public void onFinish(String resultStr) {
                            dialog.dismiss();
                            dealSendCode(context, resultStr, getCode);
                        }
                    });
        }
    }

    public void phoneRegister(final Activity context) {

        String phoneNumberStr = phoneNumber.getText().toString();
        String codeStr = code.getText().toString();
        boolean result = phoneAndCodeValidation(context, phoneNumberStr, codeStr);

        // Uses the inherited acceptAgreementValidation, because only PhoneLoginView overrides it.
        // The && skips the agreement check when phone or code validation has already failed.
        if(result && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            // Both timeouts are logged, but only timeout goes into the request, along with the
            // inherited sign.
            FLogger.d("timeout:"+timeout+" timeout_new:"+timeout2);
            ApiClient.getInstance(context).register(phoneNumber.getText().toString(),
            		code.getText().toString(), sign, timeout, new ApiCallBack() {
                        @Override
                        public void onFinish(String resultStr) {
                            dialog.dismiss();
                            // Passes 3 as the first argument, where phone login passes 2.
                            dealLoginOrRegisterResult(3, context, resultStr, listener);
                        }
                    });
        }
    }

}
