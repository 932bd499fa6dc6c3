/*
 * Collects a real name and ID number for a session that is already signed in, and submits them
 * with the session id through ApiClient.addRealName. The response is decrypted and parsed. A
 * real_name_status of "1" marks GowanService.mSession as verified, copies the age if present and
 * reports login success through the listener. Any other status, or a parse failure, ends in a
 * failure toast that carries the server's msg when it can be read.
 */
package com.evvanor.platform.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.util.DialogHelper;
import com.evvanor.utils.futils.Logger;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseStackView {

    private EditText realName;
    private EditText idNumber;
    private View.OnClickListener listener;

    /**
     * Public so that other code can set it before addRealName; if nothing assigns it, it stays 0,
     * the int default. It is sent as the first argument of addRealName.
     */
    public int realNameType;

    public RealNameView(Activity activity, View.OnClickListener listener) {
        super(activity, "gowan_real_name_add");
        this.listener = listener;
        initView(activity, listener);
    }

    private void initView(Activity context, View.OnClickListener listener) {
        realName = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_real_name_add_name"));
        idNumber = (EditText) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_real_name_add_id_number"));

        Button confimBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_real_name_add_commit"));
        Button cancelBtn = (Button) contentView.findViewById(ResIdManger
                .getResId(context, "id", "gowan_real_name_add_cancel"));

        confimBtn.setTag(21);
        confimBtn.setOnClickListener(listener);

        // The cancel button shares tag 11 with the account-login button on the phone login screen.
        cancelBtn.setTag(11);
        cancelBtn.setOnClickListener(listener);
    }


    public void addRealName(final Activity context) {
        // With no session there is no sessionId to send, so the method returns quietly: no
        // validation, toast or request.
        if(GowanService.mSession == null) {
            return;
        }
        String realNameStr = realName.getText().toString();
        String idNumberStr = idNumber.getText().toString();
        boolean realNameAndIdNumberValidation = realNameAndIdNumberValidation(context, realNameStr, idNumberStr);
        if(realNameAndIdNumberValidation) {
            final Dialog dialog = DialogHelper.showProgress(context, "实名验证中", false);
            ApiClient.getInstance(context).addRealName(realNameType, GowanService.mSession.sessionId,
                    realName.getText().toString(), idNumber.getText().toString(), new ApiCallBack() {
                        @Override
                        public void onFinish(String resultStr) {
                            try {
                                // This is the first statement in the try, so the dialog closes
                                // even when the parsing below throws.
                                dialog.dismiss();
                                // resultStr is replaced by the decrypted text, so the error branch
                                // below also parses the decrypted body.
                                resultStr = decryptResponseResult(resultStr);
                                JSONObject jsonObject = new JSONObject(resultStr);
                                final String realNameStatus = jsonObject.getString("real_name_status");
                                Logger.d("real name status: " + realNameStatus);
                                // Only the exact string "1" counts as success. Any other value
                                // skips to the failure toast.
                                if("1".equals(realNameStatus)) {
                                    GowanService.mSession.realNameStatus = 1;
                                    if (jsonObject.has("age")) {
                                    	GowanService.mSession.age = jsonObject.getInt("age");
                                    }
                                    ToastUtil.getToastUtil().showToast("实名验证成功");
                                    notifyLoginSuccess(context, listener);
                                    // Returning here keeps the success path from falling through
                                    // to the failure toast.
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached on a status other than "1" or on a JSONException. For
                            // example, {"real_name_status":"0","msg":"m"} shows the failure text
                            // followed by ", m", and a body without msg shows the failure text
                            // alone.
                            String data;
                            try {
                                final JSONObject errorObject = new JSONObject(resultStr);
                                data = ", " + errorObject.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                data = "";
                            }
                            ToastUtil.getToastUtil().showToast("实名验证失败" + data);
                        }
                    });
        }
    }

}
