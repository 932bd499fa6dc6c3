/*
 * Binds an email when the session has none, or unbinds the bound one. The field and the button
 * follow the session, and a successful answer updates the session, this screen and the account
 * activity's title and menu.
 */
package com.evvanor.platform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvanor.platform.AccountActivity;
import com.evvanor.platform.GowanService;
import com.evvanor.platform.api.ApiCallBack;
import com.evvanor.platform.api.ApiClient;
import com.evvanor.platform.ui.stackview.BaseStackView;
import com.evvanor.platform.util.ResIdManger;
import com.evvanor.utils.ToastUtil;

/** Binds an email to the session, or unbinds the bound one. */
public class BindEmailView extends BaseStackView {
    private final AccountActivity activity;
    private final EditText email;
    private final Button commit;

    public BindEmailView(Context context, AccountActivity activity) {
        super(context, "gowan_account_bind_email");
        this.activity = activity;
        email = (EditText) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_email"));
        commit = (Button) contentView.findViewById(ResIdManger.getResId(context, "id", "gowan_account_email_commit"));
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        refresh();
    }

    private void refresh() {
        // An empty session email means the screen offers binding. Otherwise it shows the bound
        // address, locked for unbinding.
        boolean bind = TextUtils.isEmpty(GowanService.mSession.email);
        email.setText(bind ? "" : GowanService.mSession.email);
        email.setEnabled(bind);
        commit.setText(bind ? "绑定" : "解绑");
    }

    private void commit() {
        final String address = email.getText().toString().trim();
        // Decided again from the session at tap time, and captured as final so the callback uses
        // the same choice.
        final boolean bind = TextUtils.isEmpty(GowanService.mSession.email);
        if (bind && !address.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            fail("请输入正确的邮箱地址");
            return;
        }
        ApiClient.getInstance(getContext()).bindEmail(bind, GowanService.mSession.sessionId, address, new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                // okData already toasts the server's message on failure, so nothing changes here
                // then.
                if (okData(result) != null) {
                    GowanService.mSession.email = bind ? address : "";
                    ToastUtil.getToastUtil().showToast(bind ? "邮箱绑定成功" : "邮箱解绑成功");
                    refresh();
                    // The title now names the action that is offered next.
                    activity.accountTitle.setText(bind ? "解绑邮箱" : "绑定邮箱");
                    activity.refreshMenu();
                }
            }
        });
    }
}
