/*
 * Builds a registration screen that collects a phone number, verification code, real name and ID
 * number, and tags each control for the single listener supplied by the caller. waitCode requests
 * a code for the typed number. realNameRegister sends all four values in one registerRealName
 * call, but only after the inherited phone, code, identity and agreement checks pass. Both
 * requests show a non-cancelable progress dialog that the callback closes before handing the
 * response to dealSendCode or dealLoginOrRegisterResult from BaseStackView.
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

import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.platform.util.ResIdManger;

public class PhoneRealNameRegisterView extends BaseStackView {

    private EditText phoneNumber;
    private EditText code;
    private EditText realName;
    private EditText idNumber;
    private CheckBox acceptAgreement;
    private TextView getCode;
    /**
     * Kept so that the registration callback can pass it to dealLoginOrRegisterResult.
     */
    private View.OnClickListener listener;


    public PhoneRealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_register_real_name_phone");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        phoneNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name_phone_code"));
        realName = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name_id_number"));

        acceptAgreement = (CheckBox) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_acceptAgreement"));

        // The phone-login control is a TextView in portrait layouts and a Button otherwise
        if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            // Both branches give the control tag 2 and the same listener, so the listener sees one
            // source in either orientation.
            TextView registerPhone = (TextView) contentView.findViewById(ResIdManger
                    .getResId(context, "id", "gowan_register_real_name_phone_login"));
            registerPhone.setTag(2);
            registerPhone.setOnClickListener(listener);
        }else{
            Button registerPhone = (Button) contentView.findViewById(ResIdManger
                    .getResId(context, "id", "gowan_register_real_name_phone_login"));
            registerPhone.setTag(2);
            registerPhone.setOnClickListener(listener);
        }

        TextView phoneHelp = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name_help"));
        TextView agreementPhone = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name_agreement"));

        getCode = (TextView) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name_phone_get_code"));
        Button confimBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_register_real_name_phone_register"));

        phoneHelp.setTag(7);
        phoneHelp.setOnClickListener(listener);

        agreementPhone.setTag(9);
        agreementPhone.setOnClickListener(listener);

        getCode.setTag(12);
        getCode.setOnClickListener(listener);

        // Tag 18 sets the submit button apart from the get-code control (12), the help link (7)
        // and the agreement link (9).
        confimBtn.setTag(18);
        confimBtn.setOnClickListener(listener);
    }

    public void realNameRegister(final Activity context) {
        String phoneNumberStr = phoneNumber.getText().toString();
        String codeStr = code.getText().toString();
        // phoneAndCodeValidation always runs. The chain below runs realNameAndIdNumberValidation
        // only if it passed, and the agreement check only if both passed, so evaluation stops at
        // the first failing check.
        boolean result = phoneAndCodeValidation(context, phoneNumberStr, codeStr);

        String realNameStr = realName.getText().toString();
        String idNumberStr = idNumber.getText().toString();

        if(result && realNameAndIdNumberValidation(context, realNameStr, idNumberStr)
                && acceptAgreementValidation(context, acceptAgreement)) {
            final Dialog dialog = DialogHelper.showProgress(context, "账号注册中", false);
            // The fields are read again here, and the inherited sign and timeout go between the
            // code and the identity values. No input rejected by the chain above reaches this
            // call.
            ApiClient.getInstance(context).registerRealName(phoneNumber.getText().toString(), code.getText().toString(), sign, timeout,
                    realName.getText().toString(), idNumber.getText().toString(), new ApiCallBack() {
                        @Override
                        public void onFinish(String resultStr) {
                            dialog.dismiss();
                            // Passes 5 as the first argument, where phone login passes 2 and phone
                            // registration passes 3.
                            dealLoginOrRegisterResult(5, context, resultStr, listener);
                        }
                    });
        }
    }

    /**
     * Nothing is sent when phoneValidation fails. sendCode gets 2 as its first argument, as in
     * PhoneRegisterView, and the response goes to dealSendCode together with the getCode control.
     */
    public void waitCode(final Activity context) {
        String phoneNumberStr = phoneNumber.getText().toString();
        boolean result = phoneValidation(context, phoneNumberStr);
        if(result == true) {
            // Non-cancelable, and dismissed only in the callback, so the user cannot start a
            // second request while one is pending.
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
}
