/*
 * Checks the new password's length, then sends the old and new passwords with the session id. Only
 * on a successful answer do the session and the saved account take the new password and both
 * fields clear.
 */
package com.evvanor.platform.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.ui.stackview.BaseStackView;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.platform.util.UserFileUtil;
import com.evvanor.utils.ToastUtil;

/** Old and new password; on success the session and the saved account take the new one. */
public class PasswordAmendView extends BaseStackView {
    private final EditText oldPassword;
    private final EditText newPassword;

    public PasswordAmendView(final Context context) {
        super(context, "gowan_account_password");
        oldPassword = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_old_password"));
        newPassword = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_new_password"));
        contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_password_commit")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                amend(context);
            }
        });
    }

    private void amend(final Context context) {
        final String password = newPassword.getText().toString();
        // Only the new password is checked, and the old one is sent as typed. Empty gives "请输入密码",
        // and "abc" (3 characters) gives the 6-20 message.
        if (password.length() < 6 || password.length() > 20) {
            fail(password.isEmpty() ? "请输入密码" : "密码须为6-20位");
            return;
        }
        ApiClient.getInstance(context).changePassword(GowanService.mSession.sessionId, oldPassword.getText().toString(), password, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                if (okData(result) != null) {
                    // Both the session and the saved account are updated, so a later login from
                    // the saved account uses the new password.
                    GowanService.mSession.password = password;
                    UserFileUtil.getInstance(context).saveUser(GowanService.mSession.userName, password);
                    // The fields are cleared only on success, so a failed attempt keeps the typed
                    // text for retrying.
                    oldPassword.setText("");
                    newPassword.setText("");
                    ToastUtil.getToastUtil().showToast("密码修改成功");
                }
            }
        });
    }
}
