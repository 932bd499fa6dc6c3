package com.evvanor.platform.ui;

import android.content.Context;

/** The server's page of the session's logins, one line each with its device. */
public class LoginDeviceView extends ProgressWebView {

    public LoginDeviceView(Context context) {
        super(context);
        loadSessionPage("login_devices");
    }
}
