/*
 * Binds a phone when the session has none, or unbinds the bound number. Both need an SMS code.
 * sendCode validates the number and asks for a code. Its answer, handled by dealSendCode, stores
 * sign and timeout and counts the button down. commit then sends the number, code, sign and
 * timeout. On success the session, this screen and the account activity's title and menu update.
 */
package com.evvanor.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvanor.platform.AccountActivity;
import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.ui.stackview.BaseStackView;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.utils.ToastUtil;

/** Binds a phone to the session with a sent code, or unbinds the bound one the same way. */
public class BindPhoneView extends BaseStackView {
    private final AccountActivity activity;
    private final EditText phone;
    private final EditText code;
    private final TextView getCode;
    private final Button commit;

    public BindPhoneView(Context context, AccountActivity activity) {
        super(context, "gowan_account_bind_phone");
        this.activity = activity;
        phone = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_phone_number"));
        code = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_phone_code"));
        getCode = (TextView) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_phone_get_code"));
        commit = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_phone_commit"));
        getCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * True means the session has no number, so the next action is binding.
     */
    private boolean isBind() {
        return TextUtils.isEmpty(GowanService.mSession.mobile);
    }

    /** Bind with an empty number to fill in, or unbind the session's number. */
    public void refreshBindStatus() {
        // The constructor does not call this, so the fields keep their layout state until a caller
        // does.
        boolean bind = isBind();
        phone.setText(bind ? "" : GowanService.mSession.mobile);
        phone.setEnabled(bind);
        code.setText("");
        commit.setText(bind ? "绑定" : "解绑");
    }

    private void sendCode() {
        // A number passes only as 11 digits starting with 1. Otherwise a toast shows and no
        // request is sent.
        if (phoneValidation(getContext(), phone.getText().toString())) {
            // Asks for code type 3 when binding and 4 when unbinding.
            ApiClient.getInstance(getContext()).sendCode(isBind() ? 3 : 4, phone.getText().toString(), new ApiCallBack() {
                @Override
                public void onFinish(String result) {
                    dealSendCode(getContext(), result, getCode);
                }
            });
        }
    }

    private void commit() {
        final String number = phone.getText().toString();
        // Needs a valid number and a non-empty code. Each failure toasts its own message.
        if (!phoneAndCodeValidation(getContext(), number, code.getText().toString())) {
            return;
        }
        // Captured before the request so the callback uses the state at tap time, even if the
        // session changes in between.
        final boolean bind = isBind();
        // sign and timeout come from the last send-code answer on this view. They stay empty if no
        // code was requested here.
        ApiClient.getInstance(getContext()).bindPhone(bind, GowanService.mSession.sessionId, number, code.getText().toString(), sign, timeout, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                if (okData(result) != null) {
                    // Changed only on success, because okData returns null and toasts otherwise.
                    GowanService.mSession.mobile = bind ? number : "";
                    ToastUtil.getToastUtil().showToast(bind ? "手机绑定成功" : "手机解绑成功");
                    refreshBindStatus();
                    activity.accountTitle.setText(bind ? "解绑手机" : "绑定手机");
                    activity.refreshMenu();
                }
            }
        });
    }
}
